// Stand-in for the Lorvinia EGL context (com.lorvinia.pulse.utils.gl.GLContext): no EGL, only state.
package com.lorvinia.pulse.utils.gl;

import android.view.Surface;

public class GLContext {
    private boolean created;
    private boolean current;
    private long presentationTime;

    public boolean createForRender() {
        return createForRender(null);
    }

    public boolean createForRender(Object sharedEglContext) {
        created = true;
        return true;
    }

    public boolean createForEncoder(Object sharedEglContext, Surface surface) {
        created = true;
        return true;
    }

    public boolean makeCurrent() {
        current = created;
        return current;
    }

    public void unMakeCurrent() {
        current = false;
    }

    public boolean swapBuffers() {
        return created;
    }

    public void setPresentationTime(long nsecs) {
        presentationTime = nsecs;
    }

    public Object getEGLContext() {
        return this;
    }

    public void destroy() {
        created = false;
        current = false;
    }
}
