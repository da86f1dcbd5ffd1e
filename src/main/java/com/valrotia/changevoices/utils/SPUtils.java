/*
 * Reads and writes the app's private preferences file. Booleans are stored directly, while other
 * objects and string lists are stored as Gson JSON strings. One lazily created instance is shared,
 * each call looks the file up again through the application, and every write is applied
 * asynchronously.
 */
package com.valrotia.changevoices.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrotia.changevoices.application.App;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's preferences. Entities and lists are stored as JSON.
 */
public class SPUtils {

    private static SPUtils instance;
    private final Gson gson = new Gson();

    /**
     * Synchronized so that two threads calling at the same time for the first time cannot create
     * two instances.
     */
    public static synchronized SPUtils getInstance() {
        if (instance == null) {
            instance = new SPUtils();
        }
        return instance;
    }

    /**
     * The application's preferences file; the framework keeps one instance of it per name.
     */
    private SharedPreferences sp() {
        return App.getApplication().getSharedPreferences("change_voices", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public <T> T getEntityData(String key, Class<T> cls) {
        String json = sp().getString(key, null);
        // The JSON carries no type of its own, so cls must match the type of the object that
        // putEntityData stored under this key.
        return json == null ? null : gson.fromJson(json, cls);
    }

    /**
     * A null value removes the entry.
     */
    public void putEntityData(String key, Object value) {
        if (value == null) {
            sp().edit().remove(key).apply();
        } else {
            sp().edit().putString(key, gson.toJson(value)).apply();
        }
    }

    public List<String> getListData(String key) {
        String json = sp().getString(key, null);
        // The anonymous TypeToken keeps the List<String> element type, which a plain class literal
        // would lose. A stored JSON null also comes back as null here.
        List<String> list = json == null ? null : gson.fromJson(json, new TypeToken<List<String>>() {
        }.getType());
        // Callers always get a list and never null: it is empty when nothing is stored.
        return list == null ? new ArrayList<>() : list;
    }

    public void putListData(String key, List<String> list) {
        // Unlike putEntityData, a null list is not removed. Gson writes the string null, which
        // getListData later reads back as an empty list.
        sp().edit().putString(key, gson.toJson(list)).apply();
    }
}
