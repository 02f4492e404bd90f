package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Stand-in for the old Facebook SDK, a sign-in service that is not rebuilt here: authorize signs
 * the test user below in at once, and request("me") answers that user's profile while the
 * session is valid.
 */
public class Facebook {
	/** The test user, as the Graph API's "me" describes it. */
	static final String TEST_USER = "{\"id\":\"100200300\",\"first_name\":\"Marko\","
			+ "\"last_name\":\"Maric Horvat\",\"email\":\"marko@example.hr\"}";
	static final long SESSION_LENGTH = 60L * 24 * 3600 * 1000;

	private String accessToken;
	private long accessExpires;

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onCancel();
	}

	/**
	 * appId is ignored here; the SDK's constructor throws IllegalArgumentException when it is
	 * null.
	 */
	public Facebook(String appId) {
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		accessToken = "test-" + Long.toHexString(System.nanoTime());
		accessExpires = System.currentTimeMillis() + SESSION_LENGTH;
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		listener.onComplete(values);
	}

	public String request(String graphPath) throws MalformedURLException, IOException {
		if (!isSessionValid())
			return "{\"error\":{\"type\":\"OAuthException\",\"message\":\"No valid session\"}}";
		if (!"me".equals(graphPath))
			return "{\"error\":{\"type\":\"GraphMethodException\",\"message\":\"Unknown path\"}}";
		return TEST_USER;
	}

	/**
	 * Returns a fixed "true"; the SDK also asks the server to end the session and returns the
	 * server's answer.
	 */
	public String logout(Context context) throws MalformedURLException, IOException {
		accessToken = null;
		accessExpires = 0;
		return "true";
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}
}
