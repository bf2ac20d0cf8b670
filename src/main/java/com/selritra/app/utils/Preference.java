/*
 * Wraps one SharedPreferences file chosen by name and mode; every write goes through
 * edit().apply(), so it reaches memory at once and disk in the background. putSerializable and
 * getSerializable are a pair: Java serialization, then Base64 text under the key, and the reverse
 * on reading.
 */
package com.selritra.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * One SharedPreferences file. Serializable values are stored as Base64 text of their Java
 * serialization; a stored copy that no longer matches its class reads back as null.
 */
public class Preference {

    private final SharedPreferences preferences;

    public Preference(Context context, String name, int mode) {
        preferences = context.getSharedPreferences(name, mode);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putSerializable(String key, Serializable value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
            // If serialization fails nothing is written, so the key keeps its previous value.
            return;
        }
        // NO_WRAP keeps the text on one line, and decoding must use the same flag.
        preferences.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
    }

    public <T> T getSerializable(String key, Class<T> clazz) {
        String text = preferences.getString(key, null);
        if (text == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(
                new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)))) {
            Object value = in.readObject();
            // A stored object of another class gives null instead of a ClassCastException.
            return clazz.isInstance(value) ? clazz.cast(value) : null;
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
