/*
 * Thin subclass of Glide's RequestBuilder whose every override calls the superclass and casts the
 * result back to AppRequestBuilder. Callers can chain calls without losing the subclass type. No
 * state is added, so the behaviour is exactly the superclass's. The casts hold only while each
 * superclass method returns this builder or a copy of the same runtime class. A superclass method
 * that returned a different builder type would fail with a ClassCastException at the cast.
 */
package app.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import e2.j_2;

import java.io.File;

/**
 * TranscodeType is the resource type the request finally delivers, and it is passed through
 * unchanged to the superclass.
 */
public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {

    /**
     * Package-private, so only code in app.glide can create one; AppRequestManager.as does so,
     * passing itself as the owning manager.
     */
    AppRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public AppRequestBuilder<TranscodeType> s0(boolean isAutoCloneEnabled) {
        // The raw cast drops the generic argument, which is why the compiler accepts it; the
        // runtime check covers only the class, not TranscodeType.
        return (AppRequestBuilder) super.s0(isAutoCloneEnabled);
    }

    @Override
    public AppRequestBuilder<TranscodeType> t0(t2.h_2<TranscodeType> listener) {
        return (AppRequestBuilder) super.t0(listener);
    }

    @Override
    public AppRequestBuilder<TranscodeType> a(t2.a_2<?> requestOptions) {
        return (AppRequestBuilder) super.a(requestOptions);
    }

    @Override
    public AppRequestBuilder<TranscodeType> c() {
        return (AppRequestBuilder) super.c();
    }

    @Override
    public AppRequestBuilder<TranscodeType> d() {
        return (AppRequestBuilder) super.d();
    }

    @Override
    public AppRequestBuilder<TranscodeType> e() {
        return (AppRequestBuilder) super.e();
    }

    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        // The cast works because Object.clone keeps the runtime class, so a copy of an
        // AppRequestBuilder is still one.
        return (AppRequestBuilder) super.clone();
    }

    @Override
    public AppRequestBuilder<TranscodeType> g(Class<?> resourceClass) {
        return (AppRequestBuilder) super.g(resourceClass);
    }

    @Override
    public AppRequestBuilder<TranscodeType> h(j_2 strategy) {
        return (AppRequestBuilder) super.h(strategy);
    }

    @Override
    public AppRequestBuilder<TranscodeType> i() {
        return (AppRequestBuilder) super.i();
    }

    @Override
    public AppRequestBuilder<TranscodeType> j() {
        return (AppRequestBuilder) super.j();
    }

    @Override
    public AppRequestBuilder<TranscodeType> k(l2.m_2 downsampleStrategy) {
        return (AppRequestBuilder) super.k(downsampleStrategy);
    }

    @Override
    public AppRequestBuilder<TranscodeType> l(int resourceId) {
        return (AppRequestBuilder) super.l(resourceId);
    }

    @Override
    public AppRequestBuilder<TranscodeType> m(Drawable drawable) {
        return (AppRequestBuilder) super.m(drawable);
    }

    @Override
    public AppRequestBuilder<TranscodeType> A0(RequestBuilder<TranscodeType> requestBuilder) {
        return (AppRequestBuilder) super.A0(requestBuilder);
    }

    @Override
    public AppRequestBuilder<TranscodeType> n(com.bumptech.glide.load.b_2 format) {
        return (AppRequestBuilder) super.n(format);
    }

    @Override
    public AppRequestBuilder<TranscodeType> I0(t2.h_2<TranscodeType> listener) {
        return (AppRequestBuilder) super.I0(listener);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(File file) {
        return (AppRequestBuilder) super.load(file);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(Integer resourceId) {
        return (AppRequestBuilder) super.load(resourceId);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(Object model) {
        return (AppRequestBuilder) super.load(model);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(String string) {
        return (AppRequestBuilder) super.load(string);
    }

    @Override
    public AppRequestBuilder<TranscodeType> T() {
        return (AppRequestBuilder) super.T();
    }

    @Override
    public AppRequestBuilder<TranscodeType> U() {
        return (AppRequestBuilder) super.U();
    }

    @Override
    public AppRequestBuilder<TranscodeType> V() {
        return (AppRequestBuilder) super.V();
    }

    @Override
    public AppRequestBuilder<TranscodeType> W() {
        return (AppRequestBuilder) super.W();
    }

    @Override
    public AppRequestBuilder<TranscodeType> Z(int size) {
        return (AppRequestBuilder) super.Z(size);
    }

    @Override
    public AppRequestBuilder<TranscodeType> a0(int overrideWidth, int overrideHeight) {
        return (AppRequestBuilder) super.a0(overrideWidth, overrideHeight);
    }

    @Override
    public AppRequestBuilder<TranscodeType> b0(int resourceId) {
        return (AppRequestBuilder) super.b0(resourceId);
    }

    @Override
    public AppRequestBuilder<TranscodeType> c0(Drawable drawable) {
        return (AppRequestBuilder) super.c0(drawable);
    }

    @Override
    public AppRequestBuilder<TranscodeType> d0(com.bumptech.glide.h_2 priority) {
        return (AppRequestBuilder) super.d0(priority);
    }

    @Override
    public <Y> AppRequestBuilder<TranscodeType> j0(c2.d_2<Y> option, Y value) {
        return (AppRequestBuilder) super.j0(option, value);
    }

    @Override
    public AppRequestBuilder<TranscodeType> k0(c2.c_2 key) {
        return (AppRequestBuilder) super.k0(key);
    }

    @Override
    public AppRequestBuilder<TranscodeType> l0(float sizeMultiplier) {
        return (AppRequestBuilder) super.l0(sizeMultiplier);
    }

    @Override
    public AppRequestBuilder<TranscodeType> m0(boolean useAnimationPool) {
        return (AppRequestBuilder) super.m0(useAnimationPool);
    }

    @Override
    public AppRequestBuilder<TranscodeType> n0(Resources.Theme theme) {
        return (AppRequestBuilder) super.n0(theme);
    }

    @Override
    public AppRequestBuilder<TranscodeType> o0(c2.h_2<Bitmap> transformation) {
        return (AppRequestBuilder) super.o0(transformation);
    }
}
