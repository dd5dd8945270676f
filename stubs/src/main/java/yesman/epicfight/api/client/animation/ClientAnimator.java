// Stand-in for Epic Fight's ClientAnimator: only what er_animations calls.
package yesman.epicfight.api.client.animation;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.PoseMirror;

public class ClientAnimator extends Animator {
    public final Layer baseLayer = new Layer();
    private Pose pose = new Pose();
    private boolean mirrored;

    public void setPose(Pose value, boolean mirror) {
        pose = value;
        mirrored = mirror;
    }

    @Override
    public AnimationPlayer getPlayerFor(Object animation) { return baseLayer.animationPlayer; }

    public Pose getPose(float partial) { return mirrored ? PoseMirror.mirrorPose(pose) : pose; }
}
