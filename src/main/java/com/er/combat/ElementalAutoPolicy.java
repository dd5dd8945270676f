package com.er.combat;

/** Recognizes generated weapon animations whose id names an automatic attack slot. */
public final class ElementalAutoPolicy {
    private ElementalAutoPolicy() {}

    /**
     * Detects ids such as {@code auto1} or {@code greataxe_auto_3}: the word "auto", an optional
     * underscore and a number not starting with 0, without catching {@code two_hand_twohand_auto}.
     */
    public static boolean isAuto(String namespace, String path) {
        if (!"er_animations".equals(namespace) || path == null) return false;
        int end = path.length();
        int start = end;
        while (start > 0) {
            char ch = path.charAt(start - 1);
            if (ch < '0' || ch > '9') break;
            start--;
        }
        // Trailing digits are required, and a leading zero is rejected, so "auto0" and "auto01" do
        // not match.
        if (start == end || path.charAt(start) == '0') return false;
        // At most one underscore may separate "auto" from the number.
        int stem = start > 0 && path.charAt(start - 1) == '_' ? start - 1 : start;
        if (stem < 4 || !path.regionMatches(stem - 4, "auto", 0, 4)) return false;
        int boundary = stem - 4;
        // For "greataxe_auto_3", "auto" begins at index 9 after '_', so it matches, while "xauto1"
        // does not.
        return boundary == 0 || path.charAt(boundary - 1) == '_' || path.charAt(boundary - 1) == '/';
    }
}
