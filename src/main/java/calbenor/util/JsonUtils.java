/*
 * Parses JSON text into a given class through one shared Gson instance.
 */
package calbenor.util;

import com.google.gson.Gson;

public class JsonUtils {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
