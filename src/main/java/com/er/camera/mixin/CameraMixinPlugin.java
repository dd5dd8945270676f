package com.er.camera.mixin;

import com.er.camera.CameraRuntime;

import java.util.List;
import java.util.Set;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

/**
 * Our mixins reach into optional mods' classes by name, so they are gated here on whether
 * those mods are present instead of failing the launch.
 */
public final class CameraMixinPlugin implements IMixinConfigPlugin {

    /** Whether Epic Fight is present, probed by its ClientEngine class file. */
    private boolean epic;

    /** Mixins that need Epic Fight; they don't apply without it. */
    private static final Set<String> EPIC = Set.of(
            "EpicCameraMixin", "ThirdPersonEpicConflictMixin", "CameraConfigMixin",
            "CameraCouplingMixin", "PlayerFacingMixin",
            "VisibilityEntityMixin", "VisibilityMeshMixin", "VisibilityItemMixin",
            "AimYawMixin", "ChargedHeadLookMixin",
            "CameraModelYawAccess", "CameraJointEntriesAccess",
            "HeadPoseMixin", "DodgePoseMirrorMixin", "LiveAimLookMixin");

    @Override
    public void onLoad(String packageName) {
        // The class file is looked up as a resource, not loaded, so the probe loads no Epic Fight
        // classes.
        epic = getClass().getClassLoader()
                .getResource("yesman/epicfight/client/ClientEngine.class") != null;
    }

    @Override
    public boolean shouldApplyMixin(String target, String mixin) {
        // Nothing applies while the camera runtime is unavailable
        if (!CameraRuntime.available()) return false;
        // Mixin passes fully qualified names, but the sets hold simple names, e.g.
        // com.er.camera.mixin.AimYawMixin becomes AimYawMixin.
        String name = mixin.substring(mixin.lastIndexOf('.') + 1);
        // Mixins into other camera mods apply only when their target class exists
        if (Set.of("BetterThirdPersonMixin", "LeawindThirdPersonMixin", "ShoulderOwnershipMixin",
                "PerspectiveOwnershipMixin").contains(name))
            return getClass().getClassLoader().getResource(target.replace('.', '/') + ".class") != null;
        // A name not listed in EPIC always applies, so any new Epic Fight mixin must be added to
        // EPIC.
        return epic || !EPIC.contains(name);
    }

    @Override
    public String getRefMapperConfig() {
        // Null keeps the refmap named in the mixin config.
        return null;
    }

    @Override
    public void acceptTargets(Set<String> target, Set<String> mixinClassName) {}

    @Override
    public List<String> getMixins() {
        // Null adds no mixins beyond the config's list.
        return null;
    }

    @Override
    public void preApply(String target, ClassNode targetClass, String mixin, IMixinInfo info) {}

    @Override
    public void postApply(String target, ClassNode targetClass, String mixin, IMixinInfo info) {}
}
