package com.lanvitec.property;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 配置事件分发：把属性的设置和删除交给每个监听器
 */
public final class PropertyEventDispatcher {

    public enum EventType {
        property_set,
        property_deleted
    }

    private static final List<PropertyEventListener> listeners = new CopyOnWriteArrayList<>();

    private PropertyEventDispatcher() {
    }

    public static void addListener(PropertyEventListener listener) {
        listeners.add(listener);
    }

    public static void dispatchEvent(String property, EventType eventType, Map<String, Object> params) {
        for (PropertyEventListener listener : listeners) {
            switch (eventType) {
                case property_set:
                    listener.propertySet(property, params);
                    break;
                case property_deleted:
                    listener.propertyDeleted(property, params);
                    break;
            }
        }
    }
}
