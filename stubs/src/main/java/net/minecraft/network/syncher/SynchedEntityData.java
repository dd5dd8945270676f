// Stand-in for Minecraft's SynchedEntityData: only what er_animations calls. An entity defines
// its synced values on this builder; no values are synced here.
package net.minecraft.network.syncher;

import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    public static class Builder {
        public Builder(Entity entity) {}
    }
}
