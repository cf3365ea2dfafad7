/*
 * Parses trimmed JSON into an instance of the given class with Gson, returning null for null,
 * blank or malformed input.
 */
package com.obtator.loopjServcice;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class JsonDeserializer {

    public static <T> T deserializeJson(String json, Class<T> destination) {

        try {
            if (json != null && !json.trim().isEmpty()) {
                json = json.trim();
                Gson gson = new Gson();
                return gson.fromJson(json, destination);
            }
        } catch (JsonSyntaxException e) {
            //ignore
        }
        return null;
    }
}
