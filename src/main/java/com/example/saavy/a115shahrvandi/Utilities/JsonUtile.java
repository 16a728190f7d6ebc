package com.example.saavy.a115shahrvandi.Utilities;

import com.google.gson.Gson;

/**
 * Converts the message objects to and from JSON, with their field names as keys
 */
public class JsonUtile {

    public static String objectToJson(Object object) {
        return new Gson().toJson(object);
    }

    public static Object jsonToObject(String json, Class<?> type) {
        return new Gson().fromJson(json, type);
    }
}
