/*
 * Shows the signed-in user's name, surname, e-mail and coupon count from the static User, and
 * opens CouponActivity, goes back or logs out. Logout empties the "TMP" preferences so that
 * SplashActivity finds no saved login, ends the Facebook session if there is one, clears User,
 * opens LoginActivity and finishes with result 100.
 */
package soltano.praviklik.hr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Activity that shows the signed-in user's profile, opens "Moji kuponi" and logs the user out.
 * Logging out returns result code 100, on which MainActivity finishes too.
 */
public class ProfilActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profil);

		((TextView) findViewById(R.id.tvName)).setText(User.getName());
		((TextView) findViewById(R.id.tvSurname)).setText(User.getSurname());
		((TextView) findViewById(R.id.tvEmail)).setText(User.getEmail());
		((TextView) findViewById(R.id.tvCountCoupons)).setText(Integer.toString(User.countCoupons()));

		findViewById(R.id.llshowCoupons).setOnClickListener(this);
		findViewById(R.id.bPonudeBackProfil).setOnClickListener(this);
		findViewById(R.id.bLogout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llshowCoupons:
			startActivity(new Intent(this, CouponActivity.class));
			break;
		case R.id.bPonudeBackProfil:
			onBackPressed();
			break;
		case R.id.bLogout:
			getSharedPreferences("TMP", MODE_PRIVATE).edit().clear().commit();
			if (User.isFacebookUser && User.facebook != null) {
				try {
					// A failing Facebook logout is only printed, and the local logout still goes
					// ahead.
					User.facebook.logout(User.facebookContext);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			User.isFacebookUser = false;
			User.clearUserData();
			// a login screen left open by "without login" is replaced, not stacked
			startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			// The result is set before finish so that the caller receives it.
			setResult(100);
			finish();
			break;
		}
	}
}
