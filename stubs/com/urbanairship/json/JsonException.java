// Stand-in for the Urban Airship SDK (not served here): a JSON parse failure.
package com.urbanairship.json;

public class JsonException extends Exception {
    public JsonException(String message, Throwable cause) {
        super(message, cause);
    }
}
