// Stand-in for Minecraft's ChunkMap: only what er_animations calls. (Every player of the level watches every entity in it.)
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class ChunkMap {
    public List<ServerPlayer> getPlayersWatching(Entity entity) {
        List<ServerPlayer> watching = new ArrayList<>();
        for (Player p : entity.level().players()) if (p != entity && p instanceof ServerPlayer sp) watching.add(sp);
        return watching;
    }
}
