/*
 * Checks the main screen after signing in against the DealServer data: the deal of the day's
 * texts, the menu list with its expandable groups, the super price layout, pull-to-refresh, the
 * info and map tabs, and the buy button. Every test starts from the launcher through signIn, so
 * the rows come from the server. The helpers build row views from the list's adapter instead of
 * reading laid-out children.
 */
package soltano.praviklik.hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

public class MainScreenTest extends AppTestBase {

	static View row(MainActivity main, int listPosition) {
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.lvOffer)).getRefreshableView();
		// A null convertView makes the adapter build a new row on each call, so the row shows
		// DealsList as it is at that moment, including after an expand.
		return list.getAdapter().getView(listPosition, null, list);
	}

	static void tapRow(MainActivity main, int listPosition) {
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.lvOffer)).getRefreshableView();
		// The click gets the list position, header included, and id 0.
		list.performItemClick(row(main, listPosition), listPosition, 0);
	}

	static String rowText(MainActivity main, int listPosition, int id) {
		return ((TextView) row(main, listPosition).findViewById(id)).getText().toString();
	}

	@Test
	public void dealOfTheDayFillsMainScreen() throws Exception {
		MainActivity main = signIn("ivo@example.hr", "lozinka");
		assertEquals("Dvije pizze i sok za 50 kn\n\nDvije velike pizze po izboru i litra soka u pizzeriji Bura.",
				text(main, R.id.tvMain).getText().toString());
		// 21 takes the singular form, a rule RulesTest also covers.
		assertEquals("21 kupon", text(main, R.id.tvSoldSmall).getText().toString());
		// The time left depends on the clock, so only its format is checked.
		assertTrue(text(main, R.id.tvTimeLeft).getText().toString().matches("\\d+ d \\d+ h"));
		assertEquals("100 kn", text(main, R.id.tvPunaCijena).getText().toString());
		assertEquals("50%", text(main, R.id.tvPopust).getText().toString());
		assertEquals("50 kn", text(main, R.id.tvViPlacate).getText().toString());
		assertEquals("21", text(main, R.id.tvProdano).getText().toString());
		// With a discount, the super price block stays hidden.
		assertEquals(View.GONE, main.findViewById(R.id.llSuperPrice).getVisibility());
		ImageView picture = (ImageView) main.findViewById(R.id.ivMainPicture);
		// the placeholder m_image is 16 px wide, the deal's picture 120 px
		waitUntil(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 120);
	}

	@Test
	public void menuListExpandsCollapsesAndLoadsTappedOffer() throws Exception {
		MainActivity main = signIn("ivo@example.hr", "lozinka");
		ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.flipper);
		main.findViewById(R.id.bMenu).performClick();
		// The menu button flips to child 1, the menu list, and sets a screenshot into
		// ivScreenShot.
		assertEquals(1, flipper.getDisplayedChild());
		assertNotNull(((ImageView) main.findViewById(R.id.ivScreenShot)).getDrawable());

		// list positions count the pull header first
		assertEquals("Pizza za dvoje", rowText(main, 1, R.id.tvDescription));
		assertEquals("Prikaži opcije", rowText(main, 2, R.id.tvShow_Hide));
		// Tapping the second group expands it. DealsList grows from 3 rows to 6 because the
		// group's 3 children are inserted after it.
		tapRow(main, 2);
		assertEquals(6, DealsList.size());
		assertEquals("Sakrij opcije", rowText(main, 2, R.id.tvShow_Hide));
		assertEquals("Vikend s noćenjem", rowText(main, 5, R.id.tvDescription));
		assertEquals("Kino ulaznica", rowText(main, 6, R.id.tvDescription));
		// Tapping the same row again collapses the group back to 3 rows.
		tapRow(main, 2);
		assertEquals(3, DealsList.size());

		// After expanding again, list position 5 is DealsList row 4, the group's last child.
		// Tapping it closes the menu and selects cell 4.
		tapRow(main, 2);
		tapRow(main, 5);
		assertEquals(0, flipper.getDisplayedChild());
		assertEquals(4, DealsList.getSelectedCellPosition());
		// The offer loads in the background, so the test waits for currentOffer to change before
		// it reads the texts.
		waitUntil(() -> FetchOffers.currentOffer.getDealID() == 203);
		assertTrue(text(main, R.id.tvMain).getText().toString().startsWith("Vikend paket"));
		assertEquals("30%", text(main, R.id.tvPopust).getText().toString());

		main.findViewById(R.id.bMenu).performClick();
		// Back while the menu is showing flips to the main view instead of leaving the activity.
		main.onBackPressed();
		assertEquals(0, flipper.getDisplayedChild());
	}

	@Test
	public void offerWithoutDiscountShowsSuperPrice() throws Exception {
		MainActivity main = signIn("ivo@example.hr", "lozinka");
		main.findViewById(R.id.bMenu).performClick();
		// Row 3 is the third group, an offer without a discount, so its row shows the super price
		// in place of the discount.
		assertEquals(View.VISIBLE, row(main, 3).findViewById(R.id.tvSuperPrice).getVisibility());
		assertEquals(View.GONE, row(main, 3).findViewById(R.id.tvDiscount).getVisibility());
		tapRow(main, 3);
		waitUntil(() -> FetchOffers.currentOffer.getDealID() == 301);
		assertEquals(View.VISIBLE, main.findViewById(R.id.llSuperPrice).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.llDiscount).getVisibility());
		assertEquals("30 kn", text(main, R.id.tvSuperPrice).getText().toString());
	}

	@Test
	public void pullDownAtTopReloadsList() throws Exception {
		MainActivity main = signIn("ivo@example.hr", "lozinka");
		main.findViewById(R.id.bMenu).performClick();
		PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.lvOffer);
		// DealsList is emptied first, so reaching size 3 proves that the reload refilled it.
		DealsList.clearOffers();
		long t = SystemClock.uptimeMillis();
		// Down at y 10, a move to 300 and up is a 290 px pull at the top of the list, which starts
		// a refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 300, 0));
		// Position 0 is the pull header, and its first child is the label text.
		TextView header = (TextView) ((android.view.ViewGroup) row(main, 0)).getChildAt(0);
		assertEquals("Učitavanje...", header.getText().toString());
		waitUntil(() -> DealsList.size() == 3);
		// After the refresh completes, the label goes back to the pull prompt.
		assertEquals("Povucite za osvježavanje", header.getText().toString());
	}

	@Test
	public void infoAndMapTabsShowCurrentOffer() throws Exception {
		MainActivity main = signIn("ivo@example.hr", "lozinka");
		main.findViewById(R.id.bInfo).performClick();
		assertEquals("Ova ponuda ima facebook popust. Kod za dodatni popust možete naći na našoj facebook stranici.\n\n"
				+ "Facebook popust: 5 kn\n\nRezervacija obavezna. Vrijedi radnim danom.\n\nPizzeria Bura\n\n"
				+ "Ilica 12,Zagreb\n\nObiteljska pizzeria od 1998.\\nTel: 01 555 0101",
				text(main, R.id.tvMain).getText().toString());

		main.findViewById(R.id.bMap).performClick();
		ViewSwitcher switcher = (ViewSwitcher) main.findViewById(R.id.viewSwitcherMain);
		MapView map = (MapView) main.findViewById(R.id.mvMain);
		assertSame(map, switcher.getCurrentView());
		// assertSame shows that the map is centred on the very GeoPoint object the offer holds.
		assertSame(FetchOffers.currentOffer.getLocation(), map.getMapCenter());
		// getLatitudeE6 gives microdegrees, so 45813100 is 45.8131 degrees.
		assertEquals(45813100, map.getMapCenter().getLatitudeE6());
		assertEquals(16, map.getZoomLevel());
		assertEquals(1, map.getOverlays().size());
		// The only overlay holds a marker at that same point.
		assertSame(map.getMapCenter(), ((ItemizedOverlay<?>) map.getOverlays().get(0)).getItem(0).getPoint());

		main.findViewById(R.id.bOffer).performClick();
		assertSame(text(main, R.id.tvMain), switcher.getCurrentView());
		assertTrue(text(main, R.id.tvMain).getText().toString().startsWith("Dvije pizze"));

		// another offer's map shows only that offer's marker
		main.findViewById(R.id.bMenu).performClick();
		tapRow(main, 3);
		waitUntil(() -> FetchOffers.currentOffer.getDealID() == 301);
		main.findViewById(R.id.bMap).performClick();
		// There is still one overlay after switching offers, so the earlier marker was replaced,
		// not added to.
		assertEquals(1, map.getOverlays().size());
		assertEquals(44546100, ((ItemizedOverlay<?>) map.getOverlays().get(0)).getItem(0).getPoint().getLatitudeE6());
	}

	@Test
	public void buyOpensBookingPageOrTellsThereIsNoNetwork() throws Exception {
		MainActivity main = signIn("ana@example.hr", "tajna&1");
		main.findViewById(R.id.bBuy).performClick();
		BuyActivity buy = next(BuyActivity.class);
		// The e-mail and password are URL-encoded, with @ as %40 and & as %26, and the account id
		// follows.
		assertEquals("https://www.dealshop.example/Mobile/BookCoupon/101?email=ana%40example.hr&password=tajna%261&accountId=7",
				shadowOf((android.webkit.WebView) buy.findViewById(R.id.webViewBuy)).getLastLoadedUrl());
		buy.findViewById(R.id.bPonudeBack).performClick();
		assertTrue(buy.isFinishing());

		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the buy button shows a dialog instead of starting BuyActivity.
		shadowOf(cm).setActiveNetworkInfo(null);
		main.findViewById(R.id.bBuy).performClick();
		assertEquals("Nemate pristup internetu! Spojite se i pokušajte ponovo", dialogMessage());
	}
}
