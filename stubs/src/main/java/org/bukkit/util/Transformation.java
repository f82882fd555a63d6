// Stand-in for the Paper server API, written for GreenChunk; not the real server.
package org.bukkit.util;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public record Transformation(Vector3f translation, Quaternionf leftRotation, Vector3f scale,
   Quaternionf rightRotation) {
}
