// Stand-in for Epic Fight's OpenMatrix4f: only what er_animations calls.
package yesman.epicfight.api.utils.math;

import net.minecraft.world.phys.Vec3;
import org.joml.Matrix4f;
import org.joml.Vector3f;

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

    /** The inverse of src, into dest or a new matrix when dest is null. */
    public static OpenMatrix4f invert(OpenMatrix4f src, OpenMatrix4f dest) {
        if (dest == null) dest = new OpenMatrix4f();
        src.matrix.invert(dest.matrix);
        return dest;
    }

    /** The point transformed by the matrix. */
    public static Vec3 transform(OpenMatrix4f matrix, Vec3 point) {
        Vector3f v = matrix.matrix.transformPosition(new Vector3f((float) point.x, (float) point.y, (float) point.z));
        return new Vec3(v.x, v.y, v.z);
    }

    /** Turns this matrix by the angle in degrees about the axis. */
    public OpenMatrix4f rotateDeg(float degrees, Vec3f axis) {
        matrix.rotate((float) Math.toRadians(degrees), axis.x, axis.y, axis.z);
        return this;
    }

    /** this = this * other. */
    public OpenMatrix4f mulBack(OpenMatrix4f other) { return mul(this, other, this); }

    /** this = other * this. */
    public OpenMatrix4f mulFront(OpenMatrix4f other) { return mul(other, this, this); }

    /** A copy of this matrix without its translation. */
    public OpenMatrix4f removeTranslation() {
        return new OpenMatrix4f(new Matrix4f(matrix).setTranslation(0.0F, 0.0F, 0.0F));
    }
}
