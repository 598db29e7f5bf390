/*
 * Checks JSON: parse keeps types (whole numbers as Integer, decimals as Double, null, nested maps
 * and lists); a Bundle survives stringify then parse with quotes and apostrophes in a string; and
 * a top-level array is refused with IllegalArgumentException.
 */
package com.spacetrek.game.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JSONTest {
    @Test
    public void parseKeepsTypes() {
        Map<String, Object> m = JSON.parse("{\"i\":6,\"d\":1.5,\"s\":\"a\",\"n\":null,\"o\":{\"k\":2},\"a\":[1,\"b\"]}");
        assertEquals(Integer.valueOf(6), m.get("i"));
        assertEquals(1.5, (Double) m.get("d"), 0);
        assertEquals("a", m.get("s"));
        assertNull(m.get("n"));
        assertEquals(2, ((Map<?, ?>) m.get("o")).get("k"));
        assertEquals(Arrays.asList(1, "b"), m.get("a"));
    }

    @Test
    public void stringifyBundle() {
        Bundle b = new Bundle();
        b.putInt("code", -1);
        b.putString("error", "it's \"bad\"");
        // Both sides are parsed before comparing, so key order and escape style in stringify's
        // output don't affect the result.
        assertEquals(JSON.parse("{\"code\":-1,\"error\":\"it's \\\"bad\\\"\"}"), JSON.parse(JSON.stringify(b)));
    }

    @Test(expected = IllegalArgumentException.class)
    public void parseRefusesNonObject() {
        JSON.parse("[1]");
    }
}
