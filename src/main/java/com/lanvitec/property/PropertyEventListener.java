/*
 * Callback contract for property changes, given the property key and a map of event parameters
 * when a property is set or deleted.
 */
package com.lanvitec.property;

import java.util.Map;

/**
 * 事件监听接口
 */
public interface PropertyEventListener {

    void propertySet(String property, Map<String, Object> params);

    void propertyDeleted(String property, Map<String, Object> params);

}
