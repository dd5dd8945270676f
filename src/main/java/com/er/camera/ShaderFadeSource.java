/*
 * Rewrites shader source so surfaces can be dithered out by a float uniform. The sources are
 * joined, comments are blanked, and then the first main definition is located. A uniform
 * declaration is inserted before main, and a discard block at the start of its body. The discard
 * block tests each pixel against a fixed 4x4 threshold pattern.
 */
package com.er.camera;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Adds a deterministic four-by-four screen-space discard to surface shaders. */
public final class ShaderFadeSource {
    public static final String UNIFORM = "bkCameraFade";
    private static final Pattern MAIN = Pattern.compile(
            "\\bvoid\\s+main\\s*\\(\\s*(?:void\\s*)?\\)\\s*\\{"
    );

    private ShaderFadeSource() {}

    public static List<String> patch(List<String> sources) {
        String joined = String.join("", sources);
        // An existing declaration means the source is already patched, so patching twice returns
        // the input unchanged.
        if (joined.contains("uniform float " + UNIFORM)) return sources;

        // Comments become spaces of equal length, so match offsets still index joined and a main
        // inside a comment is ignored. Newlines are kept.
        StringBuilder masked = new StringBuilder(joined);
        boolean line = false;
        boolean block = false;
        for (int i = 0; i < joined.length(); i++) {
            char current = joined.charAt(i);
            char next = i + 1 < joined.length() ? joined.charAt(i + 1) : '\0';
            if (line) {
                if (current == '\n') line = false;
                else masked.setCharAt(i, ' ');
            } else if (block) {
                if (current == '*' && next == '/') {
                    masked.setCharAt(i++, ' ');
                    masked.setCharAt(i, ' ');
                    block = false;
                } else if (current != '\n' && current != '\r') {
                    masked.setCharAt(i, ' ');
                }
            } else if (current == '/' && (next == '/' || next == '*')) {
                line = next == '/';
                block = next == '*';
                masked.setCharAt(i++, ' ');
                masked.setCharAt(i, ' ');
            }
        }

        Matcher main = MAIN.matcher(masked);
        // Without a main, the sources come back unchanged.
        if (!main.find()) return sources;

        String declaration = "\nuniform float " + UNIFORM + ";\n";
        // Example: pixel (0, 0) gives a threshold of 0.5 / 16 = 0.03125, so it is discarded once
        // the uniform exceeds that.
        String discard = """

                if (%s > 0.0) {
                 vec2 bkPixel = floor(mod(gl_FragCoord.xy, 4.0));
                 vec2 bkLow = mod(bkPixel, 2.0); vec2 bkHigh = floor(bkPixel / 2.0);
                 float bkA = 2.0 * bkLow.x + 3.0 * bkLow.y - 4.0 * bkLow.x * bkLow.y;
                 float bkB = 2.0 * bkHigh.x + 3.0 * bkHigh.y - 4.0 * bkHigh.x * bkHigh.y;
                 if ((4.0 * bkA + bkB + 0.5) / 16.0 < %s) discard;
                }
                """.formatted(UNIFORM, UNIFORM);

        // A patched result is always one string holding all the joined sources.
        return List.of(
                joined.substring(0, main.start())
                        + declaration
                        + joined.substring(main.start(), main.end())
                        + discard
                        + joined.substring(main.end())
        );
    }
}
