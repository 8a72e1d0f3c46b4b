/*
 * Moves objects between Intents and Bundles as JSON strings stored under a caller-chosen key, and
 * reads the SerializedName value put on an enum constant.
 */
package com.brarador.vexemphim.common;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

public class GsonHelper {
    public static void putJsonExtra(String key, Object obj, Intent intent){
        String value = new Gson().toJson(obj);
        // The JSON goes into a new Bundle that is merged into the intent's extras, so an existing
        // extra under the same key is replaced.
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        intent.putExtras(bundle);
    }

    public static <T> T getJsonExtra(Bundle bundle, String key, Class<T> classOfT){
        String data = bundle.getString(key);
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        // If the key is absent, data is null and Gson.fromJson returns null.
        return gson.fromJson(data, classOfT);
    }

    /**
     * For generic types such as lists, typeOfT carries the type parameters, and classOfT only
     * casts the result.
     */
    public static <T> T getJsonExtra(Bundle bundle, String key, Class<T> classOfT, Type typeOfT){
        String data = bundle.getString(key);
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        T result = gson.fromJson(data, typeOfT);
        return classOfT.cast(result);
    }

    //Get serialized value from enumeration constant

    public static String getSerializedName(Enum<?> e){
        try {
            // Enum constants are public static fields named after the constant, so
            // getField(name()) finds the field; a constant without SerializedName gives null.
            SerializedName sName = e.getClass().getField(e.name()).getAnnotation(SerializedName.class);
            return sName == null ? null : sName.value();
        } catch (NoSuchFieldException ex) {
            return null;
        }
    }
}
