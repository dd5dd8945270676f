// Stand-in for Minecraft's MinecraftServer: only what er_animations calls. (No server runs: it holds its players and loot tables.)
package net.minecraft.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.loot.LootTable;

public class MinecraftServer {
    private final PlayerList players = new PlayerList();
    private final ReloadableServerRegistries.Holder registries = new ReloadableServerRegistries.Holder();

    public PlayerList getPlayerList() { return players; }
    public ReloadableServerRegistries.Holder reloadableRegistries() { return registries; }

    public static class PlayerList {
        private final List<ServerPlayer> players = new ArrayList<>();

        /**
         * Players enter only through add here; the game's player list has no such method and
         * places joining players itself.
         */
        public void add(ServerPlayer player) { players.add(player); }

        public ServerPlayer getPlayer(UUID id) {
            for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
            return null;
        }
    }

    public static final class ReloadableServerRegistries {
        public static final class Holder {
            private final Map<ResourceKey<LootTable>, LootTable> tables = new HashMap<>();

            public void put(ResourceKey<LootTable> key, LootTable table) { tables.put(key, table); }
            public LootTable getLootTable(ResourceKey<LootTable> key) { return tables.getOrDefault(key, LootTable.EMPTY); }
        }
    }
}
