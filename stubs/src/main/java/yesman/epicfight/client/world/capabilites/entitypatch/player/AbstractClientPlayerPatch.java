// Stand-in for Epic Fight's AbstractClientPlayerPatch: only what er_animations calls.
package yesman.epicfight.client.world.capabilites.entitypatch.player;

import net.minecraft.client.player.AbstractClientPlayer;
import org.joml.Matrix4f;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class AbstractClientPlayerPatch<T extends AbstractClientPlayer> extends PlayerPatch<T> {
    public float modelYRotO2;

    public AbstractClientPlayerPatch(T original) {
        super(original);
    }

    /** The model's world transform: at the entity, turned to its model yaw. */
    @Override
    public OpenMatrix4f getModelMatrix(float partial) {
        float yaw = modelYRotO + (modelYRot - modelYRotO) * partial;
        return new OpenMatrix4f(new Matrix4f().rotateY((float) Math.toRadians(180.0F - yaw)));
    }
}
