/*
 * Checks the profile, coupon list and coupon mailing screens, reached through signIn and the
 * profile button, and the rows OfferAdapter draws. Coupons load in the background after sign-in,
 * so profile waits until User.countCoupons matches before it opens the screen. Sending a coupon
 * checks both the dialog the app shows and the mail file DealServer writes to its OUTBOX
 * directory.
 */
package soltano.praviklik.hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import dealserver.DealServer;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ProfileTest extends AppTestBase {

	static ProfilActivity profile(MainActivity main, int coupons) throws InterruptedException {
		// Waiting first matters because ProfilActivity reads the count only once, in onCreate.
		waitUntil(() -> User.countCoupons() == coupons);
		main.findViewById(R.id.bProfil).performClick();
		return next(ProfilActivity.class);
	}

	static CouponActivity coupons(String email, String password, int coupons) throws InterruptedException {
		profile(signIn(email, password), coupons).findViewById(R.id.llshowCoupons).performClick();
		return next(CouponActivity.class);
	}

	static View couponRow(CouponActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.lvBoughtCoupons);
		return list.getAdapter().getView(position, null, list);
	}

	static void openCoupon(CouponActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.lvBoughtCoupons);
		// The position is passed as both the position and the id.
		list.performItemClick(couponRow(activity, position), position, position);
	}

	/** Sends the open coupon by the given button and returns the answer and what landed in the outbox. */
	static String[] send(CouponActivity activity, int button) throws Exception {
		// Listing the outbox before and after the click reveals the new file. If several files are
		// new, the last one read wins.
		File[] before = DealServer.OUTBOX.listFiles();
		// Resetting makes dialogMessage wait for this click's dialog instead of returning the
		// previous one.
		ShadowDialog.reset();
		activity.findViewById(button).performClick();
		String message = dialogMessage();
		File[] after = DealServer.OUTBOX.listFiles();
		String mail = "";
		// listFiles gives null when the directory is missing, and both lists handle that case.
		for (File f : after == null ? new File[0] : after)
			if (before == null || !java.util.Arrays.asList(before).contains(f))
				mail = new String(Files.readAllBytes(f.toPath()), "UTF-8");
		return new String[] { message, mail };
	}

	@Test
	public void profileShowsUserAndOpensCouponsAndGoesBack() throws Exception {
		ProfilActivity profile = profile(signIn("ana@example.hr", "tajna&1"), 2);
		assertEquals("Ana", text(profile, R.id.tvName).getText().toString());
		assertEquals("Horvat", text(profile, R.id.tvSurname).getText().toString());
		assertEquals("ana@example.hr", text(profile, R.id.tvEmail).getText().toString());
		assertEquals("2", text(profile, R.id.tvCountCoupons).getText().toString());
		profile.findViewById(R.id.llshowCoupons).performClick();
		next(CouponActivity.class);
		profile.findViewById(R.id.bPonudeBackProfil).performClick();
		assertTrue(profile.isFinishing());
	}

	@Test
	public void logoutClearsSessionOpensLoginAndClosesMain() throws Exception {
		MainActivity main = signIn("ana@example.hr", "tajna&1");
		ProfilActivity profile = profile(main, 2);
		profile.findViewById(R.id.bLogout).performClick();
		// Logout leaves the "TMP" preferences empty, User cleared and the coupon count at 0.
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("TMP", Context.MODE_PRIVATE).getAll().isEmpty());
		assertNull(User.getEmail());
		assertEquals(0, User.countCoupons());
		assertEquals(100, shadowOf(profile).getResultCode());
		next(LoginActivity.class);
		// The test delivers result 100 to MainActivity directly and expects it to finish.
		shadowOf(main).receiveResult(new Intent(main, ProfilActivity.class), 100, null);
		assertTrue(main.isFinishing());
	}

	@Test
	public void couponsListShowsDetailsAndGoesBack() throws Exception {
		CouponActivity activity = coupons("ana@example.hr", "tajna&1", 2);
		assertEquals(View.GONE, activity.findViewById(R.id.tvNoCoupons).getVisibility());
		assertEquals(2, ((ListView) activity.findViewById(R.id.lvBoughtCoupons)).getCount());
		assertEquals("Od: 01.12.2026 do: 28.02.2030",
				((TextView) couponRow(activity, 0).findViewById(R.id.tvCouponValidityDate)).getText().toString());
		openCoupon(activity, 0);
		ViewSwitcher switcher = (ViewSwitcher) activity.findViewById(R.id.viewSwitcherCoupons);
		// Opening a coupon flips the switcher to its details, and back returns to the list.
		assertEquals(1, switcher.getDisplayedChild());
		assertEquals("PZ-4821", text(activity, R.id.tvCoupnCode).getText().toString());
		assertEquals("Ana Horvat", text(activity, R.id.tvCouponBuyer).getText().toString());
		assertEquals("Ilica 12, Zagreb", text(activity, R.id.tvCouponLocation).getText().toString());
		// The partner info is shown with a real line break.
		assertEquals("Obiteljska pizzeria od 1998.\nTel: 01 555 0101",
				text(activity, R.id.tvCouponPartnerInfo).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnShowOverlay).getVisibility());
		activity.onBackPressed();
		assertEquals(0, switcher.getDisplayedChild());
		openCoupon(activity, 1);
		activity.findViewById(R.id.bProfilBackCoupons).performClick();
		assertEquals(0, switcher.getDisplayedChild());
		// After the second coupon has been opened and closed, the send button is hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.btnShowOverlay).getVisibility());
	}

	@Test
	public void userWithoutCouponsSeesLabel() throws Exception {
		CouponActivity activity = coupons("ivo@example.hr", "lozinka", 0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoCoupons).getVisibility());
	}

	@Test
	public void couponIsSentByMailToEachTarget() throws Exception {
		CouponActivity activity = coupons("ana@example.hr", "tajna&1", 2);
		openCoupon(activity, 0);
		activity.findViewById(R.id.btnShowOverlay).performClick();
		// The send button opens the overlay that holds the send targets.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.coverlay).getVisibility());

		String[] answer = send(activity, R.id.btnSendMe);
		assertEquals("Kupon uspješno poslan", answer[0]);
		assertTrue(answer[1].startsWith("To: ana@example.hr\n"));
		assertTrue(answer[1].contains("Kod: PZ-4821"));
		// Sending to the seller goes to the company's e-mail address.
		assertTrue(send(activity, R.id.btnSendToSeller)[1].startsWith("To: bura@example.hr\n"));
		text(activity, R.id.etCouponSendMail).setText("prijatelj@example.hr");
		assertTrue(send(activity, R.id.btnSendToMail)[1].startsWith("To: prijatelj@example.hr\n"));
		text(activity, R.id.etCouponSendMail).setText("prijatelj.example.hr");
		// An address without @ gets the format message.
		assertEquals("Pogrešan format e-mail adrese", send(activity, R.id.btnSendToMail)[0]);

		activity.findViewById(R.id.btnCancelSend).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.coverlay).getVisibility());
	}

	@Test
	public void unknownCouponGetsServerError() throws Exception {
		CouponActivity activity = coupons("ana@example.hr", "tajna&1", 2);
		openCoupon(activity, 0);
		// A coupon with id 999, which the server does not know, is set directly on the activity.
		// Sending it gets the app's error message.
		JSONObject unknown = new JSONObject("{CouponId:999,Discount:0,ContentText:'',ItemDescription:'',ItemTitle:'',"
				+ "MediaFilePath:'',Title:'',CouponCode:'',FullPrice:0,Price:0,CompanyName:'',Email:'',CompanyInfo:'',"
				+ "UsedCode:0,CouponValidBeforeString:'',CouponValidFromString:'',ServiceLocation:''}");
		activity.currentCoupon = new Coupon(unknown);
		assertEquals("Greška prilikom kreiranja kupona!", send(activity, R.id.btnSendMe)[0]);
	}

	@Test
	public void offerAdapterDrawsOffersListRows() throws Exception {
		MainActivity main = signIn("ivo@example.hr", "lozinka");
		OffersList.clearOffers();
		// Takes the first child of groups 0 and 2 from the loaded DealsList.
		OffersList.add(DealsList.get(0).getChild(0));
		OffersList.add(DealsList.get(2).getChild(0));
		OfferAdapter adapter = new OfferAdapter(main);
		assertEquals(2, adapter.getCount());
		// A null parent is enough for the adapter to inflate a row.
		View row = adapter.getView(1, null, null);
		assertEquals("Ulaznica za bilo koju projekciju. Ulaznica za kino",
				((TextView) row.findViewById(R.id.tvDescription)).getText().toString());
		// In this adapter, an offer without a discount shows 0%, unlike the menu row, which shows
		// the super price.
		assertEquals("0%", ((TextView) row.findViewById(R.id.tvDiscount)).getText().toString());
		assertEquals("30 kn", ((TextView) row.findViewById(R.id.tvPrice)).getText().toString());
	}
}
