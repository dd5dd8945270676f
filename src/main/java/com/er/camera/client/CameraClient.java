/*
 * Runs a third-person camera for the local player, routing all camera state through a
 * CameraAccess: the VanillaCamera singleton when the Epic Fight battle mode is off, or an instance
 * fetched by reflection from Epic Fight when it is on. tick() runs per client tick: it drains key
 * clicks, restores or forces the perspective on world and enable changes, and calls prepareView,
 * which calls updateMode to carry rotation and lock target across a mode flip. frame() polls a
 * gamepad each render frame to turn the view or cycle lock targets. All state lives in static
 * fields, and most of it is cleared together whenever the world, player, enabled flag or active
 * state changes.
 */
package com.er.camera.client;

import com.er.camera.CameraControls;
import com.er.camera.CameraLookSample;
import com.er.camera.CameraPolicy;
import com.er.camera.MovementPolicy;
import com.er.camera.mixin.CameraEyeAccess;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.OptionalInt;
import java.util.UUID;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWGamepadState;

/**
 * Static-only holder; every member is static and the constructor is private.
 */
public final class CameraClient {
   /**
    * Settings load lazily through settings(); the key mappings are created when the class loads,
    * and only "options" gets a default key.
    */
   private static CameraSettings settings; public static final KeyMapping NEAR=key("near"), FAR=key("far"), SHOULDER=key("shoulder"), AIM_SHOULDER=key("aim_shoulder"), RECENTER=key("recenter"), LEFT=key("left"), RIGHT=key("right"), LOCK=key("lock"), OPTIONS=key("options"), FREE_LOOK=key("free_look"), TOGGLE=key("toggle");
   /**
    * The Method and engine handles are filled once by battle(); missing latches true after the
    * first reflective failure, so later calls skip the lookup. api caches the camera last handed
    * in by beforeNative or fetched from Epic Fight.
    */
   private static Method epicMode, apiInstance, inputMode, controllerProvider; private static Object engine; private static boolean missing; private static CameraAccess api; private static final CameraPolicy.Retention retention=new CameraPolicy.Retention();
   /**
    * keep says whether the lock target passed the retention check this tick. changedPerspective
    * and previousPerspective let tick undo an automatic switch to third person. wasEpic is the
    * battle mode seen by the last updateMode.
    */
   private static final CameraPolicy.Flick flick=new CameraPolicy.Flick(); private static final MovementPolicy.Orbit movementOrbit=new MovementPolicy.Orbit(); private static boolean keep, wasEnabledInWorld, changedPerspective, wasEpic; private static CameraType previousPerspective;
   /**
    * The view fields record which player and level prepareView last saw. epicViewYaw and
    * epicViewPitch hold the last rendered camera angles from battle mode, which updateMode prefers
    * when it leaves that mode. gamepad is -1 while no pad is bound.
    */
   private static boolean viewActive; private static Object viewPlayer, viewLevel; private static boolean epicViewReady; private static float epicViewYaw, epicViewPitch; private static ClientLevel level; private static int gamepad=-1;
   private static final CameraPolicy.Buttons buttons=new CameraPolicy.Buttons();
   /**
    * True only while applyPad is inside bk$turn, so controllerLook reports pad-driven turning
    * during that call.
    */
   private static boolean rawPadTurning;
   /**
    * tracked and enteredTick record when the current lock target was acquired, and lockRotation
    * eases in from that tick. bodyYawBeforeNative is saved by beforeNative so afterNative can
    * limit how far the body turns in one step.
    */
   private static boolean tracking; private static UUID tracked, flickTarget; private static long enteredTick; private static float bodyYawBeforeNative;
   /**
    * Cached reflective handles into the Epic Fight input API. guardUnavailable latches after one
    * failed lookup of the guard key.
    */
   private static Method freeActionQuery, targetRotationPermission, passiveActionState; private static Object freeAction, guardAction, innateAction; private static Class<?> attackAnimation; private static KeyMapping nativeGuard; private static boolean guardUnavailable;
   /**
    * renderTime and renderSerial are set by frame(). lastFrame at 0 marks that no frame has been
    * timed yet, and lastPadInput holds the System.nanoTime of the last stick or button activity.
    */
   private static double renderTime; private static long renderSerial; private static double lastFrame, padX, padY; private static long lastPadInput;
   /**
    * settings() loads the settings on first use and keeps the same instance afterwards; keys()
    * returns the mappings in a fixed order.
    */
   private CameraClient(){} public static CameraSettings settings(){ if(settings==null)settings=CameraSettings.load(); return settings; } public static List<KeyMapping> keys(){return List.of(NEAR,FAR,SHOULDER,AIM_SHOULDER,RECENTER,LEFT,RIGHT,LOCK,OPTIONS,FREE_LOOK,TOGGLE);}
   /**
    * Translation keys follow the pattern "key.bk_camera.<id>"; every key except options starts
    * unbound.
    */
   private static KeyMapping key(String id){return new KeyMapping("key.bk_camera."+id,InputConstants.Type.KEYSYM,id.equals("options")?GLFW.GLFW_KEY_F8:GLFW.GLFW_KEY_UNKNOWN,"key.categories.bk_camera");}
   public static double renderTime() { return renderTime; }
   public static long renderSerial() { return renderSerial; }
   /**
    * Reports whether Epic Fight's battle mode is on. On first use it resolves the engine and API
    * entry points and keeps them; if the engine instance is null it returns false without caching,
    * so a later call tries again. Any reflective or linkage failure sets missing and logs once,
    * and from then on the method returns false.
    */
   private static boolean battle(){ try{ if(!epicPresent()||missing)return false; if(epicMode==null){Class<?> e=Class.forName("yesman.epicfight.client.ClientEngine"); engine=e.getMethod("getInstance").invoke(null); if(engine==null)return false; epicMode=e.getMethod("isEpicFightMode"); apiInstance=Class.forName("yesman.epicfight.api.client.camera.EpicFightCameraAPI").getMethod("getInstance");} return Boolean.TRUE.equals(epicMode.invoke(engine));}catch(ReflectiveOperationException|LinkageError error){missing=true;LogUtils.getLogger().warn("Epic Fight camera integration unavailable; using the normal camera",error);return false;}}
   public static boolean epicPresent() { return CameraCompatibility.epicPresent(); }
   /**
    * The camera counts as active only while it is enabled, holds the third-person claim, and the
    * local player is its own camera entity, alive, awake, not a spectator and in
    * THIRD_PERSON_BACK.
    */
   public static boolean active(){Minecraft m=Minecraft.getInstance();return settings().enabled&&ThirdPersonCompatibility.claimed()&&m.player!=null&&m.level!=null&&m.getCameraEntity()==m.player&&!m.player.isSpectator()&&m.player.isAlive()&&!m.player.isSleeping()&&m.options.getCameraType()==CameraType.THIRD_PERSON_BACK;}
   public static boolean suppressOtherCamera(){return active();}
   /**
    * Another camera has taken over, so changedPerspective is cleared first so that no code path
    * later restores the old perspective over it.
    */
   public static void otherCameraSelected(){if(settings().enabled){changedPerspective=false;setEnabled(false);}}
   /**
    * epicActive and fallback split the active state by battle mode, so at most one of them is true
    * at a time.
    */
   public static boolean epicActive(){return active()&&battle();} public static boolean fallback(){return active()&&!battle();}
   /**
    * nativeCamera fetches the Epic Fight camera whenever the cache is empty or holds the vanilla
    * camera, and returns null rather than the vanilla one. api() picks the vanilla camera outside
    * battle mode and the native camera inside it.
    */
   private static CameraAccess nativeCamera(){try{if((api==null||api==VanillaCamera.INSTANCE)&&apiInstance!=null)api=(CameraAccess)apiInstance.invoke(null);}catch(ReflectiveOperationException|ClassCastException ignored){}return api==VanillaCamera.INSTANCE?null:api;} public static CameraAccess api(){return fallback()?VanillaCamera.INSTANCE:nativeCamera();}
   /**
    * Unlocks and clears the focus, so no target stays attached when control moves to another
    * camera.
    */
   private static void release(CameraAccess camera){if(camera!=null){camera.bk$lock(false);camera.bk$focus(null);}}
   /**
    * Runs only on a battle-mode flip while the camera is active; while it is inactive it records
    * the mode, so turning it on later does not count as a flip.
    */
   private static void updateMode(){Minecraft m=Minecraft.getInstance(); if(m.player==null||m.level==null)return; boolean nextMode=epicPresent()&&battle(); if(!active()){wasEpic=nextMode;return;} if(nextMode==wasEpic)return;
      // from is the camera that was in charge and to is the one taking over; either one is null if
      // the Epic Fight camera cannot be fetched.
      CameraAccess from=wasEpic?nativeCamera():VanillaCamera.INSTANCE; CameraAccess to=nextMode?nativeCamera():VanillaCamera.INSTANCE;
      // The rotation is taken from the last rendered battle view when leaving battle mode and that
      // view was recorded, otherwise from the old camera, and from the player if that camera is
      // null. The old target is kept only if it was locked.
      float yaw=from==null?m.player.getYRot():wasEpic&&epicViewReady?epicViewYaw:from.bk$yaw(); float pitch=from==null?m.player.getXRot():wasEpic&&epicViewReady?epicViewPitch:from.bk$pitch(); LivingEntity target=from!=null&&from.bk$locked()?from.bk$target():null;
      // Both cameras are released before the new one is rotated, then the target is refocused and
      // relocked only if it is still alive, present and in the player's level.
      release(from);release(to); if(to!=null){ if(active())to.bk$rotate(pitch,yaw,true); if(active()&&target!=null&&target.isAlive()&&!target.isRemoved()&&target.level()==m.level){to.bk$focus(target);to.bk$lock(true);} }
      // Old tracking and orbit state belongs to the previous camera, so it is cleared.
      wasEpic=nextMode;tracking=false;CameraVisibility.reset();movementOrbit.reset();}
   /**
    * When the player or level object changes, state tied to the old player is cleared, including
    * the native camera if it was in use. On the tick the camera becomes active, the view is
    * snapped to the player's current rotation.
    */
   public static void prepareView() { Minecraft m=Minecraft.getInstance(); if(viewPlayer!=m.player||viewLevel!=m.level){ if(viewPlayer!=null&&viewPlayer!=m.player){ release(VanillaCamera.INSTANCE); if(viewActive||active())if(m.player!=null&&m.level!=null)release(nativeCamera()); retention.clear(); tracking=false; keep=false; tracked=null; movementOrbit.reset(); resetPad(); CameraVisibility.reset(); } viewActive=false; viewPlayer=m.player; viewLevel=m.level; } updateMode(); boolean now=active(); if(now&&!viewActive){CameraAccess a=api(); if(a!=null)a.bk$rotate(m.player.getXRot(),m.player.getYRot(),true);} viewActive=now; }
   /**
    * Attacks follow the camera while locked on, or when the setting for the current input device
    * (pad or mouse) allows it.
    */
   public static boolean attackFollowsCamera() { CameraAccess a=api(); return a!=null&&(a.bk$locked()||(controller()?settings().attackCameraPad:settings().attackCameraMouse)); }
   /**
    * Saves the rendered camera angles in battle mode so updateMode can hand them over when the
    * mode ends.
    */
   public static void rememberEpicView(Camera camera) { if(epicActive()){epicViewYaw=camera.getYRot();epicViewPitch=camera.getXRot();epicViewReady=true;}}
   /**
    * Drains every queued press so none carry over into a later tick, even when input is ignored.
    */
   private static int clicks(KeyMapping key){ int count=0; while(key.consumeClick())count++; return count; }
   public static void tick(){Minecraft m=Minecraft.getInstance(); boolean cameraContext=m.player!=null&&m.level!=null&&!m.player.isSpectator()&&m.player.isAlive(); if(settings().enabled&&cameraContext){if(ThirdPersonCompatibility.reclaimed())otherCameraSelected();else if(!ThirdPersonCompatibility.claimed()&&!ThirdPersonCompatibility.acquire())setEnabled(false);}else ThirdPersonCompatibility.release();
      // All keys are drained up front, before the input checks, so presses made while a screen is
      // open are thrown away instead of firing later.
      int toggleClicks=clicks(TOGGLE);int optionsClicks=clicks(OPTIONS),nearClicks=clicks(NEAR),farClicks=clicks(FAR),regularClicks=clicks(SHOULDER),aimClicks=clicks(AIM_SHOULDER),recenterClicks=clicks(RECENTER),leftClicks=clicks(LEFT),rightClicks=clicks(RIGHT),lockClicks=clicks(LOCK);
      boolean inputAllowed=m.screen==null&&m.player!=null&&m.isWindowActive();
      // Each toggle press flips the enabled flag, so an even count within one tick ends where it
      // began.
      if(inputAllowed)for(int i=0;i<toggleClicks;i++)toggleEnabled();
      boolean enabledInWorld=settings().enabled&&m.player!=null&&m.level!=null;
      // On a world change the forced perspective is undone first, then all per-world state is
      // cleared; api goes null so the next tick fetches it again.
      if(level!=m.level){
         if(changedPerspective&&m.options.getCameraType()==CameraType.THIRD_PERSON_BACK)m.options.setCameraType(previousPerspective);
         level=m.level;retention.clear();tracking=false;tracked=null;keep=false;api=null;wasEnabledInWorld=false;changedPerspective=false;movementOrbit.reset();VanillaCamera.INSTANCE.reset();wasEpic=false;epicViewReady=false;viewActive=false;resetPad();
      }
      // Fires once, on the tick the camera becomes enabled in a world, and remembers the prior
      // perspective so it can be restored.
      if(enabledInWorld&&!wasEnabledInWorld&&settings().enabled&&settings().autoThirdPerson&&!m.player.isSpectator()){
         previousPerspective=m.options.getCameraType();
         if(previousPerspective!=CameraType.THIRD_PERSON_BACK){m.options.setCameraType(CameraType.THIRD_PERSON_BACK);changedPerspective=true;}
      }
      // The perspective is put back only if it is still third person back, so a view the player
      // chose in the meantime is not overridden.
      if(!enabledInWorld&&wasEnabledInWorld&&changedPerspective){if(m.options.getCameraType()==CameraType.THIRD_PERSON_BACK)m.options.setCameraType(previousPerspective);changedPerspective=false;}
      wasEnabledInWorld=enabledInWorld;
      // prepareView runs after the perspective changes above so that active() reflects them this
      // tick.
      prepareView();
      // Outside battle mode the vanilla camera does its own pre-update, tick and movement here. In
      // battle mode a leftover vanilla reference is dropped so the native camera is fetched again.
      if(active()){ if(fallback()){VanillaCamera.INSTANCE.ensure();beforeNative(VanillaCamera.INSTANCE);VanillaCamera.INSTANCE.tick();VanillaCamera.INSTANCE.movement();} else if(api()==VanillaCamera.INSTANCE)api=null; }
      if(inputAllowed){
         // The options key takes priority: when it was pressed, no other camera key is handled
         // this tick.
         if(optionsClicks>0)m.setScreen(new CameraOptionsScreen(null)); else if(active()){
            for(int i=0;i<nearClicks;i++)zoom(-1); for(int i=0;i<farClicks;i++)zoom(1);
            CameraAccess camera=api(); boolean aimed=camera!=null&&aiming(camera.bk$aiming());
            // CameraControls decides how many shoulder swaps to apply from both keys' clicks, the
            // aiming state, and whether the two keys share a binding.
            int swaps=CameraControls.shoulderClicks(aimed,regularClicks,aimClicks,SHOULDER.getKey().equals(AIM_SHOULDER.getKey()));
            for(int i=0;i<swaps;i++)swapShoulder(aimed);
            for(int i=0;i<recenterClicks;i++)recenter(); for(int i=0;i<leftClicks;i++)cycle(-1); for(int i=0;i<rightClicks;i++)cycle(1); for(int i=0;i<lockClicks;i++)toggle();
         }
      }
      // Clears lock retention and orbit state whenever the camera ends the tick inactive.
      if(!active()){keep=false;retention.clear();movementOrbit.reset();CameraVisibility.reset();}
      CameraReview.tick();}
   /**
    * Only the vanilla camera, or any camera while battle mode is active, is accepted. It saves the
    * body yaw for afterNative, asks the retention policy whether the target may stay locked given
    * its validity, line of sight and distance, unlocks if not, and restarts the ease-in clock
    * whenever the locked target changes.
    */
   public static void beforeNative(CameraAccess camera){if(camera!=VanillaCamera.INSTANCE&&!epicActive())return;api=camera;Minecraft m=Minecraft.getInstance();if(!active()){tracking=false;keep=false;retention.clear();return;}bodyYawBeforeNative=m.player.getYRot();movementYaw(camera.bk$yaw());LivingEntity t=camera.bk$target();keep=t!=null&&retention.keep(t.getUUID(),m.player.tickCount,t.isAlive()&&!t.isRemoved()&&t.level()==m.level&&!t.isSpectator()&&!t.isInvisibleTo(m.player)&&m.player.canAttack(t),visible(t),m.player.distanceTo(t),settings().releaseRange,settings().obstructionGrace,settings().rangeGrace);if(camera.bk$locked()&&!keep)camera.bk$lock(false);boolean locked=camera.bk$locked()&&t!=null;if(locked&&(!tracking||!Objects.equals(tracked,t.getUUID()))){tracked=t.getUUID();enteredTick=m.player.tickCount;}tracking=locked;}
   /**
    * Swimming, elytra flight and riptide spin count as prone.
    */
   public static boolean pronePose(){ LocalPlayer p=Minecraft.getInstance().player; if(p==null)return false; return p.getPose()==Pose.SWIMMING||p.getPose()==Pose.FALL_FLYING||p.getPose()==Pose.SPIN_ATTACK;}
   public static boolean lowPose(){ LocalPlayer p=Minecraft.getInstance().player; return p!=null&&(p.isCrouching()||pronePose()); }
   /**
    * Blends the previous and current eye height by the partial tick read through the mixin
    * accessor; partial 0 gives the old height and 1 the new.
    */
   public static double eyeHeight(Camera camera,float partial) { CameraEyeAccess eye=(CameraEyeAccess)camera; return Mth.lerp(partial,eye.bk$eyeHeightOld(),eye.bk$eyeHeight()); }
   /**
    * Idle means no movement, no action, no lock, no aim and no guard; a null camera passes the
    * lock and aim checks.
    */
   public static boolean idleOrbit(boolean moving,boolean action){CameraAccess a=api();return !moving&&!action&&(a==null||(!a.bk$locked()&&!aiming(a.bk$aiming())))&&!guarding();}
   /**
    * In battle mode while idle, returns true while Epic Fight's entity state reports the player
    * not in a passive state. It returns false on any reflective failure.
    */
   public static boolean deferIdleFacing(){Minecraft m=Minecraft.getInstance();if(!epicActive()||!idleOrbit(m.player.input.forwardImpulse!=0||m.player.input.leftImpulse!=0,m.options.keyAttack.isDown()||m.player.isUsingItem()))return false;try{Object patch=engine.getClass().getMethod("getPlayerPatch").invoke(engine);if(patch==null)return false;Object state=patch.getClass().getMethod("getEntityState").invoke(patch);if(passiveActionState==null)passiveActionState=state.getClass().getMethod("inaction");return !Boolean.TRUE.equals(passiveActionState.invoke(state));}catch(ReflectiveOperationException|LinkageError unavailable){return false;}}
   /**
    * While locked on in free look, it turns the body toward the target by at most 10 degrees from
    * the yaw saved before the native update, unless turning is locked without permission to rotate
    * toward the target. Example: with a body yaw of 0 and a wanted yaw of 30, the clamp gives 10.
    * Targets within 0.2 blocks horizontally are skipped.
    */
   public static void afterNative(CameraAccess camera){if(!epicActive()||!camera.bk$locked()||camera.bk$target()==null||!freeLook())return;try{Object patch=engine.getClass().getMethod("getPlayerPatch").invoke(engine);if(patch==null)return;Object state=patch.getClass().getMethod("getEntityState").invoke(patch);boolean locked=Boolean.TRUE.equals(state.getClass().getMethod("turningLocked").invoke(state));if(targetRotationPermission==null){try{targetRotationPermission=state.getClass().getMethod("lockonRotate");}catch(NoSuchMethodException neo){targetRotationPermission=state.getClass().getMethod("lookTarget");}}boolean allowed=Boolean.TRUE.equals(targetRotationPermission.invoke(state));if(locked&&!allowed)return;LocalPlayer p=Minecraft.getInstance().player;Vec3 d=camera.bk$target().position().subtract(p.position());if(d.horizontalDistanceSqr()<0.04)return;double wanted=Math.toDegrees(Math.atan2(-d.x,d.z));p.setYRot((float)(bodyYawBeforeNative+CameraPolicy.clamp(CameraPolicy.wrap(wanted-bodyYawBeforeNative),-10,10)));}catch(ReflectiveOperationException|LinkageError ignored){}}
   public static boolean liveAimLook() { CameraAccess a=api(); return active()&&a!=null&&!a.bk$locked()&&aiming(a.bk$aiming()); }
   public static boolean liveManualLook() { CameraAccess a=api(); return CameraLookSample.manual(active(),a!=null,a!=null&&a.bk$locked(),freeLook()); }
   /**
    * For one specific held item, aiming follows Epic Fight's guard key instead of the native flag.
    * If that key cannot be read, the item is handled like any other from then on.
    */
   public static boolean aiming(boolean nativeAiming){LocalPlayer p=Minecraft.getInstance().player;if(p==null)return nativeAiming;String item=BuiltInRegistries.ITEM.getKey(p.getMainHandItem().getItem()).toString();if(item.equals("wom:ender_blaster")&&!guardUnavailable){try{if(nativeGuard==null)nativeGuard=(KeyMapping)Class.forName("yesman.epicfight.client.input.EpicFightKeyMappings").getField("GUARD").get(null);return nativeGuard.isDown();}catch(ReflectiveOperationException|LinkageError unavailable){guardUnavailable=true;return nativeAiming;}}return nativeAiming;}
   /**
    * The free-look key always wins; otherwise the Epic Fight free lock-on action is queried, and
    * its handles are cached on success.
    */
   public static boolean freeLook(){if(FREE_LOOK.isDown())return true;if(!epicPresent())return false;try{if(freeActionQuery==null){Class<?> type=Class.forName("yesman.epicfight.api.client.input.action.InputAction");freeActionQuery=Class.forName("yesman.epicfight.api.client.input.InputManager").getMethod("isActionActive",type);freeAction=Class.forName("yesman.epicfight.api.client.input.action.EpicFightInputAction").getField("LOCK_ON_SHIFT_FREELY").get(null);}return Boolean.TRUE.equals(freeActionQuery.invoke(null,freeAction));}catch(ReflectiveOperationException|LinkageError unavailable){return false;}}
   /**
    * Movement orbits around the camera in free look while locked on, or while neither guarding nor
    * aiming; the orbit state is reset whenever the camera is inactive.
    */
   public static float movementYaw(float nativeYaw){if(!active()){movementOrbit.reset();return nativeYaw;}LocalPlayer p=Minecraft.getInstance().player;CameraAccess a=api();boolean locked=a!=null&&a.bk$locked();boolean orbit=freeLook()&&(locked||(!guarding()&&(a==null||!aiming(a.bk$aiming()))));return (float)movementOrbit.movementYaw(nativeYaw,p.getYRot(),locked,orbit);}
   /**
    * Reuses the query handle that freeLook sets up; if that setup failed, the handle stays null
    * and this returns false.
    */
   public static boolean guarding(){if(!epicPresent())return false;try{if(freeActionQuery==null)freeLook();if(guardAction==null)guardAction=Class.forName("yesman.epicfight.api.client.input.action.EpicFightInputAction").getField("GUARD").get(null);return freeActionQuery!=null&&Boolean.TRUE.equals(freeActionQuery.invoke(null,guardAction));}catch(ReflectiveOperationException|LinkageError unavailable){return false;}}
   /**
    * Checks the innate-skill key mapping first, then the input action. A failed key lookup falls
    * through to the action check instead of returning.
    */
   public static boolean innateInput(){if(Minecraft.getInstance().screen!=null)return false;if(!epicPresent())return false;try{if(((KeyMapping)Class.forName("yesman.epicfight.client.input.EpicFightKeyMappings").getField("WEAPON_INNATE_SKILL").get(null)).isDown())return true;}catch(ReflectiveOperationException|LinkageError ignored){}try{if(freeActionQuery==null)freeLook();if(innateAction==null)innateAction=Class.forName("yesman.epicfight.api.client.input.action.EpicFightInputAction").getField("WEAPON_INNATE_SKILL").get(null);return freeActionQuery!=null&&Boolean.TRUE.equals(freeActionQuery.invoke(null,innateAction));}catch(ReflectiveOperationException|LinkageError unavailable){return false;}}
   public static CameraControls.Navigation navigation() { CameraAccess a=api(); CameraSettings s=settings(); return CameraControls.navigation(controller(),s.freeMovementMouse,s.freeMovementPad,a!=null&&a.bk$locked(),guarding(),a!=null&&aiming(a.bk$aiming()),freeLook()); }
   /**
    * Keeps attack facing only for Epic Fight attack animations while the camera is unlocked, not
    * guarding or aiming, attack-follows-camera is on for the current device, the main hand holds
    * no projectile weapon, and the held item's zoom type is "NONE".
    */
   public static boolean keepAttackFacing(Object animation){if(!epicActive()||api()==null||api().bk$locked()||guarding()||aiming(api().bk$aiming())||(controller()?!settings().attackCameraPad:!settings().attackCameraMouse)||Minecraft.getInstance().player.getMainHandItem().getItem() instanceof ProjectileWeaponItem)return false;try{Object patch=engine.getClass().getMethod("getPlayerPatch").invoke(engine);if(patch!=null){Object cap=patch.getClass().getMethod("getHoldingItemCapability",InteractionHand.class).invoke(patch,InteractionHand.MAIN_HAND);if(!String.valueOf(cap.getClass().getMethod("getZoomInType").invoke(cap)).equals("NONE"))return false;}}catch(ReflectiveOperationException|LinkageError unavailable){return false;}try{if(attackAnimation==null)attackAnimation=Class.forName("yesman.epicfight.api.animation.types.AttackAnimation");return attackAnimation.isInstance(animation);}catch(ClassNotFoundException unavailable){return false;}}
   /**
    * The configured field of view applies only while active and not scoping, and the reticle
    * receives the result on the configured path.
    */
   public static double viewFov(double nativeFov,boolean configured){Minecraft m=Minecraft.getInstance();double result=configured&&active()&&!m.player.isScoping()?CameraControls.fov(nativeFov,m.options.fov().get(),settings().viewFov):nativeFov;if(configured)CameraReticle.fov(result);return result;}
   /**
    * Free look returns the camera's own angles. Otherwise the pitch and yaw track toward the
    * native ones based on target distance and time since lock, where entered counts ticks divided
    * by 5, so 10 ticks since lock gives 2.0.
    */
   public static double[] lockRotation(float nativePitch,float nativeYaw,boolean aiming){Minecraft m=Minecraft.getInstance();CameraAccess a=api();if(a==null||a.bk$target()==null||m.player==null)return new double[]{nativePitch,nativeYaw};if(freeLook())return new double[]{a.bk$pitch(),a.bk$yaw()};double distance=m.player.getEyePosition().distanceTo(a.bk$target().getBoundingBox().getCenter()),entered=(m.player.tickCount-enteredTick)/5.0;return new double[]{CameraPolicy.pitch(CameraPolicy.track(a.bk$pitch(),nativePitch,distance,entered),true,aiming,lowPose()),CameraPolicy.track(a.bk$yaw(),nativeYaw,distance,entered)};}
   /**
    * Retention is kept only in battle mode while the latest check passed and the target is still
    * alive and present.
    */
   public static boolean retain(){CameraAccess a=api();return epicActive()&&keep&&a!=null&&a.bk$target()!=null&&a.bk$target().isAlive()&&!a.bk$target().isRemoved();}
   public static void toggleEnabled(){setEnabled(!settings().enabled);}
   /**
    * Both cameras are released before the flag changes. Enabling in a world fails when the
    * third-person claim cannot be taken; the flag is then reverted and the claim released.
    */
   private static void setEnabled(boolean enabled){
      release(VanillaCamera.INSTANCE);
      release(nativeCamera());
      settings().enabled=enabled;
      boolean rejected=false;
      if(enabled&&Minecraft.getInstance().player!=null&&!ThirdPersonCompatibility.acquire()){settings().enabled=false;rejected=true;}
      if(!settings().enabled)ThirdPersonCompatibility.release();
      settings().save();
      // Clears all per-session state and drops the cached api so the next use fetches it again.
      keep=false;tracking=false;retention.clear();movementOrbit.reset();CameraVisibility.reset();VanillaCamera.INSTANCE.reset();viewActive=false;api=null;
      message(rejected?"Could not switch cameras safely. Keeping the other camera.":"BK camera: "+(settings().enabled?"On":ThirdPersonCompatibility.hasAlternatives()?"Other camera":"Off"));
   }
   /**
    * The new distance comes from CameraPolicy and is saved at once, then shown with one decimal.
    */
   public static void zoom(int direction){settings().distance=CameraPolicy.distance(settings().distance,direction);settings().save();message("Camera zoom: "+String.format(Locale.ROOT,"%.1f",settings().distance));}
   public static void swapShoulder(boolean aim){CameraSettings s=settings();if(aim)s.aimShoulder=CameraControls.swappedShoulder(s.aimShoulder);else s.shoulder=CameraControls.swappedShoulder(s.shoulder);s.save();message((aim?"Aiming: ":"Camera: ")+((aim?s.aimShoulder:s.shoulder)>0?"Right shoulder":"Left shoulder"));}
   /**
    * Cycles 0 to 1 to -1 and back to 0: centered, right, left.
    */
   public static void shoulder(){settings().shoulder=settings().shoulder==0?1:settings().shoulder>0?-1:0;settings().save();message(settings().shoulder==0?"Centered view":settings().shoulder>0?"Right shoulder":"Left shoulder");}
   public static void recenter(){Minecraft m=Minecraft.getInstance();CameraAccess a=api();if(a!=null&&m.player!=null&&!a.bk$locked())a.bk$rotate(m.player.getXRot(),m.player.getYRot(),true);}
   /**
    * Toggles the lock: unlocks when locked, otherwise locks the best candidate from pick(0) if
    * there is one.
    */
   public static void toggle(){CameraAccess a=api();if(a==null)return;if(a.bk$locked())a.bk$lock(false);else{LivingEntity t=pick(0);if(t!=null){a.bk$focus(t);a.bk$lock(true);}}}
   /**
    * Cycling works only while locked; it moves to the next candidate in the given direction.
    */
   public static void cycle(int direction){CameraAccess a=api();if(a==null||!a.bk$locked())return;LivingEntity t=pick(direction);if(t!=null){a.bk$focus(t);a.bk$lock(true);}}
   private static void message(String text){LocalPlayer p=Minecraft.getInstance().player;if(p!=null)p.displayClientMessage(Component.literal(text),true);}
   /**
    * Visible means a block-collider ray from the player's eyes to the target's box center hits
    * nothing; fluids are ignored.
    */
   public static boolean visible(LivingEntity t){Minecraft m=Minecraft.getInstance();if(m.player==null||m.level==null)return false;BlockHitResult hit=m.level.clip(new ClipContext(m.player.getEyePosition(),t.getBoundingBox().getCenter(),ClipContext.Block.COLLIDER,ClipContext.Fluid.NONE,m.player));return hit.getType()==HitResult.Type.MISS;}
   /**
    * Gathers attackable, pickable, visible-to-player living entities within acquireRange,
    * excluding armor stands, and gives each its yaw and pitch offset from the camera. For example,
    * a target straight along +x gives a yaw of -90 degrees. It passes the current target id only
    * when cycling and maps the chosen id back to its entity.
    */
   public static LivingEntity pick(int direction){Minecraft m=Minecraft.getInstance();CameraAccess a=api();if(a==null||m.player==null)return null;ArrayList<CameraPolicy.Candidate>candidates=new ArrayList<>();HashMap<Integer,LivingEntity>entities=new HashMap<>();for(LivingEntity t:m.level.getEntitiesOfClass(LivingEntity.class,m.player.getBoundingBox().inflate(settings().acquireRange)))if(t!=m.player&&t.isAlive()&&!t.isRemoved()&&!t.isSpectator()&&t.isPickable()&&!t.isInvisibleTo(m.player)&&m.player.canAttack(t)&&!(t instanceof ArmorStand)){Vec3 delta=t.getBoundingBox().getCenter().subtract(m.player.getEyePosition());double yaw=Math.toDegrees(Math.atan2(-delta.x,delta.z));double pitch=-Math.toDegrees(Math.atan2(delta.y,Math.hypot(delta.x,delta.z)));candidates.add(new CameraPolicy.Candidate(t.getId(),CameraPolicy.wrap(yaw-a.bk$yaw()),pitch-a.bk$pitch(),delta.length(),visible(t)));entities.put(t.getId(),t);}int current=direction!=0&&a.bk$target()!=null?a.bk$target().getId():-1;OptionalInt id=CameraPolicy.select(candidates,current,direction,settings().acquireRange);return id.isPresent()?entities.get(id.getAsInt()):null;}
   /**
    * If the Epic Fight config field cannot be read, cameraZoom defaults to 4 and any other field
    * to 0.
    */
   public static int nativeValue(String field){try{return Class.forName("yesman.epicfight.config.ClientConfig").getField(field).getInt(null);}catch(ReflectiveOperationException ignored){return field.equals("cameraZoom")?4:0;}}
   /**
    * Two steps per block of distance, so 3.2 rounds to 6.
    */
   public static int zoomSteps(){return (int)Math.round(settings().distance*2);}
   private static boolean externalController(){if(!epicPresent())return false;try{if(controllerProvider==null)controllerProvider=Class.forName("yesman.epicfight.api.client.input.InputManager").getMethod("supportsControllerInput");return Boolean.TRUE.equals(controllerProvider.invoke(null));}catch(ReflectiveOperationException|LinkageError absent){return false;}}
   /**
    * A pad counts as the controller for two seconds after its last input; otherwise Epic Fight's
    * input mode is checked for the word "controller".
    */
   public static boolean controller(){if(gamepad>=0&&System.nanoTime()-lastPadInput<2_000_000_000L)return true;if(!epicPresent())return false;try{if(inputMode==null)inputMode=Class.forName("yesman.epicfight.api.client.input.InputManager").getMethod("getInputMode");return String.valueOf(inputMode.invoke(null)).toLowerCase(Locale.ROOT).contains("controller");}catch(ReflectiveOperationException|LinkageError absent){return false;}}
   public static boolean controllerLook(){return rawPadTurning||(externalController()&&nativeControllerMode());}
   private static boolean nativeControllerMode(){try{if(inputMode==null)inputMode=Class.forName("yesman.epicfight.api.client.input.InputManager").getMethod("getInputMode");return String.valueOf(inputMode.invoke(null)).toLowerCase(Locale.ROOT).contains("controller");}catch(ReflectiveOperationException|LinkageError absent){return false;}}
   private static void resetPad(){gamepad=-1;flickTarget=null;buttons.reset();flick.reset();padY=0;padX=0;lastFrame=0;lastPadInput=0;}
   /**
    * Measures the frame time, capped at 0.1 seconds, with 0 on the first frame. It resets pad
    * state while inactive, while a screen is open or the window is unfocused, when the setting is
    * off, or when Epic Fight supplies controller input. It binds the first gamepad found and packs
    * the state of 15 buttons into a bitmask, button i at bit i.
    */
   public static void frame(){double now=System.nanoTime()/1_000_000_000d;double dt=lastFrame==0?0:Math.min(.1,now-lastFrame);lastFrame=now;renderTime=now;renderSerial++;Minecraft m=Minecraft.getInstance();if(!active()||m.screen!=null||!m.isWindowActive()||!settings().controllerCamera||externalController()){resetPad();return;}int connected=-1;for(int i=0;i<=GLFW.GLFW_JOYSTICK_LAST;i++)if(GLFW.glfwJoystickIsGamepad(i)){connected=i;break;}if(connected!=gamepad){resetPad();gamepad=connected;lastFrame=now;}if(gamepad<0)return;try(GLFWGamepadState state=GLFWGamepadState.malloc()){if(!GLFW.glfwGetGamepadState(gamepad,state)){resetPad();return;}double x=state.axes(GLFW.GLFW_GAMEPAD_AXIS_RIGHT_X),y=state.axes(GLFW.GLFW_GAMEPAD_AXIS_RIGHT_Y);int mask=0;for(int i=0;i<15;i++)if(state.buttons(i)==GLFW.GLFW_PRESS)mask|=1<<i;applyPad(x,y,mask,dt);}}
   /**
    * Applies the deadzone, then acts on button edges (freshly pressed buttons) for lock, recenter,
    * shoulder and zoom. While locked on outside free look, a stick flick cycles targets, and the
    * flick state resets whenever the target changes. Otherwise the stick turns the camera scaled
    * by dt, and the finally block clears rawPadTurning even if the turn throws.
    */
   private static void applyPad(double rawX,double rawY,int pressed,double dt){CameraPolicy.Stick s=CameraPolicy.stick(rawX,rawY,settings().deadzone);padX=s.x();padY=s.y();if(s.magnitude()>0||pressed!=0)lastPadInput=System.nanoTime();int edges=buttons.sample(pressed);if(CameraPolicy.Buttons.pressed(edges,settings().padLock))toggle();if(CameraPolicy.Buttons.pressed(edges,settings().padRecenter))recenter();boolean shoulderAiming=api()!=null&&aiming(api().bk$aiming());if(CameraPolicy.Buttons.pressed(edges,shoulderAiming?settings().padAimShoulder:settings().padShoulder))swapShoulder(shoulderAiming);if(CameraPolicy.Buttons.pressed(edges,settings().padNear))zoom(-1);if(CameraPolicy.Buttons.pressed(edges,settings().padFar))zoom(1);CameraAccess a=api();if(a==null)return;UUID target=a.bk$locked()&&!freeLook()&&a.bk$target()!=null?a.bk$target().getUUID():null;if(!Objects.equals(flickTarget,target)){flickTarget=target;flick.reset();}if(target!=null){int direction=flick.sample(rawX);if(direction!=0)cycle(direction);}else if(dt>0&&s.magnitude()>0){rawPadTurning=true;try{boolean aimed=aiming(a.bk$aiming());a.bk$turn(s.x()*CameraControls.padLookRate(settings().yawSpeed,settings().aimYawScale,aimed)*dt/.15,s.y()*CameraControls.padLookRate(settings().pitchSpeed,settings().aimPitchScale,aimed)*dt/.15);}finally{rawPadTurning=false;}}}
   /**
    * Assist applies only to controller look while unlocked and moving the stick. It targets
    * pick(0), skipping players and hidden targets, and only within 8 degrees. Input is slowed by
    * friction and pulled toward the target by at most pull, so a full stick deflection of 1 gives
    * intent 0.15 and pull 0.012 / 0.15 = 0.08.
    */
   public static double[] assisted(double x,double y){Minecraft m=Minecraft.getInstance();CameraAccess a=api();if(!active()||a==null||a.bk$locked()||!controllerLook()||!settings().aimAssist||Math.hypot(x,y)<.001)return new double[]{x,y};LivingEntity target=pick(0);if(target==null||target instanceof Player||!visible(target))return new double[]{x,y};Vec3 d=target.getBoundingBox().getCenter().subtract(m.player.getEyePosition());double yaw=CameraPolicy.wrap(Math.toDegrees(Math.atan2(-d.x,d.z))-a.bk$yaw()),pitch=-Math.toDegrees(Math.atan2(d.y,Math.hypot(d.x,d.z)))-a.bk$pitch(),angle=Math.hypot(yaw,pitch);if(angle>8)return new double[]{x,y};double f=CameraPolicy.friction(angle,8,settings().friction),intent=Math.hypot(x,y)*.15,pull=Math.min(.12,intent*.08)/.15;return new double[]{x*f+CameraPolicy.clamp(yaw,-pull,pull),y*f+CameraPolicy.clamp(pitch,-pull,pull)};}
}
