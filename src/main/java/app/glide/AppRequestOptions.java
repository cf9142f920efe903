/*
 * Request options subclass whose overrides each call the superclass and cast the result to
 * AppRequestOptions. Chained option calls keep the subclass type. AppRequestManager.z relies on a
 * to copy plain options onto a fresh instance of this class. No fields are added, so all option
 * state is held by the superclass. The casts assume each superclass method returns this object or
 * a copy of the same runtime class.
 */
package app.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import e2.j_2;

import l2.m_2;

import t2.i_2;

/**
 * Declared final, so AppRequestOptions is the exact runtime class every cast below expects, and no
 * subclass can change these overrides.
 */
public final class AppRequestOptions extends i_2 {

    @Override
    public AppRequestOptions h(j_2 strategy) {
        return (AppRequestOptions) super.h(strategy);
    }

    @Override
    public AppRequestOptions j() {
        return (AppRequestOptions) super.j();
    }

    @Override
    public AppRequestOptions k(m_2 downsampleStrategy) {
        return (AppRequestOptions) super.k(downsampleStrategy);
    }

    @Override
    public AppRequestOptions l(int resourceId) {
        return (AppRequestOptions) super.l(resourceId);
    }

    @Override
    public AppRequestOptions m(Drawable drawable) {
        return (AppRequestOptions) super.m(drawable);
    }

    @Override
    public AppRequestOptions T() {
        return (AppRequestOptions) super.T();
    }

    @Override
    public AppRequestOptions U() {
        return (AppRequestOptions) super.U();
    }

    @Override
    public AppRequestOptions V() {
        return (AppRequestOptions) super.V();
    }

    @Override
    public AppRequestOptions W() {
        return (AppRequestOptions) super.W();
    }

    @Override
    public AppRequestOptions a0(int overrideWidth, int overrideHeight) {
        return (AppRequestOptions) super.a0(overrideWidth, overrideHeight);
    }

    @Override
    public AppRequestOptions b0(int resourceId) {
        return (AppRequestOptions) super.b0(resourceId);
    }

    @Override
    public AppRequestOptions c0(Drawable drawable) {
        return (AppRequestOptions) super.c0(drawable);
    }

    @Override
    public AppRequestOptions d0(com.bumptech.glide.h_2 priority) {
        return (AppRequestOptions) super.d0(priority);
    }

    @Override
    public <Y> AppRequestOptions j0(c2.d_2<Y> option, Y value) {
        return (AppRequestOptions) super.j0(option, value);
    }

    @Override
    public AppRequestOptions k0(c2.c_2 key) {
        return (AppRequestOptions) super.k0(key);
    }

    @Override
    public AppRequestOptions l0(float sizeMultiplier) {
        return (AppRequestOptions) super.l0(sizeMultiplier);
    }

    @Override
    public AppRequestOptions m0(boolean useAnimationPool) {
        return (AppRequestOptions) super.m0(useAnimationPool);
    }

    @Override
    public AppRequestOptions n0(Resources.Theme theme) {
        return (AppRequestOptions) super.n0(theme);
    }

    @Override
    public AppRequestOptions o0(c2.h_2<Bitmap> transformation) {
        return (AppRequestOptions) super.o0(transformation);
    }

    @Override
    public AppRequestOptions s0(boolean flag) {
        return (AppRequestOptions) super.s0(flag);
    }

    @Override
    public AppRequestOptions a(t2.a_2<?> other) {
        return (AppRequestOptions) super.a(other);
    }

    @Override
    public AppRequestOptions b() {
        return (AppRequestOptions) super.b();
    }

    @Override
    public AppRequestOptions clone() {
        return (AppRequestOptions) super.clone();
    }

    @Override
    public AppRequestOptions g(Class<?> resourceClass) {
        return (AppRequestOptions) super.g(resourceClass);
    }
}
