package com.brameza.xuepay.common;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public final class GsonUtils {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    /**
     * A mutable list of the array's elements; empty when the element is null or not an array.
     */
    public static <T> List<T> parseList(JsonElement element, Class<T> type) {
        List<T> list = new ArrayList<>();
        if (element != null && element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                list.add(GSON.fromJson(item, type));
            }
        }
        return list;
    }

    public static <T> T fromJson(JsonElement element, Class<T> type) {
        return GSON.fromJson(element, type);
    }
}
