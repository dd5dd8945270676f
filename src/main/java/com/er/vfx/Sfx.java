package com.er.vfx;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * The mod's own elemental sound voices: a wake key picks a family, the moment of the swing picks
 * the pitch. Family and moment names match the weapon arts' own, which are tried first.
 */
public final class Sfx {
    private Sfx() {}

    public enum Family {
        /** No elemental voice. */
        NONE(null),
        FIRE(SoundEvents.FIRECHARGE_USE),
        FROST(SoundEvents.PLAYER_HURT_FREEZE),
        LIGHTNING(SoundEvents.LIGHTNING_BOLT_IMPACT),
        HOLY(SoundEvents.AMETHYST_BLOCK_CHIME),
        MAGIC(SoundEvents.AMETHYST_CLUSTER_BREAK),
        GRAVITY(SoundEvents.ILLUSIONER_CAST_SPELL),
        DARK(SoundEvents.SCULK_CLICKING);

        private final SoundEvent sound;

        Family(SoundEvent sound) {
            this.sound = sound;
        }
    }

    /** Faster swings sound higher. */
    public enum Moment {
        SWING_FAST(1.2F),
        SWING_MEDIUM(1.0F),
        SWING_SLOW(0.8F),
        THRUST(1.1F);

        private final float pitch;

        Moment(float pitch) {
            this.pitch = pitch;
        }
    }

    /**
     * The family of a wake key. "magic" is the gravity wake and "glintstone" the magic one; keys
     * without a voice (bloody, poisonous, velvet, wind, ...) give NONE.
     */
    public static Family family(String wakeKey) {
        if (wakeKey == null) return Family.NONE;
        return switch (wakeKey) {
            case "fiery", "frenzy", "death", "destined_death" -> Family.FIRE;
            case "frosty" -> Family.FROST;
            case "lightning" -> Family.LIGHTNING;
            case "holy" -> Family.HOLY;
            case "glintstone" -> Family.MAGIC;
            case "magic" -> Family.GRAVITY;
            case "dark" -> Family.DARK;
            default -> Family.NONE;
        };
    }

    /** Client-only playback. */
    public static final class Client {
        private Client() {}

        /** Plays the family's voice locally at the given spot; NONE plays nothing. */
        public static void moment(ClientLevel level, double x, double y, double z, Family family,
                                  Moment moment, float volume) {
            if (family.sound == null) return;
            level.playLocalSound(x, y, z, family.sound, SoundSource.PLAYERS, volume, moment.pitch, false);
        }
    }
}
