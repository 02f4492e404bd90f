package com.facebook.android;

/**
 * Stand-in for the old Facebook SDK (a sign-in service, not rebuilt here): an error the Graph API
 * answered.
 */
public class FacebookError extends RuntimeException {

	public FacebookError(String message) {
		super(message);
	}
}
