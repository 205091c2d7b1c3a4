package com.app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Iterator;
import java.util.Map;

public class ArrayMapTest {

    @Test
    public void entryIteratorRemovesTheEntryItReturned() {
        ArrayMap<String, Integer> map = new ArrayMap<>();
        map.put("a", 1);
        map.put("b", 2);
        map.put("c", 3);
        Iterator<Map.Entry<String, Integer>> it = map.entrySet().iterator();
        it.next();
        it.remove();
        assertEquals("b", it.next().getKey());
        it.remove();
        assertEquals("c", it.next().getKey());
        assertEquals(1, map.size());
        assertEquals(Integer.valueOf(3), map.get("c"));
    }
}
