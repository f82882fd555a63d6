// Stand-in for the Paper server API, written for GreenChunk; not the real server.
package org.bukkit.block.data;

import org.bukkit.Material;

public record BlockData(Material material) {
}
