/*
 * Lazily builds one Gson and hands the same instance to every later caller.
 */
package com.lanvitec.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtil {
	private static Gson gson = null;
	
	private GsonUtil() {
		throw new UnsupportedOperationException("GsonUtil cannot be instantiated");
	}

	public static Gson getGson() {
		if (gson == null) {
			gson = new GsonBuilder().setVersion(1.0)
					.serializeNulls() // 序列化null
					.setPrettyPrinting() // 格式化输出
					.excludeFieldsWithoutExposeAnnotation() // 不导出实体中没有用@Expose注解的属性
					// 对于"transient"标识的属性或有static的属性不导出
					.create();
		}
		return gson;
	}
}
