/*
 * Converts between JSON text and plain Java values. parse turns an object into nested maps and
 * lists, and stringify turns a Bundle into JSON object text. Both report errors as the unchecked
 * IllegalArgumentException instead of JSONException.
 */
package com.spacetrek.game.utils;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** JSON text to and from the bridge's plain Java values. */
public class JSON
{
    /** An object as a map: ints as Integer, nested objects as maps, arrays as lists, null as null. */
    public static Map<String,Object> parse(String text)
    {
        try {
            // Valid JSON that is not an object, such as an array, fails here as well.
            return toMap(new JSONObject(new JSONTokener(text)));
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a JSON object: " + text, e);
        }
    }

    public static String stringify(Bundle bundle)
    {
        JSONObject json = new JSONObject();
        try {
            for (String key : bundle.keySet()) {
                // JSONObject.wrap turns collections, arrays and maps into JSON values. A NaN or
                // infinite double makes put throw.
                json.put(key, JSONObject.wrap(bundle.get(key)));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json.toString();
    }

    private static Map<String,Object> toMap(JSONObject json) throws JSONException
    {
        // HashMap keeps no key order, so callers cannot rely on the order of fields in the text.
        Map<String,Object> map = new HashMap<String,Object>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(json.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws JSONException
    {
        // Recursing through nested objects and arrays leaves no org.json containers in the result.
        if (value instanceof JSONObject) {
            return toMap((JSONObject)value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray)value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        // JSONObject.NULL becomes Java null; strings, numbers and booleans pass through in the
        // form org.json parsed them.
        return value == JSONObject.NULL ? null : value;
    }
}
