/*
 * Lists the user's purchased coupons and, on a tap, flips a ViewSwitcher to a detail view filled
 * from User.getCoupon(position). In the detail view, a send button opens an overlay that mails the
 * coupon to the user, to the seller, or to a typed address. Each choice runs SendMailTask, which
 * POSTs to SendCouponToMail and maps the server's numeric reply to a dialog. isCouponShow records
 * which switcher child is showing, and both the on-screen back button and the system back key use
 * it to return from the detail view to the list before leaving.
 */
package soltano.praviklik.hr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Activity that shows the "Moji kuponi" section of the app.
 * Makes the HTTP POST requests that send the coupons to the mail depending on what needs to be sent.
 */

public class CouponActivity extends Activity implements View.OnClickListener {

	Button bBack, bSendMenu, bSendToMail, bSendToMe, bSendToSeller, bCancelSend;
	EditText etMailToSend;
	TextView tvDiscount, tvFPrice, tvFullName, tvPrice, tvUsedCode, tvValid,
			tvCode, tvPerson, tvContent, tvLocation, tvPartnerInfo,
			tvNoCoupons;
	ImageView ivCoupon;
	ViewSwitcher vsCoupon;
	ListView list;
	RelativeLayout sendingOverlay;

	/**
	 * Set only by a list item click. The send actions read it, and they can only be reached once
	 * the send button appears in the detail view.
	 */
	Coupon currentCoupon;
	ArrayList<Coupon> xArrayList = new ArrayList<Coupon>();

