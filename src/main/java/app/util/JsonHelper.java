/*
 * One shared Gson, created the first time Instance.INSTANCE is read.
 */
package app.util;

import com.google.gson.Gson;

public class JsonHelper {

    public Gson gson = new Gson();

    public static class Instance {
        public static final JsonHelper INSTANCE = new JsonHelper();
    }
}
