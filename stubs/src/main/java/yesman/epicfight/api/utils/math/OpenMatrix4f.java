// Stand-in for Epic Fight's OpenMatrix4f: only what er_animations calls.
package yesman.epicfight.api.utils.math;

import org.joml.Matrix4f;

public class OpenMatrix4f {
    public final Matrix4f matrix;

    public OpenMatrix4f() {
        this(new Matrix4f());
    }

    public OpenMatrix4f(Matrix4f matrix) {
        this.matrix = matrix;
    }

    /** dest = left * right; a new matrix when dest is null. */
    public static OpenMatrix4f mul(OpenMatrix4f left, OpenMatrix4f right, OpenMatrix4f dest) {
        if (dest == null) dest = new OpenMatrix4f();
        left.matrix.mul(right.matrix, dest.matrix);
        return dest;
    }
}
