// Stand-in for Mojang's com.mojang.brigadier.LiteralMessage
package com.mojang.brigadier;

public record LiteralMessage(String getString) implements Message {
    @Override public String toString() { return getString; }
}
