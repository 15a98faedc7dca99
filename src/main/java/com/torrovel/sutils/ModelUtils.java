/*
 * Static helpers for JSON parsing, array copying and a null-or-empty check. `json2Bean` relies on
 * `isNotNull` to skip Gson for missing input.
 */
package com.torrovel.sutils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 工具类
 */
public class ModelUtils {


    /**
     * Returns null for null or empty input and for any Gson parse error.
     */
    public static <T> T json2Bean(String _json, Class<T> clazz) {
        T b = null;
        try {
            if (isNotNull(_json)) {
                b = (new Gson()).fromJson(_json, clazz);
            }
        } catch (Exception e) {
        }
        return b;
    }

    /**
     * Always returns a new mutable list; a null or empty array gives an empty list.
     */
    public static <T> List<T> array2List(T[] _array) {
        List<T> list = new ArrayList<T>();
        if (_array != null && _array.length > 0) {
            for (int i = 0; i < _array.length; i++) {
                list.add(_array[i]);
            }
        }
        return list;
    }

    /**
     * Any non-null non-string counts as present. A string is absent only when it is exactly empty,
     * so " " is present.
     */
    public static boolean isNotNull(Object _object) {
        if (_object == null) {
            return false;
        } else if (!(_object instanceof String)) {
            return true;
        }

        if ("".equals(_object)) {
            return false;
        }

        return true;
    }
}
