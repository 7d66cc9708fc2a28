/*
 * Holds three private fields, with no accessors shown here.
 */
package com.calletro.siren.components;

/**
 * A Siren action field: name, input type and value.
 */
public class Field {

    private String name;
    private String type;
    private Object value;
}
