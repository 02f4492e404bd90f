/*
 * Checks the sign-in paths from start to finish: e-mail sign-in through the form, a refused
 * password, Facebook sign-in, going on without an account, and a saved e-mail or Facebook login
 * taken up again from the launcher. Every test reads or seeds the "TMP" shared preferences through
 * tmp(). After a successful sign-in, the tests expect username, password and isNormalLogged there,
 * or access_token, access_expire and is_facebook_logged for Facebook. Coupon counts are awaited
 * with waitUntil, because the tests allow them to be ready later than the user fields.
 */
package soltano.praviklik.hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SignInTest extends AppTestBase {

	/**
	 * The app's login code is expected to write this file, so the tests read it here to check a
	 * sign-in and write it to fake a saved login.
	 */
	static SharedPreferences tmp() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("TMP", Context.MODE_PRIVATE);
	}

	/**
	 * Fakes an e-mail login saved by an earlier run; commit() finishes the write before the launch
	 * that follows. The password decides the result: "tajna&1" is accepted and "stara" is refused.
	 */
	static void saveEmailLogin(String password) {
		tmp().edit().putString("username", "ana@example.hr").putString("password", password)
				.putBoolean("isNormalLogged", true).commit();
	}

	@Test
	public void emailSignInSavesLoginAndOpensMainWithUserAndCoupons() throws Exception {
		signIn("ana@example.hr", "tajna&1");
		// The password, & included, must be stored exactly as typed.
		assertEquals("ana@example.hr", tmp().getString("username", null));
		assertEquals("tajna&1", tmp().getString("password", null));
		assertTrue(tmp().getBoolean("isNormalLogged", false));
		assertEquals("Ana", User.getName());
		assertEquals("Horvat", User.getSurname());
		assertEquals(7, User.getAccId());
		waitUntil(() -> User.countCoupons() == 2);
	}

	@Test
	public void refusedSignInTellsInDialogAndStays() throws Exception {
		// A wrong password and an empty one must both give the same refusal; each round launches
		// its own login screen.
		for (String password : new String[] { "kriva", "" }) {
			LoginActivity login = launchToLogin();
			text(login, R.id.etUsername).setText("ana@example.hr");
			text(login, R.id.etPassword).setText(password);
			login.findViewById(R.id.bSignIn).performClick();
			assertEquals("Pogrešan e-mail ili lozinka!", dialogMessage());
			// After a refusal the login screen stays open, and contains() fails even if a false
			// isNormalLogged was written.
			assertFalse(login.isFinishing());
			assertFalse(tmp().contains("isNormalLogged"));
		}
	}

	@Test
	public void facebookSignInSavesSessionAndBuysWithoutPassword() throws Exception {
		LoginActivity login = launchToLogin();
		// Cleared so that the checks below see the Facebook object this sign-in creates, not one
		// left in the static field.
		User.facebook = null;
		login.findViewById(R.id.bFacebookLogin).performClick();
		MainActivity main = loaded(next(MainActivity.class));
		assertTrue(tmp().getBoolean("is_facebook_logged", false));
		assertEquals(User.facebook.getAccessToken(), tmp().getString("access_token", null));
		// The Facebook class in stubs sets the session to end 60 days after authorize, so the
		// saved expiry must lie ahead of now.
		assertTrue(tmp().getLong("access_expire", 0) > System.currentTimeMillis());
		assertTrue(User.isFacebookUser);
		assertEquals("Marko", User.getName());
		assertEquals("marko@example.hr", User.getEmail());

		main.findViewById(R.id.bBuy).performClick();
		WebView web = (WebView) next(BuyActivity.class).findViewById(R.id.webViewBuy);
		// The buy page must get deal 101 in the path, the e-mail URL-encoded (@ as %40) and the
		// account id, with no password parameter for a Facebook account.
		assertEquals("https://www.dealshop.example/Mobile/BookCoupon/101?email=marko%40example.hr&accountId="
				+ User.getAccId(), shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void withoutLoginOpensMainAndBuyIsRefused() throws Exception {
		LoginActivity login = launchToLogin();
		login.findViewById(R.id.bWithoutLogin).performClick();
		// The click alone must already clear userExist, before MainActivity is fetched.
		assertFalse(User.userExist);
		MainActivity main = loaded(next(MainActivity.class));
		main.findViewById(R.id.bBuy).performClick();
		assertEquals("Niste registrirani, ne možete izvršiti kupnju!", dialogMessage());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// The neutral button of the refusal dialog must close MainActivity, while the login screen
		// under it stays open.
		waitUntil(main::isFinishing);
		assertFalse(login.isFinishing());
	}

	@Test
	public void savedEmailLoginSignsInFromSplash() throws Exception {
		saveEmailLogin("tajna&1");
		startFromLauncher();
		next(MainActivity.class);
		assertEquals("Ana", User.getName());
		assertFalse(User.isFacebookUser);
		waitUntil(() -> User.countCoupons() == 2);
	}

	@Test
	public void savedLoginThatServerRefusesOpensLogin() throws Exception {
		saveEmailLogin("stara");
		startFromLauncher();
		// The saved password is refused, so the launch must end on the login screen instead of
		// MainActivity.
		next(LoginActivity.class);
	}

	@Test
	public void savedFacebookSessionSignsInFromSplash() throws Exception {
		// Only the expiry matters here: the Facebook class in stubs answers "me" for any non-null
		// token until access_expire, which is set one hour (3600000 ms) ahead.
		tmp().edit().putString("access_token", "spremljen")
				.putLong("access_expire", System.currentTimeMillis() + 3600000)
				.putBoolean("is_facebook_logged", true).commit();
		startFromLauncher();
		next(MainActivity.class);
		assertTrue(User.isFacebookUser);
		assertEquals("Marko", User.getName());
		// The two-word last name from the test profile must be kept whole.
		assertEquals("Maric Horvat", User.getSurname());
		// ListCoupons is asked with the Facebook id in the password's place
		assertEquals("100200300", User.getPassword());
	}
}
