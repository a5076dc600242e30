/*
 * Starts a host and checks what registration left behind: 28 blocks and exactly two items in the
 * marketboard namespace, the loop sound, a global receiver for each packet id declared by
 * MBPackets and MBPlusPackets, and the cutout layer for every board block.
 */
package com.example.marketboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.marketboard.block.ModBlocks;
import com.example.marketboard.net.MBPackets;
import com.example.marketboard.net.MBPlusPackets;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.host.Host;
import net.minecraft.class_2248;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import org.junit.jupiter.api.Test;

class LoadTest extends HostTest {

    @Test
    void theModRegistersItsBlocksItemsSoundReceiversAndLayers() throws Exception {
        host = new Host(world);

        long blocks = class_7923.field_41175.method_10235().stream()
                .filter(id -> id.getNamespace().equals("marketboard")).count();
        assertEquals(28, blocks);
        assertEquals(Set.of("market_board", "market_board_plus"), class_7923.field_41178.method_10235().stream()
                .filter(id -> id.getNamespace().equals("marketboard")).map(class_2960::getPath)
                .collect(java.util.stream.Collectors.toSet()));
        assertTrue(class_7923.field_41172.method_10235().contains(new class_2960("marketboard", "market_board_loop")));

        // Each public static field is read as an id: names starting with C2S need a server
        // receiver and all others a client one, so a new packet field without its receiver fails
        // here.
        for (Class<?> packets : List.of(MBPackets.class, MBPlusPackets.class)) {
            for (Field f : packets.getFields()) {
                class_2960 id = (class_2960) f.get(null);
                Set<class_2960> receivers = f.getName().startsWith("C2S")
                        ? ServerPlayNetworking.getGlobalReceivers() : ClientPlayNetworking.getGlobalReceivers();
                assertTrue(receivers.contains(id), f.getName());
            }
        }
        for (class_2248 b : ModBlocks.allBoardsAny()) {
            // String.valueOf turns a missing layer into the text "null", so that case fails the
            // comparison instead of throwing.
            assertEquals("cutout", String.valueOf(BlockRenderLayerMap.INSTANCE.getLayer(b)));
        }
    }
}
