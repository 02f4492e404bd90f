/*
 * Loads the booking page for FetchOffers.currentOffer into a WebView over the secure base URL. It
 * passes the User's email and account id as query parameters, and also the password for users who
 * are not Facebook users. An indeterminate progress dialog stays up until the page finishes
 * loading, and the back button returns to the previous screen.
 */
package soltano.praviklik.hr;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

/**
 * Activity that shows the secure web page where the user books the current offer.
 */

public class BuyActivity extends Activity {

	WebView webview;
	Button bPonude;
	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop);
		// The only call that dismisses this dialog is in onPageFinished below.
		final ProgressDialog pd = ProgressDialog.show(this, "",
				"Učitavanje preko sigurne veze, molimo pričekajte", true);

		webview = (WebView) findViewById(R.id.webViewBuy);
		webview.getSettings().setJavaScriptEnabled(true);

		// Facebook users have no password of their own
		if (!User.isFacebookUser)
			url = Constants.URL_HEAD_SECURE + "BookCoupon/"
					+ FetchOffers.currentOffer.getDealID() + "?email="
					+ Uri.encode(User.getEmail()) + "&password="
					+ Uri.encode(User.getPassword())
					+ "&accountId=" + User.getAccId();
		else
			url = Constants.URL_HEAD_SECURE + "BookCoupon/"
					+ FetchOffers.currentOffer.getDealID() + "?email="
					+ Uri.encode(User.getEmail()) + "&accountId=" + User.getAccId();
		// Only the base path and deal id are logged, without the query string that holds the
		// credentials.
		Log.d("URL", Constants.URL_HEAD_SECURE + "BookCoupon/"
				+ FetchOffers.currentOffer.getDealID());

		// App cache and database storage are turned off and the cache mode is no-cache, so the
		// page is fetched from the network on every load.
		webview.getSettings().setAppCacheEnabled(false);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.getSettings().setDatabaseEnabled(false);
		webview.loadUrl(url);
		try {
			webview.setWebViewClient(new WebViewClient() {

				public void onReceivedSslError(WebView view,
						SslErrorHandler handler, SslError error) {
					// On any SSL error, stored SSL decisions are cleared and the load is cancelled
					// instead of proceeding.
					view.clearSslPreferences();
					handler.cancel();
				}

				public void onPageFinished(WebView view, String url) {
					pd.dismiss();
					Log.i("BUY", "proslo6");
					// After every finished page, SSL decisions and the cache, including files on
					// disk (true), are cleared.
					view.clearSslPreferences();
					view.clearCache(true);
				}
			});

		} catch (Exception e) {
		}

		bPonude = (Button) findViewById(R.id.bPonudeBack);
		bPonude.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
		return false;
	}

}
