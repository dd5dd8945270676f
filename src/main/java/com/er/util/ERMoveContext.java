package com.er.util;

/** Per-thread flags that hold only for the length of one entity move. */
public final class ERMoveContext {
    /** While set, a sneaking player's move is not held back at block edges. */
    public static final ThreadLocal<Boolean> BYPASS_SNEAK_EDGE = ThreadLocal.withInitial(() -> Boolean.FALSE);

    private ERMoveContext() {}
}
