// Stand-in for Epic Fight's ClientEngine: only what er_animations calls.
package yesman.epicfight.client;

import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

public class ClientEngine {
    private static final ClientEngine INSTANCE = new ClientEngine();

    public final ControlEngine controlEngine = new ControlEngine();

    public static ClientEngine getInstance() { return INSTANCE; }

    /** The local player's patch; null before the player exists. */
    public LocalPlayerPatch getPlayerPatch() { return EpicFightCapabilities.getCachedLocalPlayerPatch(); }

    public boolean isEpicFightMode() {
        LocalPlayerPatch patch = getPlayerPatch();
        return patch != null && patch.isEpicFightMode();
    }
}
