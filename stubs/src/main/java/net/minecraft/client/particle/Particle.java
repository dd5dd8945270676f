// Stand-in for Minecraft's Particle: only what er_animations calls. (No simulation beyond its own tick: position, motion, age and life live in fields.)
package net.minecraft.client.particle;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;

public abstract class Particle {
    protected final ClientLevel level;
    protected double xo, yo, zo, x, y, z, xd, yd, zd;
    protected boolean hasPhysics = true;
    protected int age, lifetime = 20;
    protected float gravity, alpha = 1.0F, roll, oRoll;
    protected final RandomSource random = RandomSource.create();
    private boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        this.x = this.xo = x;
        this.y = this.yo = y;
        this.z = this.zo = z;
    }

    protected Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this(level, x, y, z);
        // Motion is kept exactly as given, while Minecraft's constructor randomizes and rescales
        // it.
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
    }

    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        // No gravity or friction is applied, unlike Minecraft's tick.
        if (age++ >= lifetime) remove();
        else move(xd, yd, zd);
    }

    /**
     * There is no collision even with hasPhysics set, unlike Minecraft.
     */
    public void move(double dx, double dy, double dz) {
        x += dx;
        y += dy;
        z += dz;
    }

    public void remove() { removed = true; }
    public boolean isAlive() { return !removed; }
    public double x() { return x; }
    public double y() { return y; }
    public double z() { return z; }
    public float alpha() { return alpha; }

    protected int getLightColor(float partial) { return 15728880; }

    public abstract void render(com.mojang.blaze3d.vertex.VertexConsumer consumer, Camera camera, float partial);

    public abstract ParticleRenderType getRenderType();
}
