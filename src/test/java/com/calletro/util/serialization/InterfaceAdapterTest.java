/*
 * Checks that InterfaceAdapter, registered with Gson for an interface, writes an object as a type
 * field holding its class name beside a data field holding its fields, and reads that JSON back
 * into the same concrete class.
 */
package com.calletro.util.serialization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;

public class InterfaceAdapterTest {

    interface Shape {
    }

    static class Square implements Shape {
        int side = 3;
    }

    @Test
    public void writesTheConcreteClassAndReadsTheValueBackAsIt() {
        Gson gson = new GsonBuilder().registerTypeAdapter(Shape.class, new InterfaceAdapter<Shape>()).create();

        // Passing Shape.class as the declared type sends serialization through the registered
        // adapter instead of Gson's reflective one for Square.
        String json = gson.toJson(new Square(), Shape.class);
        Shape shape = gson.fromJson(json, Shape.class);

        assertEquals("{\"type\":\"" + Square.class.getName() + "\",\"data\":{\"side\":3}}", json);
        assertTrue(shape instanceof Square);
        assertEquals(3, ((Square) shape).side);
    }
}
