// Stand-in for Epic Fight's Skill: only what er_animations calls.
package yesman.epicfight.skill;

public class Skill {}
