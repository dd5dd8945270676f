package com.er.camera;

/** Available only when the com.bk camera client class is absent from the classpath. */
public final class CameraRuntime {
    private CameraRuntime() {}

    /**
     * Resolved once when the class initializes, so later classpath changes are not seen.
     */
    private static final boolean AVAILABLE = available(CameraRuntime.class.getClassLoader());

    public static boolean available() {
        return AVAILABLE;
    }

    static boolean available(ClassLoader loader) {
        return loader.getResource("com/bk/camera/client/CameraClient.class") == null;
    }
}
