// Stand-in for Epic Fight's ChargeableSkill: only what er_animations calls.
package yesman.epicfight.skill.modules;

public interface ChargeableSkill {}
