package com.facebook.react.bridge;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class WritableNativeMapTest {

    @Test
    public void nestedValuesConvertToJavaMapsAndListsWithNumbersAsDoubles() {
        WritableArray tags = new WritableNativeArray();
        tags.pushString("news");
        tags.pushInt(7);
        WritableMap inner = Arguments.createMap();
        inner.putBoolean("live", true);
        WritableMap map = Arguments.createMap();
        map.putInt("id", 12);
        map.putArray("tags", tags);
        map.putMap("state", inner);
        map.putNull("none");

        Map<String, Object> expected = new HashMap<>();
        expected.put("id", 12.0);
        expected.put("tags", Arrays.asList("news", 7.0));
        expected.put("state", java.util.Collections.singletonMap("live", true));
        expected.put("none", null);
        assertEquals(expected, map.toHashMap());
        assertEquals(12, map.getInt("id"));
        assertEquals(ReadableType.Array, map.getType("tags"));
        assertEquals(ReadableType.Null, map.getType("none"));
    }

    @Test
    public void keysComeInTheOrderTheyWerePut() {
        WritableMap map = new WritableNativeMap();
        map.putString("b", "1");
        map.putDouble("a", 2.5);
        ReadableMapKeySetIterator keys = map.keySetIterator();

        StringBuilder order = new StringBuilder();
        while (keys.hasNextKey()) order.append(keys.nextKey());

        assertEquals("ba", order.toString());
    }

    @Test(expected = JSApplicationCausedNativeException.class)
    public void readingAMissingKeyFails() {
        new WritableNativeMap().getString("id");
    }
}
