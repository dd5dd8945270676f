// Stand-in for Epic Fight's EpicFightRegistries: only what er_animations calls.
package yesman.epicfight.registry;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import yesman.epicfight.skill.Skill;

public final class EpicFightRegistries {
    public static final Registry<Skill> SKILL = new Registry<>(Keys.SKILL, null);

    static {
        net.minecraft.core.registries.BuiltInRegistries.REGISTRIES.put(Keys.SKILL, SKILL);
    }

    private EpicFightRegistries() {}

    public static final class Keys {
        private Keys() {}

        public static final ResourceKey<Registry<Skill>> SKILL = ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("epicfight", "skill"));
    }
}
