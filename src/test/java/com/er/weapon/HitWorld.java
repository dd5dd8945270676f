package com.er.weapon;

import com.er.item.SkinnedKatanaItem;
import com.er.registry.ERItems;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/** The mod started as the loader does; a server player and mobs in a server level; a client for what the player is sent. */
public final class HitWorld {
    public final StandInLoader loader = StandInLoader.start(Dist.CLIENT);
    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel level = new ServerLevel(server);
    public final ServerPlayer player = new ServerPlayer(level);
    public final ServerPlayerPatch patch = new ServerPlayerPatch(player);
    public final Minecraft mc = Minecraft.getInstance();

    public HitWorld() {
        level.addFreshEntity(player);
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer(mc.level);
    }

    public LivingEntity mob(double x, double z) {
        LivingEntity mob = new LivingEntity(level);
        mob.setPos(x, 0, z);
        mob.setHealth(1000);
        level.addFreshEntity(mob);
        return mob;
    }

    /** A blade of the mod's skin class with the property built in, as ERItems' skin helpers make one. */
    public static ItemStack skin(WeaponProperty property) {
        return new ItemStack(new SkinnedKatanaItem(ERItems.KATANA_TIER, 0, -2.4F, new Item.Properties(), property));
    }

    public ItemStack hold(ItemStack stack) {
        player.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    public DamageSource melee() { return player.damageSources().playerAttack(player); }

    /** The health the victim lost to the hit. */
    public static float hit(LivingEntity victim, DamageSource source, float amount) {
        float before = victim.getHealth();
        victim.hurt(source, amount);
        return before - victim.getHealth();
    }

    /** Game ticks on the server: the player's tick events and the server's. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            level.setGameTime(level.getGameTime() + 1);
            player.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(player));
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(player));
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
        }
    }

    /** Coats the main-hand blade for 30 s, as the weapon-arts mod calls the writer. */
    public boolean coat(String kind) {
        return WeaponCoatings.apply(player.getMainHandItem(), kind, level.getGameTime());
    }

    /** The payloads of the type the player was sent, in order. */
    public <T> List<T> sent(Class<T> type) {
        return player.connection.sent.stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** The client handles the payload as its registered handler does, then draws the gui layer. */
    @SuppressWarnings("unchecked")
    public <T extends CustomPacketPayload> List<String> show(T payload, String layer) {
        ((NetworkRegistry.Payload<T>) NetworkRegistry.PAYLOADS.get(payload.type())).handler().handle(payload, () -> mc.player);
        return draw(layer);
    }

    public List<String> draw(String layer) {
        GuiGraphics gui = new GuiGraphics(320, 240);
        loader.guiLayers.layers().get(ResourceLocation.fromNamespaceAndPath("er_animations", layer)).render(gui, null);
        return gui.drawn;
    }
}
