// Stand-in for Epic Fight's ControlEngine: only what er_animations calls. The keys reserved or
// held for skills between ticks.
package yesman.epicfight.client.events.engine;

import net.minecraft.client.KeyMapping;
import yesman.epicfight.skill.SkillSlot;

public class ControlEngine {
    private KeyMapping reservedKey;
    private int reserveCounter;
    private KeyMapping currentHoldingKey;
    private SkillSlot reservedOrHoldingSkillSlot;

    /** Drops every reserved and held key. */
    public void releaseAllServedKeys() {
        reservedKey = null;
        reserveCounter = 0;
        currentHoldingKey = null;
        reservedOrHoldingSkillSlot = null;
    }
}
