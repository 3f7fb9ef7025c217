package cn.com.wali.basetool;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Xiaomi SDK's shared key-value store: b() the one store, a(key) its value or null. */
public class c {

    private static final c store = new c();
    private final Map<String, String> values = new HashMap<>();

    public static c b() {
        return store;
    }

    public String a(String key) {
        return values.get(key);
    }

    public void a(String key, String value) {
        values.put(key, value);
    }
}
