// Test stand-in for BK's Weapon Arts' WeaponArtActivity: only what er_animations reaches by reflection.
// An entity's art is active while it is in ACTIVE, which starts empty, so other tests see no art.
package com.bk.arts.art;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import net.minecraft.world.entity.LivingEntity;

public final class WeaponArtActivity {
    /** The entities whose weapon art is playing. */
    public static final Set<LivingEntity> ACTIVE = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    private WeaponArtActivity() {}

    public static boolean active(LivingEntity entity) { return ACTIVE.contains(entity); }
}
