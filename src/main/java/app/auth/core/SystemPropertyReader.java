/*
 * Reads a system property through a reflective call to the hidden SystemProperties.get(String). An
 * empty result and any reflection failure both become null, so callers see a single "absent"
 * value.
 */
package app.auth.core;

import java.lang.reflect.Method;

/**
 * 读取系统属性（android.os.SystemProperties.get），读不到时返回 null。
 */
public class SystemPropertyReader {

    public static class Holder {
        public static final SystemPropertyReader instance = new SystemPropertyReader();
    }

    public String get(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class);
            String value = (String) method.invoke(null, key);
            return value == null || value.isEmpty() ? null : value;
        } catch (Exception e) {
            return null;
        }
    }
}
