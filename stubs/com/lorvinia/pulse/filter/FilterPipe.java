// Stand-in for the Lorvinia filter chain (com.lorvinia.pulse.filter.FilterPipe): filters by slot; processing passes
// the frame through (no GL) as a new Image handle, so the caller may release its input.
package com.lorvinia.pulse.filter;

import com.lorvinia.pulse.Engine;
import com.lorvinia.pulse.utils.gl.GLContext;

import java.util.Map;
import java.util.TreeMap;

public class FilterPipe {
    private final Map<Integer, Filter> filters = new TreeMap<>();
    private boolean created;

    public boolean create() {
        created = true;
        return true;
    }

    public GLContext getContext() {
        return Engine.getInstance().getMainGLContext();
    }

    public synchronized Filter getFilter(int slot) {
        return filters.get(slot);
    }

    public synchronized boolean addFilter(int slot, Filter filter) {
        if (!created || filter == null) return false;
        filters.put(slot, filter);
        return true;
    }

    public synchronized void deleteFilter(int slot) {
        filters.remove(slot);
    }

    public synchronized void clearFilters() {
        filters.clear();
    }

    public Image process(Image in) {
        return in == null || in.getBitmap() == null ? in : new Image(in.getBitmap());
    }

    public void destroy() {
        clearFilters();
        created = false;
    }
}
