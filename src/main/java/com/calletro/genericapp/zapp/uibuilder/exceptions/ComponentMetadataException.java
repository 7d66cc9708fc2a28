/*
 * Unchecked base exception for component metadata failures, built empty, from a cause, or from a
 * message; ComponentNotFoundException extends it.
 */
package com.calletro.genericapp.zapp.uibuilder.exceptions;

public class ComponentMetadataException extends RuntimeException {
    public ComponentMetadataException() {
        super();
    }

    public ComponentMetadataException(Throwable throwable) {
        super(throwable);
    }

    public ComponentMetadataException(String detailMessage) {
        super(detailMessage);
    }
}
