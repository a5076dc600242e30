// Stand-in for CommandSyntaxException (Brigadier): a command the dispatcher cannot run, with a short message.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
