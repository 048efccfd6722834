// Stand-in for com.ypy.eventbus.EventBus (a repackaged copy of greenrobot EventBus 2.x, which no
// registry serves under this name). Every call is handed on to greenrobot
// de.greenrobot.event.EventBus 2.4.0, so subscribers' onEvent / onEventMainThread methods are
// found and called by greenrobot as they were by the original.
package com.ypy.eventbus;

public class EventBus {

    private static final EventBus defaultInstance = new EventBus(de.greenrobot.event.EventBus.getDefault());

    private final de.greenrobot.event.EventBus bus;

    private EventBus(de.greenrobot.event.EventBus bus) {
        this.bus = bus;
    }

    public static EventBus getDefault() {
        return defaultInstance;
    }

    public void register(Object subscriber) {
        bus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public void post(Object event) {
        bus.post(event);
    }
}
