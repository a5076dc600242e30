// Stand-in for CommandManager (Minecraft 1.20.1): the server's dispatcher; runs and completes "/..." commands.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.List;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

public class class_2170 {
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    /** Fires CommandRegistrationCallback once into this manager's dispatcher. */
    public class_2170(class_5364 environment, class_7157 registryAccess) {
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, registryAccess, environment);
    }

    public static LiteralArgumentBuilder<class_2168> method_9247(String literal) {
        return LiteralArgumentBuilder.literal(literal);
    }

    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** Runs the command (leading "/" stripped); a syntax error goes to the source as an error. */
    public int method_44252(class_2168 source, String command) {
        try {
            return dispatcher.execute(strip(command), source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            source.method_9213(class_2561.method_43470("An unexpected error occurred trying to execute that command"));
        }
        return 0;
    }

    /** The suggestion texts for the last word of the command. */
    public List<String> complete(class_2168 source, String command) {
        return dispatcher.getCompletionSuggestions(strip(command), source).join().getList();
    }

    private static String strip(String command) {
        return command.startsWith("/") ? command.substring(1) : command;
    }

    public enum class_5364 {
        field_25419 // ALL
    }
}
