/*
 * Parses a JSON byte array into an instance of the given class using the shared Gson.
 */
package com.lanvitec.util;

public class JsonUtil {
        //直接将json串转化成对应的实体

    private JsonUtil() {
        throw new UnsupportedOperationException("JsonUtil cannot be instantiated");
    }
    
    public static <T> T fromJson(final byte[] json, Class<T> classname){
        //byte[] -> String
        String body =	new String (json);  
        //String-> JavaBean
        return GsonUtil.getGson().fromJson(body, classname);
    }

}
