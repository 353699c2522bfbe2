// Stands in for the game's camera: at the player's eyes, turned by the player's yaw.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

public class Camera {
    public Vec3 m_90583_() {
        Entity player = Minecraft.m_91087_().f_91074_;
        return new Vec3(player.m_20185_(), player.m_20186_() + 1.62, player.m_20189_());
    }

    public Quaternionf m_253121_() {
        return new Quaternionf().rotationY((float) Math.toRadians(-Minecraft.m_91087_().f_91074_.m_146908_()));
    }
}
