// Stand-in for the Paper server API, written for GreenChunk; not the real server.
package org.bukkit.command;

public class Command {
}
