// Stand-in for the app's base library com.jin.rainbow: Gson parsing helper (null when the text doesn't parse).
package com.jin.rainbow.utils.gson;

import com.google.gson.Gson;

public class GSONUtil<T> {
    private static final Gson GSON = new Gson();

    public T JsonStrToObject(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (RuntimeException e) { // JsonParseException and friends
            return null;
        }
    }
}
