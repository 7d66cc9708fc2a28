/*
 * Unchecked exception whose message appends the requested screen ID to fixed text about the screen
 * registry.
 */
package com.calletro.genericapp.utils.exception;

public class ApScreenNotFoundException extends RuntimeException {

    private static final String MESSAGE = "Screen registry does not contain a screen with id: ";

    public ApScreenNotFoundException(final String screenId) {
        super(MESSAGE.concat(screenId));
    }

}
