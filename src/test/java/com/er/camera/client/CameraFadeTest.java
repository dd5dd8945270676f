/*
 * Checks the body fade in two parts. CameraVisibility.begin/end computes an alpha from where the
 * main camera ended up, first in open ground and then with a wall behind the player.
 * CameraAlphaVertex scales vertex alpha as vertices enter a buffer. Each begin is paired with end,
 * and the shader flag on IrisApi is set only inside try/finally so it is cleared even when an
 * assertion fails.
 */
package com.er.camera.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import java.nio.file.Path;
import net.irisshaders.iris.api.v0.IrisApi;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The local player's body fades as the camera comes close, and faded vertices carry the alpha. */
class CameraFadeTest {
    @TempDir
    Path dir;

    @Test
    void fadeAlphaFollowsTheCameraDistance() throws Exception {
        // Each test here builds its own world in its own temporary folder.
        CameraWorld world = new CameraWorld(dir);
        world.tick();
        var camera = world.mc.gameRenderer.getMainCamera();
        camera.setup(world.level, world.player, true, false, 1);
        CameraVisibility.State far = CameraVisibility.begin(world.player);
        CameraVisibility.end(far);
        assertEquals(1.0F, far.alpha);

        // A wall right behind the player stops the camera at its back.
        for (int y = 0; y < 3; y++) world.level.setSolid(new BlockPos(0, y, -1));
        CameraVisibility.reset();
        camera.setup(world.level, world.player, true, false, 1);
        // Under a shader pack the fade reaches the shader's uniform.
        IrisApi.shaderPack = true;
        CameraVisibility.State near;
        try {
            near = CameraVisibility.begin(world.player);
            assertEquals(near, CameraVisibility.current());
            // While a begin is open, the shader receives the complement of the alpha, 1 - alpha.
            assertEquals(1 - near.alpha, CameraShaderFade.fade());
            CameraVisibility.end(near);
        } finally { IrisApi.shaderPack = false; }
        assertTrue(near.alpha < 0.5F, "alpha " + near.alpha);
    }

    @Test
    void alphaVertexScalesAlphaUnlessTheTargetHasNoColour() {
        BufferBuilder out = new BufferBuilder(DefaultVertexFormat.NEW_ENTITY);
        // With the flag false, alpha 200 is scaled by 0.5 to 100; with it true, the colour passes
        // through unchanged.
        new CameraAlphaVertex(out, 0.5F, false).addVertex(0, 0, 0).setColor(255, 255, 255, 200);
        new CameraAlphaVertex(out, 0.5F, true).addVertex(1, 0, 0).setColor(255, 255, 255, 200);
        assertArrayEquals(new int[] {255, 255, 255, 100}, out.vertices().get(0).color());
        assertArrayEquals(new int[] {255, 255, 255, 200}, out.vertices().get(1).color());
    }
}
