/*
 * SASL mechanism for Facebook chat's X-FACEBOOK-PLATFORM login. authenticate stores the API key,
 * access token and host, then opens the exchange with an empty auth element. challengeReceived
 * decodes the server's Base64 challenge, echoes its method and nonce together with the token and
 * key as a URL-encoded query, and sends that back Base64-encoded. The credentials must be set by
 * authenticate before the challenge arrives, which Smack ensures by calling it first.
 */
package com.calletro.util.facebook.xmpp;

import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.sasl.SASLMechanism;
import org.jivesoftware.smack.util.StringUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Facebook chat's X-FACEBOOK-PLATFORM SASL mechanism: logs in with the app's API key as user name and the
 * user's access token as password, answering the server's nonce challenge.
 */
public class SASLXFacebookPlatformMechanism extends SASLMechanism {
	public static final String NAME = "X-FACEBOOK-PLATFORM";
	private String apiKey = "";
	/**
	 * Empty until authenticate runs; challengeReceived reads both.
	 */
	private String accessToken = "";

	public SASLXFacebookPlatformMechanism(SASLAuthentication saslAuthentication) {
		super(saslAuthentication);
	}

	@Override
	public void authenticate(String apiKey, String host, String accessToken) throws IOException, XMPPException {
		this.apiKey = apiKey;
		this.accessToken = accessToken;
		// hostname is the field inherited from SASLMechanism.
		this.hostname = host;
		// The mechanism sends no initial data; the credentials go only in the answer to the
		// challenge.
		getSASLAuthentication().send(new AuthMechanism(NAME, ""));
	}

	@Override
	protected String getName() {
		return NAME;
	}

	@Override
	public void challengeReceived(String challenge) throws IOException {
		// A null challenge is answered with an empty response.
		String response = null;
		if (challenge != null) {
			Map<String, String> params = parse(new String(StringUtils.decodeBase64(challenge), "UTF-8"));
			// method and nonce are copied from the challenge, call_id is fixed at 0 and v at 1.0;
			// each value is URL-encoded so & or = inside the token cannot split the query.
			String reply = "method=" + URLEncoder.encode(params.get("method"), "UTF-8")
					+ "&nonce=" + URLEncoder.encode(params.get("nonce"), "UTF-8")
					+ "&access_token=" + URLEncoder.encode(accessToken, "UTF-8")
					+ "&api_key=" + URLEncoder.encode(apiKey, "UTF-8")
					+ "&call_id=0&v=1.0";
			// false turns off line breaks, so the response stays one Base64 line.
			response = StringUtils.encodeBase64(reply.getBytes("UTF-8"), false);
		}
		getSASLAuthentication().send(new Response(response));
	}

	private static Map<String, String> parse(String challenge) {
		Map<String, String> map = new HashMap<String, String>();
		// Splits at &, then at the first = of each pair; a pair with no = or an empty key is
		// skipped, and values are not URL-decoded. "method=m&nonce=n" gives {method=m, nonce=n}.
		for (String pair : challenge.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) map.put(pair.substring(0, eq), pair.substring(eq + 1));
		}
		if (!map.containsKey("method") || !map.containsKey("nonce")) {
			// Thrown as an unchecked exception, not as the IOException challengeReceived declares.
			throw new IllegalArgumentException("Bad X-FACEBOOK-PLATFORM challenge: " + challenge);
		}
		return map;
	}
}
