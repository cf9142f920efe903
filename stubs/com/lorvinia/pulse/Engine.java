// Stand-in for the Lorvinia render engine (com.lorvinia.pulse.Engine): no GL, just the shared main context object.
package com.lorvinia.pulse;

import com.lorvinia.pulse.utils.gl.GLContext;

public class Engine {
    private static final Engine INSTANCE = new Engine();
    private GLContext mainContext;

    public static Engine getInstance() {
        return INSTANCE;
    }

    public synchronized boolean init(Object eglContext) {
        if (mainContext == null) {
            mainContext = new GLContext();
            mainContext.createForRender(eglContext);
        }
        return true;
    }

    public synchronized void release() {
        if (mainContext != null) {
            mainContext.destroy();
            mainContext = null;
        }
    }

    public synchronized GLContext getMainGLContext() {
        if (mainContext == null) init(null);
        return mainContext;
    }
}
