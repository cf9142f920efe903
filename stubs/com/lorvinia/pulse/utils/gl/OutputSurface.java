// Stand-in for the Lorvinia decoder output surface (com.lorvinia.pulse.utils.gl.OutputSurface): no GL texture.
package com.lorvinia.pulse.utils.gl;

import android.view.Surface;

public class OutputSurface {
    private Surface surface;

    public boolean create(GLContext context) {
        return context != null;
    }

    public Surface getSurface() {
        return surface;
    }

    public void awaitNewImage() {
    }

    public void drawImageToSurface(int width, int height) {
    }

    public void release() {
        surface = null;
    }
}
