package com.tj.cn.baseframework.bus.base;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps observers by key; a second observer under the same key replaces the first. Sensors
 * notify from their worker threads while screens bind and unbind, so the map is guarded and each
 * notification runs over a snapshot taken under the lock.
 */
public class Subject<O extends Observer> {

    private final Map<String, O> observers = new LinkedHashMap<>();

    public Subject() {
    }

    public void addObserver(String key, O observer) {
        if (key == null || observer == null) {
            return;
        }
        synchronized (observers) {
            observers.put(key, observer);
        }
    }

    public void removeObserver(String key) {
        synchronized (observers) {
            observers.remove(key);
        }
    }

    public void notifySubject(ObserverNotify<O> notify) {
        List<O> snapshot;
        synchronized (observers) {
            snapshot = new ArrayList<>(observers.values());
        }
        for (O observer : snapshot) {
            notify.notify(observer);
        }
    }
}
