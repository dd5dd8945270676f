// Stand-in for Mojang's Brigadier's CommandSyntaxException: only what er_animations calls.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
