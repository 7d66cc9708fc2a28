/*
 * Carries a failed feed request's status code and response text as a read-only Serializable value;
 * nothing in the class sets its fields.
 */
package com.calletro.atom.model;

import java.io.Serializable;

/**
 * An error of a feed request: its status code and response text (as the pipes script returns it).
 */
public class APAtomError implements Serializable {

    private int code;
    private String response;

    public int getCode() {
        return code;
    }

    public String getResponse() {
        return response;
    }
}
