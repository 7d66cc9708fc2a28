/*
 * A read-only secret and tag pair that CryptoUtil.initCipher unpacks.
 */
package com.calletro.hqme;

public class CipherCredentials {
    private String secret;
    private String tag;

    public String getSecret() {
        return secret;
    }

    public String getTag() {
        return tag;
    }
}
