/*
 * Checks RequestSignerImpl's signature against a digest computed here: the signature of a URL is
 * the uppercase MD5 of the key, the URL and the key again. signRequest is expected to add api[sig]
 * and api[ver] to a GET, and neither an already signed request nor a POST should need signing.
 */
package com.calletro.util.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calletro.app.CustomApplication;
import com.calletro.util.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigInteger;
import java.security.MessageDigest;

import okhttp3.FormBody;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // CustomApp joins the build later
public class RequestSignerImplTest {

    /**
     * BigInteger(1, d) reads the digest as an unsigned number, and %032X pads it to 32 uppercase
     * hex digits, so digests with leading zero bytes keep them.
     */
    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        return String.format("%032X", new BigInteger(1, d));
    }

    @Test
    public void signsTheUrlWithTheMd5OfKeyUrlKeyAndSignsOnlyUnsignedNonPostRequests() throws Exception {
        // Both calls run before the signer is built, so that the properties holding the expected
        // key are loaded for the Robolectric application.
        CustomApplication.setContext(RuntimeEnvironment.getApplication());
        AppData.loadProperties(RuntimeEnvironment.getApplication());
        RequestSignerImpl signer = new RequestSignerImpl();
        String url = "http://127.0.0.1/v12/accounts/acc1.json";
        assertEquals(md5("local-private-key" + url + "local-private-key"), signer.encryptURL(url));

        Request get = new Request.Builder().url(url).build();
        assertTrue(signer.isSigningNeeded(get));
        Request signed = signer.signRequest(get);
        String sig = signed.url().queryParameter("api[sig]");
        // Strips only api[sig] and keeps api[ver], so the next assertion holds only if the
        // signature was computed over the URL that already carries api[ver].
        String unsigned = signed.url().newBuilder().removeAllQueryParameters("api[sig]").build().url().toString();
        assertEquals(signer.encryptURL(unsigned), sig);
        assertEquals("1.2", signed.url().queryParameter("api[ver]"));
        // A request that already carries api[sig] counts as signed, and a POST with an empty form
        // body is never signed.
        assertFalse(signer.isSigningNeeded(signed));
        assertFalse(signer.isSigningNeeded(get.newBuilder().post(new FormBody.Builder().build()).build()));
    }
}
