package com.er.skill;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

import yesman.epicfight.registry.EpicFightRegistries;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.weaponinnate.WeaponInnateSkill;

/**
 * The mod's skills. Each field is set when the skill registry creates the skill, and is null
 * before that.
 */
public final class ERSkills {
    private static final DeferredRegister<Skill> SKILLS = DeferredRegister.create(EpicFightRegistries.Keys.SKILL, "er_animations");

    /** Heavy attack of every assembled weapon and of the bare hand. */
    public static Skill GREATSWORD_HEAVY;
    /** Heavy attack of the two-handed great katana: the claymore thrusts. */
    public static Skill CLAYMORE_THRUST;

    static {
        SKILLS.register("greatsword_heavy", () -> GREATSWORD_HEAVY = new GreatswordHeavySkill(WeaponInnateSkill.createWeaponInnateBuilder(), false));
        SKILLS.register("claymore_thrust", () -> CLAYMORE_THRUST = new GreatswordHeavySkill(WeaponInnateSkill.createWeaponInnateBuilder(), true));
    }

    private ERSkills() {}

    public static void register(IEventBus bus) {
        SKILLS.register(bus);
    }
}
