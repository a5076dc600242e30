// Stand-in for ClientModInitializer (Fabric Loader): the mod's client entrypoint.
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
