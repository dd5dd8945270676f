// Stand-in for Epic Fight's ComboAttacks: only what er_animations calls. The basic-attack skill;
// its counter says which attack of the combo comes next.
package yesman.epicfight.skill.common;

import java.util.Map;
import java.util.WeakHashMap;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.event.types.player.ComboCounterHandleEvent;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public class ComboAttacks extends Skill {
    private static final Map<SkillContainer, Integer> COUNTERS = new WeakHashMap<>();

    public ComboAttacks(SkillBuilder<?> builder) {
        super(builder);
    }

    @Override
    public boolean isExecutableState(PlayerPatch<?> executor) {
        return executor.getEntityState().canBasicAttack();
    }

    /** Sets the container's combo counter, the change carried by a ComboCounterHandleEvent. */
    public static void setComboCounterWithEvent(ComboCounterHandleEvent.Causal causal, ServerPlayerPatch playerpatch, SkillContainer container, AssetAccessor<? extends StaticAnimation> causalAnimation, int value) {
        ComboCounterHandleEvent event = new ComboCounterHandleEvent(causal, playerpatch, causalAnimation, getComboCounter(container), value);
        synchronized (COUNTERS) {
            COUNTERS.put(container, event.getNextValue());
        }
    }

    public static int getComboCounter(SkillContainer container) {
        synchronized (COUNTERS) {
            return COUNTERS.getOrDefault(container, 0);
        }
    }
}
