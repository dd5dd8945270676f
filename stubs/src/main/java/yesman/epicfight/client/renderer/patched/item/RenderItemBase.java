// Stand-in for Epic Fight's RenderItemBase: only what er_animations calls. No rendering: it holds
// the trail its item draws.
package yesman.epicfight.client.renderer.patched.item;

import yesman.epicfight.api.client.animation.property.TrailInfo;

public class RenderItemBase {
    private final TrailInfo trailInfo;

    public RenderItemBase(TrailInfo trailInfo) {
        this.trailInfo = trailInfo;
    }

    /** The item's own trail; null when it has none. */
    public TrailInfo trailInfo() { return trailInfo; }
}
