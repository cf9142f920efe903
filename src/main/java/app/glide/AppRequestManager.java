/*
 * Request manager that makes every builder it hands out an AppRequestBuilder. Its as override is
 * the single place where these builders are constructed. The typed shortcuts and load overloads
 * call the superclass and cast, so they rely on the superclass creating builders through as.
 * Options passed to z are always stored as AppRequestOptions, and plain options are copied into a
 * new instance first.
 */
package app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.io.File;

import t2.i_2;

/**
 * 继承RequestManager，使用RequestBuilder、RequestOptions的子类
 *
 */
public class AppRequestManager extends RequestManager {

    public AppRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public <ResourceType> AppRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // Passes this manager as the owner; the inherited fields a and b fill the Glide and
        // Context slots of the package-private AppRequestBuilder constructor.
        return new AppRequestBuilder<>(a, this, resourceClass, b);
    }

    @Override
    public AppRequestBuilder<Bitmap> e() {
        // The cast is valid only if the superclass builds this builder through the as override
        // above; otherwise it would throw ClassCastException.
        return (AppRequestBuilder) super.e();
    }

    @Override
    public AppRequestBuilder<Drawable> k() {
        return (AppRequestBuilder) super.k();
    }

    @Override
    public AppRequestBuilder<p2.c_2> l() {
        return (AppRequestBuilder) super.l();
    }

    @Override
    public AppRequestBuilder<Drawable> load(File file) {
        return (AppRequestBuilder) super.load(file);
    }

    @Override
    public AppRequestBuilder<Drawable> load(Integer resourceId) {
        return (AppRequestBuilder) super.load(resourceId);
    }

    @Override
    public AppRequestBuilder<Drawable> load(Object model) {
        return (AppRequestBuilder) super.load(model);
    }

    @Override
    public AppRequestBuilder<Drawable> load(String string) {
        return (AppRequestBuilder) super.load(string);
    }

    @Override
    protected void z(i_2 requestOptions) {
        // Options that are already AppRequestOptions pass through as they are. Any other options
        // are applied onto a fresh AppRequestOptions through its a method, so the caller's object
        // is not the one stored.
        super.z(requestOptions instanceof AppRequestOptions ? requestOptions : new AppRequestOptions().a(requestOptions));
    }
}
