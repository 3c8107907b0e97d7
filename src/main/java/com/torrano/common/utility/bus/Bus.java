/*
 * Singleton list of listeners. sendEvent hands each event to every registered listener in the
 * order they were added, with no filtering by type, so each listener checks the event's class
 * itself.
 */
package com.torrano.common.utility.bus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide event bus; events reach the listeners on the poster's thread.
 */
public class Bus {
    private static final Bus instance = new Bus();
    /**
     * Copy-on-write lets a listener add or remove listeners during sendEvent without a
     * ConcurrentModificationException; the running loop keeps the snapshot it started with.
     */
    private final List<IBusListener> listeners = new CopyOnWriteArrayList<>();

    public static Bus getInstance() {
        return instance;
    }

    public void addListener(IBusListener listener) {
        // contains compares with equals, so a listener added twice is kept once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(IBusListener listener) {
        listeners.remove(listener);
    }

    public void sendEvent(BusEvent event) {
        for (IBusListener listener : listeners) {
            // An exception thrown by one listener stops delivery to the listeners after it.
            listener.onBusEvent(event);
        }
    }
}
