/*
 * Decides at startup where the user goes. After a delay it restores the saved sign-in state from
 * the private "TMP" preferences, then signs in again through Facebook, signs in with the stored
 * email and password, or opens LoginActivity. Both sign-in paths run on AsyncTasks that call the
 * static HTTP helpers, which keep the server's raw account JSON in userData. Their onPostExecute
 * then parses it on the main thread, fills the static User fields, starts MainActivity and asks
 * User to load coupons. onPause cancels the pending delayed work, and each onResume posts it
 * again.
 */
package soltano.praviklik.hr;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;

import com.crashlytics.android.Crashlytics;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {
	/**
	 * Delay in milliseconds before the sign-in choice runs, so the splash layout stays up for
	 * three seconds.
	 */
	private final int SPLASH_DISPLAY_LENGTH = 3000;
	
	private SharedPreferences mPrefs;
	private final Handler splashHandler = new Handler();
	/**
	 * Raw response body of the last successful account request. It is written by the two static
	 * request methods on a worker thread and read by the tasks' onPostExecute on the main thread.
	 */
	static String userData;
	
	/**
	 * Account fields copied out of userData before they go to User.setUser; if a JSON key is
	 * missing, that field and the ones after it keep their previous values.
	 */
	String nameU, surnameU;
	int accID, facebookID;
	String email;

	// Function Activity creation
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Crashlytics.start(this);
		setContentView(R.layout.splash);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
			// Returning false keeps the options menu from being shown.
			return false;
	}

	// Send the Facebook profile (name, surname, email and fb_id) to the server to log in
	public void sendFacebookData() {
		// The profile request and the server call block, so they run in an AsyncTask and not on
		// the main thread.
		new FacebookWorkTask().execute();
	}
	 
	@Override
	protected void onResume() {
		super.onResume();
		// The default preferences hold the setting that turns the splash off; the sign-in state is
		// kept separately in the "TMP" file.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this);
		UrlImageViewHelper.cleanup(SplashActivity.this);
		// With the splash enabled (the default when unset), the whole choice waits
		// SPLASH_DISPLAY_LENGTH; otherwise the activity goes straight to LoginActivity with no
		// automatic sign-in.
		if (sp.getBoolean("isSplashEnabled", true)) { 
			splashHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// A new Facebook object is created on every run and shared through the static
					// User.facebook, so the saved token and expiry must be put back on it before
					// its session can be checked.
					User.facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
					// Facebook login information
					mPrefs = getSharedPreferences("TMP", MODE_PRIVATE);
					String access_token = mPrefs.getString("access_token", null);
					// 0 means no expiry was saved and leaves the Facebook object's own value in
					// place.
					long access_expires = mPrefs.getLong("access_expire", 0);
					boolean facebookLogged = mPrefs.getBoolean("is_facebook_logged", false);
					
					User.isFacebookUser = facebookLogged;
					// Facebook sign-in takes priority: when "is_facebook_logged" is set, the
					// stored email login is never tried.
					if (User.isFacebookUser) {
						try {
							if (access_token != null) {
								User.facebook.setAccessToken(access_token);
							}
							if (access_expires != 0) {
								User.facebook.setAccessExpires(access_expires);
							}
							// Only if there's a valid session, send data
							if (User.facebook.isSessionValid())
								sendFacebookData();
						} catch (Exception e) {
							// Any exception while restoring the session sends the user to
							// LoginActivity.
							startActivity(new Intent(SplashActivity.this, LoginActivity.class));
						}
					} else {
						// Email login
						boolean normalLogged = mPrefs.getBoolean("isNormalLogged", false);
						// login() only starts a task, so this catch sees only errors from clearing
						// deals or starting it; network failures come back through LoginTask's
						// result.
						if (normalLogged) {
							try {
								login();
							} catch (Exception e) {
								startActivity(new Intent(SplashActivity.this, LoginActivity.class));
							}
						} else {
							Intent loginIntent = new Intent(SplashActivity.this,LoginActivity.class);
							startActivity(loginIntent);
							// Finishing removes the splash from the back stack, so Back from the
							// login screen does not return here.
							finish();
						}
					} 
				}
			}, SPLASH_DISPLAY_LENGTH); 
		} else {
			// finish only marks the activity to close once this call returns, so starting
			// LoginActivity afterwards still works.
			finish();
			Intent loginIntent = new Intent(SplashActivity.this,LoginActivity.class);
			startActivity(loginIntent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onResume posts the delayed sign-in again
		splashHandler.removeCallbacksAndMessages(null);
	}

	// Function for manual login 
	public void login() {
		// Clear deals before logging in
		DealsList.clearOffers();
		// The task reads the stored credentials and makes the request off the main thread.
		new LoginTask().execute();
	}

	// Check to see if a network connection is available
	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which is why null counts as
		// offline.
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// Return true if network connection available
		if (networkInfo != null && networkInfo.isConnected())
			return true;
		else
			return false;
	}

	/**
	 * Posts the email and password as URL-encoded query parameters and joins the body line by
	 * line. It returns true and stores the body in userData only for status 200 with a body longer
	 * than five characters. For example, the 5-character body "false" returns false, while {"A":1}
	 * (7 characters) succeeds.
	 */
	public static boolean httpLoginRequest(String username, String password) {
		StringBuilder builder = new StringBuilder();
		try {
			HttpClient client = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost("http://www.coupons.example/Mobile/2/GetAccount?email=" + Uri.encode(username) + "&password=" + Uri.encode(password));
			HttpResponse response = client.execute(httpPost);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			if (statusCode == 200) {
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(content));
				String line;
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
			} else {
				// A null builder marks failure; the connection manager is still shut down on this
				// path.
				builder = null;
			}
			// Shutdown is skipped when execute or reading throws, since control jumps to the
			// catch.
			client.getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
			builder = null;
		}
		// No response body when the server did not answer with 200 or the answer was not read whole
		if (builder == null)
			return false;
		// The raw body goes into crash reports before the length check, so short rejection replies
		// are recorded too.
		Crashlytics.setString("response", builder.toString());
		String responseLogin = builder.toString();
		if (responseLogin.length() <= 5)
			return false;
		else
			userData = responseLogin;
		return true;
	}

	/**
	 * Same request-and-check flow as httpLoginRequest, but the account is identified by the
	 * Facebook profile fields. userData is set only on success, so a failure leaves any earlier
	 * value in place.
	 */
	public static boolean httpFacebookLoginRequest(String name, String surname, String email, String facebookID) {
		StringBuilder builder = new StringBuilder();
		try {
			HttpClient client = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(
					"http://www.coupons.example/Mobile/2/GetAccountWithFacebook?email=" + Uri.encode(email) + "&facebookId=" + Uri.encode(facebookID) + "&firstName="
							+ Uri.encode(name) + "&lastName=" + Uri.encode(surname));
			HttpResponse response = client.execute(httpPost);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			if (statusCode == 200) {
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(content));
				String line;
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
			} else {
				builder = null;
			}
			client.getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
			builder = null;
		}
		
		// No response body when the server did not answer with 200 or the answer was not read whole
		if (builder == null)
			return false;
		String responseLogin = builder.toString();
		if (responseLogin.length() <= 5)
			return false;
		else
			userData = responseLogin;
		return true;
	}

	/**
	 * Fetches the signed-in user's Facebook profile, forwards its names, email and id to the
	 * server, then on the main thread routes to MainActivity or LoginActivity.
	 */
	private class FacebookWorkTask extends AsyncTask<Void, Void, Boolean> {
		
		/**
		 * Kept as a field so onPostExecute can reuse the Facebook id from the same profile.
		 */
		JSONObject obj;
		
		// Performs login in background
		@Override
		protected Boolean doInBackground(Void... arg0) {
			boolean loginPossibility = false;
			try {				
				// A missing profile key raises JSONException, which leaves loginPossibility false
				// and so sends the user to LoginActivity.
				obj = Util.parseJson(User.facebook.request("me"));
				// Try to send data to host
				loginPossibility = httpFacebookLoginRequest(obj.getString("first_name"),
						obj.getString("last_name"), obj.getString("email"), obj.getString("id"));
			} catch (FacebookError e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return loginPossibility;
		}

		@Override
		protected void onPostExecute(Boolean loginPossibility) {
			// If possible to receieve response
			if (loginPossibility) {
				Intent intent = new Intent(SplashActivity.this, MainActivity.class);
				// startActivity only queues the launch, so the User fields set below are filled
				// before MainActivity's onCreate runs on this same main thread.
				startActivity(intent);
				
				User.isFacebookUser = true;
				User.facebookContext = getApplicationContext();
				
				// Read account data from the server response
				try {
					JSONObject jsonUser = new JSONObject(userData);
					nameU = jsonUser.getString("FirstName");
					surnameU = jsonUser.getString("LastName");
					accID = jsonUser.getInt("AccountId");
					// The id comes from the Facebook profile, not from the server reply, and
					// getInt converts the string id to a number.
					facebookID = obj.getInt("id");
					email = jsonUser.getString("Email");
				} catch (JSONException e) {
					
				}
				// The Facebook id is passed in the password slot, and User.setUserCoupons relies
				// on this when it builds the Facebook coupon request.
				User.setUser(nameU, surnameU, Integer.toString(facebookID), email, accID);
				// Loads ownedCoupons in a background thread
				User.setUserCoupons();
			} else { // Not possible to receiev response, send to login activity
				Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
				startActivity(intent);
			}

			// Both outcomes finish the splash so it is not left under the next screen.
			finish();
			super.onPostExecute(loginPossibility);
		}

	}

	// Login Background Task that is called when normal user want to login
	private class LoginTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Filled from the stored preferences in doInBackground and read again in onPostExecute to
		 * hand them to User.
		 */
		String username;
		String password;

		// Performs login in background
		@Override
		protected Boolean doInBackground(Void... arg0) {
			// Without a connection the request is skipped and the result stays false, which sends
			// the user to LoginActivity.
			boolean loginPossibility = isNetworkAvailable();
			if (loginPossibility) {
				// Get username and password
				mPrefs = getSharedPreferences("TMP", MODE_PRIVATE);
				username = mPrefs.getString("username", null);
				password = mPrefs.getString("password", null);
				// Try to send data to host
				loginPossibility = httpLoginRequest(username, password);
			}
			return loginPossibility;
		}

		@Override
		protected void onPostExecute(Boolean loginPossibility) {
			// If possible to receieve response
			if (loginPossibility) {
				Intent intent = new Intent(SplashActivity.this, MainActivity.class);
				startActivity(intent);
				// Set before setUserCoupons because the coupon request picks its query parameters
				// from this flag.
				User.isFacebookUser = false;
				try {
					JSONObject jsonUser = new JSONObject(userData);
					nameU = jsonUser.getString("FirstName");
					surnameU = jsonUser.getString("LastName");
					accID = jsonUser.getInt("AccountId");
				} catch (JSONException e) {
					
				}
				// Sets user data, as parameters it takes name, surname, password, username and account ID
				User.setUser(nameU, surnameU, password, username, accID);
				// Loads ownedCoupons in a background thread
				User.setUserCoupons();
			} else {// Not possible to receive response, send to login activity
				Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
				startActivity(intent);
			}

			finish();
			super.onPostExecute(loginPossibility);
		}

	}

}
