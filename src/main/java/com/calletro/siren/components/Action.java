/*
 * Holds a Siren action with read-only getters. method starts as GET and fields as an empty list,
 * so neither getter returns null unless the field is set to null elsewhere.
 */
package com.calletro.siren.components;

import java.util.ArrayList;
import java.util.List;

/**
 * A Siren action: a named request (method, href, media type) with its fields.
 */
public class Action {

    public enum Method {
        GET, PUT, POST, DELETE, PATCH
    }

    private String name;
    private Method method = Method.GET;
    private String href;
    private String type;
    private List<Field> fields = new ArrayList<>();

    public String getName() {
        return name;
    }

    public Method getMethod() {
        return method;
    }

    public String getHref() {
        return href;
    }

    public String getType() {
        return type;
    }

    public List<Field> getFields() {
        return fields;
    }
}
