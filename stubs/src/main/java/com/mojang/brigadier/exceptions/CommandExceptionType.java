// Stand-in for Mojang's com.mojang.brigadier.exceptions.CommandExceptionType
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
