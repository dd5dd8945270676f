package com.er.camera.client;

/** Detects Epic Fight without requiring it on the runtime classpath. */
public final class CameraCompatibility {
    private CameraCompatibility() {
    }

    /**
     * Looks for the class file as a resource, so no Epic Fight class gets loaded during the check.
     */
    private static final boolean EPIC = CameraCompatibility.class.getClassLoader()
            .getResource("yesman/epicfight/client/ClientEngine.class") != null;

    public static boolean epicPresent() {
        return EPIC;
    }
}
