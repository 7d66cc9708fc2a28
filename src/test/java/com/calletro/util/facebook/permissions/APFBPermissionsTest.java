package com.calletro.util.facebook.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class APFBPermissionsTest {

    @Test
    public void allPermissionsAreTheReadThenThePublishOnes() {
        assertEquals(Arrays.asList("public_profile", "email", "user_friends", "publish_actions"),
                PlayerFBPermissions.getInstance().getAllPermissions());
        assertTrue(BasicFBPermissions.getInstance().getPublishPermissions().isEmpty());
    }
}
