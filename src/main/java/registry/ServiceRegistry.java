package registry;

import java.util.ArrayList;
import java.util.List;

/** Services registered at startup; with replace, an earlier service of the same class is dropped. */
public class ServiceRegistry {
    private static final ServiceRegistry sInstance = new ServiceRegistry();
    private final List<Object> mServices = new ArrayList<>();

    public static ServiceRegistry getInstance() {
        return sInstance;
    }

    public synchronized void register(Object service, boolean replace) {
        if (replace) {
            for (int i = mServices.size() - 1; i >= 0; i--) {
                if (mServices.get(i).getClass() == service.getClass()) {
                    mServices.remove(i);
                }
            }
        }
        mServices.add(service);
    }
}
