/*
 * The edge cross product AB × AC gives the normal implied by the winding, and a triangle counts as
 * reversed when that normal opposes the given one.
 */
package com.er.camera;

/** Identifies triangles whose winding points against the given normal. */
public final class CameraTriangleFacing {
    private CameraTriangleFacing() {}

    public static boolean reversed(
            double abx,
            double aby,
            double abz,
            double acx,
            double acy,
            double acz,
            double nx,
            double ny,
            double nz
    ) {
        double normalX = aby * acz - abz * acy;
        double normalY = abz * acx - abx * acz;
        double normalZ = abx * acy - aby * acx;
        double areaSquared = normalX * normalX + normalY * normalY + normalZ * normalZ;
        double expectedSquared = nx * nx
                + ny * ny
                + nz * nz;
        // Near-zero area or a zero normal gives false. The dot product must fall below -1e-5 times
        // both lengths, so near-perpendicular cases stay unreversed.
        return areaSquared > 1.0E-20
                && expectedSquared > 1.0E-20
                && normalX * nx + normalY * ny + normalZ * nz
                < -1.0E-5 * Math.sqrt(areaSquared * expectedSquared);
    }
}
