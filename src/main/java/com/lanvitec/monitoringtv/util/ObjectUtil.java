/*
 * Holds object helpers in a class that cannot be instantiated. Its private copy method reads the
 * runtime classes of source and target and the declared fields of the source.
 */
package com.lanvitec.monitoringtv.util;

import java.lang.reflect.Field;

/**
 * <p>
 * Description: 对象操作相关
 */
public class ObjectUtil {
    private ObjectUtil() {
        throw new UnsupportedOperationException("ObjectUtil cannot be instantiated");
    }

    private static void copy(Object source, Object target) {
        Class sourceClass = source.getClass();
        Class targetClass = target.getClass();
        Field[] sourceFields = sourceClass.getDeclaredFields();

    }
}
