/*
 * Enumerates three authentication kinds: device id, email and Facebook account.
 */
package com.calletro.identityservice.model;

public enum APAuthTypes {
    DEVICE_ID,
    EMAIL,
    FACEBOOK_ACCOUNT,
}
