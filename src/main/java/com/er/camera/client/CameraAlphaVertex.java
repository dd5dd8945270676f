package com.er.camera.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

/**
 * Hands every vertex call on to its delegate, with the colour alpha scaled by the fade. A flat
 * target has no colour element (POSITION_TEX), so its colour calls pass through unchanged.
 */
final class CameraAlphaVertex implements VertexConsumer {
    private final VertexConsumer delegate;
    private final float alpha;
    private final boolean flat;

    CameraAlphaVertex(VertexConsumer delegate, float alpha, boolean flat) {
        this.delegate = delegate;
        this.alpha = alpha;
        this.flat = flat;
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        delegate.addVertex(x, y, z);
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int a) {
        delegate.setColor(red, green, blue, flat ? a : Math.round(a * alpha));
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        delegate.setUv(u, v);
        return this;
    }

    @Override
    public VertexConsumer setUv1(int u, int v) {
        delegate.setUv1(u, v);
        return this;
    }

    @Override
    public VertexConsumer setUv2(int u, int v) {
        delegate.setUv2(u, v);
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        delegate.setNormal(x, y, z);
        return this;
    }
}
