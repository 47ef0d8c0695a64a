/*
 * Stand-in for the maker's helper library (com.weiliu.library), written from the app's callers.
 */
package com.weiliu.library.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON conversion over Gson. Reading gives null for null, empty or invalid text instead of throwing.
 */
public final class JsonUtils {

    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static String toJson(Object obj, Class<?> cls) {
        return obj == null ? null : GSON.toJson(obj, cls);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** Parses a JSON array text into a list whose elements are of elementType; null on bad text. */
    public static <T> List<T> parseList(String json, Type elementType) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return parseList(new JsonParser().parse(json), elementType);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** Parses a JSON array into a list whose elements are of elementType; null if it is no array. */
    public static <T> List<T> parseList(JsonElement array, Type elementType) {
        if (array == null || !array.isJsonArray()) {
            return null;
        }
        List<T> list = new ArrayList<>();
        for (JsonElement element : array.getAsJsonArray()) {
            list.add(GSON.fromJson(element, elementType));
        }
        return list;
    }
}
