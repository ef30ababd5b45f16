package app.keyboard;

import com.google.gson.Gson;

public class JsonHelper {

    public final Gson gson = new Gson();

    /**
     * The instance is built on first use of SingletonHolder; every caller shares one Gson.
     */
    public static class SingletonHolder {
        /**
         * JsonHelper 静态初始化器，由JVM来保证线程安全
         */
        public static final JsonHelper INSTANCE = new JsonHelper();
    }
}
