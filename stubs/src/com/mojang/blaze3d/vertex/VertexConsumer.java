// Stands in for the game's vertex consumer: takes the shapes drawn into the world.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.BufferSource;

public interface VertexConsumer {
    void add(BufferSource.Shape shape);
}
