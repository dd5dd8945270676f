// Stand-in for Minecraft's ServerboundMovePlayerPacket: only what er_animations calls.
package net.minecraft.network.protocol.game;

public class ServerboundMovePlayerPacket {
    public final float yRot, xRot;
    public final boolean onGround;

    protected ServerboundMovePlayerPacket(float yRot, float xRot, boolean onGround) {
        this.yRot = yRot;
        this.xRot = xRot;
        this.onGround = onGround;
    }

    public static class Rot extends ServerboundMovePlayerPacket {
        public Rot(float yRot, float xRot, boolean onGround) {
            super(yRot, xRot, onGround);
        }
    }
}
