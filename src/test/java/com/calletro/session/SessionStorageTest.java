/*
 * Checks that SessionStorage keeps one value per key and namespace, and that a missing key or
 * namespace yields the text "null" rather than a null reference.
 */
package com.calletro.session;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SessionStorageTest {

    @Test
    public void keepsValuesPerNamespaceAndAnswersNullTextForMissingOnes() {
        // INSTANCE is shared, so values set here remain for later tests in the same JVM.
        SessionStorage storage = SessionStorage.INSTANCE;
        storage.set("token", "a", SessionStorage.DEFAULT_NAMESPACE);
        storage.set("token", "b", "plugin.ns");

        assertEquals("a", storage.get("token", SessionStorage.DEFAULT_NAMESPACE));
        assertEquals("b", storage.get("token", "plugin.ns"));
        assertEquals("null", storage.get("other", "plugin.ns"));
        assertEquals("null", storage.get("token", "unknown.ns"));
    }
}
