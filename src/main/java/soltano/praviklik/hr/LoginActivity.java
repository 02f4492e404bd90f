/*
 * Signs the user in and then opens MainActivity. The sign-in button runs LoginTask with the typed
 * fields. The Facebook button first authorizes a session, saves its token and runs LoginTask with
 * no arguments; the task then reads the profile. The third button opens MainActivity with
 * User.userExist false. LoginTask chooses its branch from the static User.isFacebookUser, so that
 * flag must be set before execute. On success it fills User from SplashActivity.userData, which
 * the login request leaves behind, stores e-mail credentials in the "TMP" preferences and starts
 * loading the user's coupons.
 */
package soltano.praviklik.hr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity where the user signs in by e-mail and password or through Facebook, or goes on without
 * login. The sign-in is the one SplashActivity repeats from the saved preferences.
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	EditText etUsername, etPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		etUsername = (EditText) findViewById(R.id.etUsername);
		etPassword = (EditText) findViewById(R.id.etPassword);
		findViewById(R.id.bSignIn).setOnClickListener(this);
		findViewById(R.id.bFacebookLogin).setOnClickListener(this);
		findViewById(R.id.bWithoutLogin).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bSignIn:
			// Setting the flag here matters because LoginTask decides from it, not from its
			// arguments, which way to sign in.
			User.isFacebookUser = false;
			new LoginTask().execute(etUsername.getText().toString(), etPassword.getText().toString());
			break;
		case R.id.bFacebookLogin:
			// Without the splash delay the session is not created before this screen opens
			if (User.facebook == null)
				User.facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
			// The email permission is requested because LoginTask reads the profile's email.
			User.facebook.authorize(this, new String[] { "email" }, new Facebook.DialogListener() {
				public void onComplete(Bundle values) {
					// Saved for SplashActivity, which signs in with this session on the next start
					getSharedPreferences("TMP", MODE_PRIVATE).edit()
							.putString("access_token", User.facebook.getAccessToken())
							.putLong("access_expire", User.facebook.getAccessExpires())
							.putBoolean("is_facebook_logged", true).commit();
					User.isFacebookUser = true;
					new LoginTask().execute();
				}

				public void onFacebookError(FacebookError e) {
					showMessage("Prijava putem Facebooka nije uspjela!");
				}

				// Cancelling leaves the screen as it is and shows no message.
				public void onCancel() {
				}
			});
			break;
		case R.id.bWithoutLogin:
			// This activity is not finished, so back from the main screen returns here.
			User.userExist = false;
			startActivity(new Intent(this, MainActivity.class));
			break;
		}
	}

	public void showMessage(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setCancelable(false).setNeutralButton("OK", null);
		builder.create().show();
	}

	// Signs in to the server in the background: with the typed e-mail and password, or with the Facebook profile
	private class LoginTask extends AsyncTask<String, Void, Boolean> {

		/**
		 * These are kept as fields so that onPostExecute can store them. In the Facebook branch,
		 * password holds the profile id.
		 */
		String username, password;

		@Override
		protected Boolean doInBackground(String... login) {
			try {
				if (!User.isFacebookUser) {
					username = login[0];
					password = login[1];
					return SplashActivity.httpLoginRequest(username, password);
				}
				JSONObject me = Util.parseJson(User.facebook.request("me"));
				// A Facebook user's id stands where the password would, as in SplashActivity
				password = me.getString("id");
				return SplashActivity.httpFacebookLoginRequest(me.getString("first_name"),
						me.getString("last_name"), me.getString("email"), password);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean loginPossibility) {
			if (!loginPossibility) {
				showMessage(User.isFacebookUser ? "Prijava putem Facebooka nije uspjela!"
						: "Pogrešan e-mail ili lozinka!");
				return;
			}
			// If userData cannot be parsed, the exception is printed and sign-in continues with
			// User left unchanged.
			try {
				JSONObject jsonUser = new JSONObject(SplashActivity.userData);
				User.setUser(jsonUser.getString("FirstName"), jsonUser.getString("LastName"), password,
						jsonUser.getString("Email"), jsonUser.getInt("AccountId"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Facebook users keep the application context for a later logout. Only e-mail users
			// have credentials stored here, because the Facebook token was already saved in
			// onComplete.
			if (User.isFacebookUser)
				User.facebookContext = getApplicationContext();
			else
				getSharedPreferences("TMP", MODE_PRIVATE).edit().putString("username", username)
						.putString("password", password).putBoolean("isNormalLogged", true).commit();
			User.userExist = true;
			// Loads ownedCoupons in a background thread
			User.setUserCoupons();
			startActivity(new Intent(LoginActivity.this, MainActivity.class));
			// Finishing removes the login screen, so back from the main screen does not return to
			// it.
			finish();
		}
	}
}
