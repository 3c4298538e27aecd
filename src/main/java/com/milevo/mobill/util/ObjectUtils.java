package com.milevo.mobill.util;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ObjectUtils
{
    /**
     * True for null or an object with no keys.
     */
    public static boolean isEmpty(JSONObject object)
    {
        return object == null || object.length() == 0;
    }

    /**
     * True for null or an array with no entries.
     */
    public static boolean isEmpty(JSONArray array)
    {
        return array == null || array.length() == 0;
    }
}
