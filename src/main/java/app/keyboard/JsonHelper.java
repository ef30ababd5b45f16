package app.keyboard;

import com.google.gson.Gson;

public class JsonHelper {

    public final Gson gson = new Gson();

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public String toJson(Object src) {
        return gson.toJson(src);
    }

    /**
     * The instance is built on first use of Holder; every caller shares one Gson.
     */
    public static class Holder {
        /**
         * JsonHelper 静态初始化器，由JVM来保证线程安全
         */
        public static final JsonHelper INSTANCE = new JsonHelper();
    }
}
