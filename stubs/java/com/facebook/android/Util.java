package com.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the old Facebook SDK (a sign-in service, not rebuilt here): reads a Graph API answer.
 */
public final class Util {

	/**
	 * Only an "error" key throws here; the SDK also handles bare true or false answers and
	 * error_code replies.
	 */
	public static JSONObject parseJson(String response) throws JSONException, FacebookError {
		JSONObject json = new JSONObject(response);
		if (json.has("error"))
			throw new FacebookError(json.getJSONObject("error").getString("message"));
		return json;
	}
}
