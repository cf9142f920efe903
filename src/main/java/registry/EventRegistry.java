package registry;

import org.greenrobot.eventbus.EventBus;

/**
 * Registration with the app bus (EventBus.getDefault()) that tolerates repeats: a subscriber
 * already registered is not registered again (the bus would throw), unless replace asks to drop
 * the earlier registration first.
 */
public class EventRegistry {
    private static final EventRegistry sInstance = new EventRegistry();

    public static EventRegistry getInstance() {
        return sInstance;
    }

    public void register(Object subscriber, boolean replace) {
        EventBus bus = EventBus.getDefault();
        if (bus.isRegistered(subscriber)) {
            if (!replace) {
                return;
            }
            bus.unregister(subscriber);
        }
        bus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }
}
