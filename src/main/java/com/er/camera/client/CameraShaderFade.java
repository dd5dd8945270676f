/*
 * Connects the camera fade to the Iris shader-pack API, found by reflection under two package
 * names. shaderPack and shadowPass report false whenever the API is absent or a reflective call
 * fails. fade turns the current CameraVisibility state into a fade amount, and upload and
 * clearActive write it into the ShaderFadeSource uniform of a GL program.
 */
package com.er.camera.client;

import com.er.camera.ShaderFadeSource;

import java.lang.reflect.Method;

import org.lwjgl.opengl.GL20;

/** Optional Iris shader-pack compatibility, looked up by reflection. */
public final class CameraShaderFade {
    /**
     * resolved is set before the lookup, so a failed lookup is never retried and the methods
     * simply stay null.
     */
    private static Method instance, inUse, shadow; private static boolean resolved;
    public static long maskedDraws, uniformUploads; private CameraShaderFade() {}
    private static void resolve() {
        if (resolved) return; resolved = true;
        // The first class name that loads with all three methods wins, and the return stops the
        // loop there.
        for (String name : new String[]{"net.irisshaders.iris.api.v0.IrisApi","net.coderbot.iris.api.v0.IrisApi"}) try {
            var api = Class.forName(name); instance = api.getMethod("getInstance"); inUse = api.getMethod("isShaderPackInUse"); shadow = api.getMethod("isRenderingShadowPass"); return;
        } catch (ReflectiveOperationException | LinkageError ignored) { }
    }
    public static boolean shaderPack() { resolve(); try { return instance != null && Boolean.TRUE.equals(inUse.invoke(instance.invoke(null))); } catch (ReflectiveOperationException | LinkageError absent) { return false; } }
    public static boolean shadowPass() { resolve(); try { return instance != null && Boolean.TRUE.equals(shadow.invoke(instance.invoke(null))); } catch (ReflectiveOperationException | LinkageError absent) { return false; } }
    public static int location(int program) { return GL20.glGetUniformLocation(program, ShaderFadeSource.UNIFORM); }
    /**
     * Only a masked state fades through the shader, for example alpha 0.25 gives 0.75; without a
     * state, or when unmasked, it gives 0.
     */
    public static float fade() { CameraVisibility.State s = CameraVisibility.current(); return s != null && s.masked ? 1 - s.alpha : 0; }
    public static void upload(int location) { if (location >= 0) { GL20.glUniform1f(location, fade()); uniformUploads++; } }
    /**
     * Uses whatever program is bound now, where 0 means none; unlike upload, it does not count
     * toward uniformUploads.
     */
    public static void clearActive() { int p = GL20.glGetInteger(GL20.GL_CURRENT_PROGRAM); if (p > 0) { int l = location(p); if (l >= 0) GL20.glUniform1f(l, fade()); } }
}
