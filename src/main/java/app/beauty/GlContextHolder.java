/*
 * Owns a dispatch queue and, inside a task on that queue, creates a GL context from the engine's
 * main EGL context and makes it current. init and release are meant as a pair, since release uses
 * the queue and context that init created.
 */
package app.beauty;

import com.lorvinia.pulse.DispatchQueue;
import com.lorvinia.pulse.Engine;
import com.lorvinia.pulse.utils.gl.GLContext;

public class GlContextHolder {
    private GLContext glContext;
    private DispatchQueue queue;
    private boolean ready = false;

    public GLContext getGlContext() {
        return this.glContext;
    }

    public DispatchQueue getQueue() {
        return this.queue;
    }

    public boolean init() {
        // A non-null queue means init already ran, so repeat calls return false and create
        // nothing.
        if (this.queue != null) {
            return false;
        }
        this.queue = new DispatchQueue();
        // runSync waits for the task, so ready is already set when the return below reads it.
        this.queue.runSync(new Runnable() {
            @Override
            public void run() {
                GlContextHolder.this.glContext = new GLContext();
                GlContextHolder.this.glContext.createForRender(Engine.getInstance().getMainGLContext().getEGLContext());
                GlContextHolder.this.glContext.makeCurrent();
                GlContextHolder.this.ready = true;
            }
        });
        return this.ready;
    }

    public void release() {
        this.queue.runSync(new Runnable() {
            @Override
            public void run() {
                GlContextHolder.this.glContext.unMakeCurrent();
                GlContextHolder.this.glContext.destroy();
            }
        });
        this.queue.quit();
        this.queue = null;
    }
}
