/*
 * Unchecked exception whose message puts the given model name between fixed text saying it has no
 * screen ID.
 */
package com.calletro.genericapp.utils.exception;

public class ApScreenIdEmptyException extends RuntimeException {

    private static final String PRE_MESSAGE = "Model: ";
    private static final String POST_MESSAGE = " has not been assigned an screen ID";

    public ApScreenIdEmptyException(final String modelName) {
        super(PRE_MESSAGE.concat(modelName).concat(POST_MESSAGE));
    }

}
