package com.lanvitec.property;

import java.util.Map;

/**
 * 事件监听接口
 */
public interface PropertyEventListener {

    void propertySet(String eventType, Map<String, Object> properties);

    void propertyDeleted(String eventType, Map<String, Object> properties);

}
