package com.er.weapon;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Game-bus side of {@link WeaponCoatings}: ticks the coating state of held weapons, and the
 * {@code /er_coating} command reaches its writers.
 */
public final class CoatingEvents {
    private CoatingEvents() {}

    /** Expires held coatings and turns the natural coating cycle, every tick on the server. */
    @SubscribeEvent
    public static void onLivingTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof LivingEntity living) || living.level().isClientSide) return;
        long now = living.level().getGameTime();
        WeaponCoatings.tick(living.getMainHandItem(), now);
        WeaponCoatings.tick(living.getOffhandItem(), now);
    }

    /**
     * {@code /er_coating apply <kind>} (30 s), {@code charge <kind>} (15 s, bound to the caller),
     * {@code discharge}, {@code art <kind>} (Onyx blade, 900 ticks) on the main-hand blade, and
     * {@code timed main|off <kind> <ticks>} for a weapon-art coating on one hand. Kinds are the
     * names or wakes {@link WeaponCoatings.Kind#parse} accepts. Operators only.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("er_coating")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("apply").then(withKind(c ->
                        done(c, WeaponCoatings.apply(player(c).getMainHandItem(), kind(c), now(c))))))
                .then(Commands.literal("charge").then(withKind(c ->
                        done(c, WeaponCoatings.applyCharged(player(c).getMainHandItem(), kind(c), player(c).getUUID(), now(c))))))
                .then(Commands.literal("discharge").executes(c -> {
                    WeaponCoatings.clearCharged(player(c).getMainHandItem(), player(c).getUUID());
                    return 1;
                }))
                .then(Commands.literal("art").then(withKind(c ->
                        done(c, WeaponCoatings.applyWeaponArt(player(c).getMainHandItem(), kind(c), now(c), 900)))))
                .then(Commands.literal("timed")
                        .then(timed("main", InteractionHand.MAIN_HAND))
                        .then(timed("off", InteractionHand.OFF_HAND))));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> timed(String name, InteractionHand hand) {
        return Commands.literal(name).then(Commands.argument("kind", StringArgumentType.word())
                .then(Commands.argument("ticks", IntegerArgumentType.integer()).executes(c -> done(c,
                        WeaponCoatings.applyTimedWeaponArt(player(c), hand, kind(c), now(c),
                                IntegerArgumentType.getInteger(c, "ticks"))))));
    }

    private static RequiredArgumentBuilder<CommandSourceStack, String> withKind(Command<CommandSourceStack> command) {
        return Commands.argument("kind", StringArgumentType.word()).executes(command);
    }

    private static ServerPlayer player(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        return context.getSource().getPlayerOrException();
    }

    private static String kind(CommandContext<CommandSourceStack> context) {
        return StringArgumentType.getString(context, "kind");
    }

    private static long now(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        return player(context).level().getGameTime();
    }

    /** The writers refuse ineligible blades, unknown kinds and unsupported durations. */
    private static int done(CommandContext<CommandSourceStack> context, boolean applied) {
        if (!applied) context.getSource().sendFailure(Component.literal("This blade does not take that coating."));
        return applied ? 1 : 0;
    }
}
