// Stand-in for Epic Fight's EntityPatch: only what er_animations calls. A patch is attached to its
// entity when it is made, as Epic Fight attaches one to each entity it handles.
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.entity.Entity;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

public abstract class EntityPatch<T extends Entity> {
    protected final T original;

    protected EntityPatch(T original) {
        this.original = original;
        EpicFightCapabilities.attach(original, this);
    }

    public T getOriginal() { return original; }

    public boolean isLogicalClient() { return original.level() != null && original.level().isClientSide(); }
}
