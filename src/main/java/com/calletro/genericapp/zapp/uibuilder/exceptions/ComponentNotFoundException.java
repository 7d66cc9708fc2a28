/*
 * Unchecked exception for a missing component. COMPONENET_NOT_FOUND is a format string whose
 * single %s is filled with what was missing, for example through String.format.
 */
package com.calletro.genericapp.zapp.uibuilder.exceptions;

public class ComponentNotFoundException extends ComponentMetadataException {
    public static final String COMPONENET_NOT_FOUND = "The %s was not found. Please either check your XML";

    public ComponentNotFoundException() {
        super();
    }

    public ComponentNotFoundException(Throwable throwable) {
        super(throwable);
    }

    public ComponentNotFoundException(String detailMessage) {
        super(detailMessage);
    }
}