	/**
	 * True while the detail child is on screen. showCoupon and hideCoupon are its only writers,
	 * and both just call showNext, so they must strictly alternate to keep the flag in step with
	 * the switcher.
	 */
	boolean isCouponShow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.coupons);

		sendingOverlay = (RelativeLayout) findViewById(R.id.coverlay);

		tvPerson = (TextView) findViewById(R.id.tvCouponOwner);
		tvContent = (TextView) findViewById(R.id.tvDescription);
		tvDiscount = (TextView) findViewById(R.id.tvDiscountView);
		tvFPrice = (TextView) findViewById(R.id.tvFullPriceView);
		tvFullName = (TextView) findViewById(R.id.tvCouponBuyer);
		tvCode = (TextView) findViewById(R.id.tvCoupnCode);
		tvPrice = (TextView) findViewById(R.id.tvPriceView);
		tvValid = (TextView) findViewById(R.id.tvValidDate);
		tvUsedCode = (TextView) findViewById(R.id.tvCoupnCodeID);
		tvLocation = (TextView) findViewById(R.id.tvCouponLocation);
		tvPartnerInfo = (TextView) findViewById(R.id.tvCouponPartnerInfo);
		tvNoCoupons = (TextView) findViewById(R.id.tvNoCoupons);
		ivCoupon = (ImageView) findViewById(R.id.ivCouponPic);

		sendingOverlay.setVisibility(View.GONE);
		// Giving the overlay a click listener makes it clickable, so taps on it are consumed
		// instead of reaching the views beneath it.
		sendingOverlay.setOnClickListener(this);

		vsCoupon = (ViewSwitcher) findViewById(R.id.viewSwitcherCoupons);

		bBack = (Button) findViewById(R.id.bProfilBackCoupons);
		bBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isCouponShow)
					hideCoupon();
				else
					onBackPressed();
			}
		});

		// The empty-list text is chosen once, at creation, from the User's coupon count.
		if (User.countCoupons() > 0)
			tvNoCoupons.setVisibility(View.GONE);
		else
			tvNoCoupons.setVisibility(View.VISIBLE);

		bSendMenu = (Button) findViewById(R.id.btnShowOverlay);
		bSendMenu.setOnClickListener(this);
		bSendMenu.setVisibility(View.GONE);

		bSendToMail = (Button) findViewById(R.id.btnSendToMail);
		bSendToMail.setOnClickListener(this);

		bSendToMe = (Button) findViewById(R.id.btnSendMe);
		bSendToMe.setOnClickListener(this);

		bSendToSeller = (Button) findViewById(R.id.btnSendToSeller);
		bSendToSeller.setOnClickListener(this);

		bCancelSend = (Button) findViewById(R.id.btnCancelSend);
		bCancelSend.setOnClickListener(this);

		etMailToSend = (EditText) findViewById(R.id.etCouponSendMail);

		list = (ListView) findViewById(R.id.lvBoughtCoupons);

		// The adapter reads User's coupons by index, so list positions match User.getCoupon
		// indices.
		list.setAdapter(new CouponAdapter(this));

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// The position is the same index the adapter used, so the detail view shows the
				// coupon from the tapped row.
				currentCoupon = User.getCoupon(position);
				tvCode.setText(currentCoupon.getCouponCode());
				tvContent.setText(currentCoupon.getContentText());
				// For example, a discount of 30 shows as "30%", and a price of 150 shows as "150
				// kn".
				tvDiscount.setText(Integer.toString(currentCoupon.getDiscount()) + "%");
				tvFPrice.setText(Integer.toString(currentCoupon.getFullPrice()) + " kn");
				tvFullName.setText(User.getName() + " " + User.getSurname());
				tvPerson.setText(currentCoupon.getTitle());
				tvPrice.setText(Integer.toString(currentCoupon.getPrice()) + " kn");
				tvValid.setText(currentCoupon.getFormattedValidityDate());
				tvUsedCode.setText(Integer.toString(currentCoupon.getUsedCode()));
				tvLocation.setText(currentCoupon.getServiceLocation());
				tvPartnerInfo.setText(currentCoupon.getCompanyInfo());
				// Linkify works on the text already set, so it must run after setText; it makes
				// URLs, emails and phone numbers in the partner info clickable.
				Linkify.addLinks(tvPartnerInfo, Linkify.ALL);
				UrlImageViewHelper.setUrlDrawable(ivCoupon,
						currentCoupon.getMediaFilePath());

				showCoupon();

			}

		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public void onBackPressed() {

		// When the detail view is showing, back returns to the list instead of leaving the
		// activity.
		if (!isCouponShow)
			super.onBackPressed();
		else
			hideCoupon();

	}

	/**
	 * Shows the detail view, switches the back button's image, and reveals the send button, which
	 * stays hidden while the list is shown.
	 */
	private void showCoupon() {
		isCouponShow = true;
		vsCoupon.showNext();
		bBack.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.kuponiclick));
		bSendMenu.setVisibility(View.VISIBLE);

	}

	/**
	 * Returns to the list and also closes the send overlay and hides the send button, so a coupon
	 * opened later starts with the overlay closed.
	 */
	private void hideCoupon() {
		isCouponShow = false;
		vsCoupon.showNext();
		bBack.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.profilclick));
		sendingOverlay.setVisibility(View.GONE);
		bSendMenu.setVisibility(View.GONE);
	}

	private void showOverlay() {
		sendingOverlay.setVisibility(View.VISIBLE);
		Animation tAnimation = AnimationUtils.loadAnimation(this,
				R.anim.slide_up);
		sendingOverlay.startAnimation(tAnimation);
	}

	private void hideOverlay() {
		Animation tAnimation = AnimationUtils.loadAnimation(this,
				R.anim.slide_down);
		sendingOverlay.startAnimation(tAnimation);
		sendingOverlay.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {

		String tempMail;

		switch (v.getId()) {
		case (R.id.btnSendMe):

			// The address is URI-encoded, so characters such as @ and + are percent-encoded inside
			// the query string.
			new SendMailTask()
					.execute(Constants.URL_HEAD + "SendCouponToMail?couponId="
							+ currentCoupon.getCouponID() + "&mailAddress="
							+ Uri.encode(User.getEmail()));

			break;
		case (R.id.btnSendToSeller):

			new SendMailTask()
					.execute(Constants.URL_HEAD + "SendCouponToMail?couponId="
							+ currentCoupon.getCouponID() + "&mailAddress="
							+ Uri.encode(currentCoupon.getEmailSeller()));

			break;
		case (R.id.btnSendToMail):

			tempMail = etMailToSend.getText().toString();

			// An empty or malformed address fails the Patterns check, shows an error dialog and
			// sends nothing.
			if (isValidEmail(tempMail)) {
				new SendMailTask().execute(Constants.URL_HEAD
						+ "SendCouponToMail?couponId="
						+ currentCoupon.getCouponID() + "&mailAddress="
						+ Uri.encode(tempMail));
			} else {
				showSendFinishedMessage("Pogrešan format e-mail adrese");
			}

			break;
		case (R.id.btnCancelSend):

			hideOverlay();

			break;
		case (R.id.btnShowOverlay):

			showOverlay();

			break;
		}
	}

	/**
	 * Posts each URL and returns the server's reply parsed as an Integer. It returns null on an
	 * I/O or protocol error, or when no URL answered with status 200.
	 */
	private class SendMailTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected Integer doInBackground(String... urls) {
			StringBuilder builder = new StringBuilder();
			// Callers pass a single URL. A non-200 answer falls through to the next URL, and after
			// the last one the method returns null.
			for (String url : urls) {

				HttpClient client;

				try {

					client = new DefaultHttpClient();

					HttpPost httpPost = new HttpPost(url);

					HttpResponse response = client.execute(httpPost);
					StatusLine statusLine = response.getStatusLine();
					int statusCode = statusLine.getStatusCode();
					if (statusCode == 200) {
						HttpEntity entity = response.getEntity();
						InputStream content = entity.getContent();
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(content));
						String line;
						// Body lines are joined with no separator, so a body of "0" becomes 0
						// below.
						while ((line = reader.readLine()) != null) {
							builder.append(line);
						}
						client.getConnectionManager().shutdown();
						// the server answers with a numeric status code
						return Integer.valueOf(builder.toString());
					}

				} catch (ClientProtocolException e) {
					e.printStackTrace();
					return null;
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {

			// Codes 0 to 3 each have a message, and any other code shows no dialog. A null result
			// shows the generic send error.
			if (result != null) {
				switch (result) {
				case 0:
					showSendFinishedMessage("Kupon uspješno poslan");
					break;
				case 1:
					showSendFinishedMessage("Greška prilikom kreiranja kupona!");
					break;
				case 2:
					showSendFinishedMessage("Greška prilikom kreiranja poruke!");
					break;
				case 3:
					showSendFinishedMessage("Greška prilikom slanja kupona!");
					break;
				}
			} else
				showSendFinishedMessage("Greška prilikom slanja kupona!");

			super.onPostExecute(result);
		}
	}

	public void showSendFinishedMessage(String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog cannot be cancelled and closes only through its OK button.
		builder.setMessage(message).setCancelable(false)
				.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();

	}

	public boolean isValidEmail(CharSequence target) {
		// The null check comes first because matcher would throw on null.
		if (target == null) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target)
					.matches();
		}
	}

}
