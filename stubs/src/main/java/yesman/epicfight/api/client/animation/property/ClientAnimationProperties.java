// Stand-in for Epic Fight's ClientAnimationProperties: only what er_animations calls.
package yesman.epicfight.api.client.animation.property;

import java.util.List;
import yesman.epicfight.api.animation.property.AnimationProperty.StaticAnimationProperty;

public final class ClientAnimationProperties {
    private ClientAnimationProperties() {}

    /** The weapon trails an animation draws. */
    public static final StaticAnimationProperty<List<TrailInfo>> TRAIL_EFFECT = new StaticAnimationProperty<>("trail_effect");
}
