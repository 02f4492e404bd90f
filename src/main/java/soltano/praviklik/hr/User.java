/*
 * Holds the signed-in account in static fields shared across the app. SplashActivity fills them
 * through setUser after a successful server login, then calls setUserCoupons. That call fetches
 * the account's coupons on a worker thread and hands the parsed list back to the main thread
 * through a Handler. clearUserData resets the account and the coupon list, and the getters return
 * whatever the last setUser or clearUserData left.
 */
package soltano.praviklik.hr;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.crashlytics.android.Crashlytics;
import com.facebook.android.Facebook;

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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;

public class User {

	private static String name;
	private static String surname;
	private static String email;
	private static String password;
	private static int accountID;

	/**
	 * Replaced as a whole by setUserCoupons on the main thread; getCoupon indexes into it, so
	 * positions must stay below countCoupons.
	 */
	private static ArrayList<Coupon> ownedCoupons = new ArrayList<Coupon>();

	public static boolean userExist = true;
	public static boolean isFacebookUser;

	public static Facebook facebook;

	public static Context facebookContext;

	/**
	 * A missing name or surname, including the literal text "null", is stored as "-" so readers
	 * never get null. Password and email are stored as given. For Facebook users the password slot
	 * carries the Facebook id.
	 */
	public static void setUser(String userName, String userSurname, String userPassword, String userEmail, int accountId) {
		// The crash key records "cNull" when no first name is given, otherwise first and last name
		// joined by a space.
		Crashlytics.setString("user", userName == null ? "cNull" : userName + " " + userSurname);
		if (userName != null && !userName.equals("null"))
			name = userName;
		else
			name = "-";
		if (userSurname != null && !userSurname.equals("null"))
			surname = userSurname;
		else
			surname = "-";
		password = userPassword;
		email = userEmail;
		accountID = accountId;
	}

	public static void clearUserData() {
		name = null;
		surname = null;
		password = null;
		email = null;
		// clear empties the current list in place, while setUserCoupons later swaps in a new list
		// object.
		ownedCoupons.clear();
		accountID = 0;
	}

	public static String getName() {
		return name;
	}

	public static String getSurname() {
		return surname;
	}

	public static String getPassword() {
		return password;
	}

	public static String getEmail() {
		return email;
	}

	public static int countCoupons() {
		return ownedCoupons.size();
	}

	public static Coupon getCoupon(int position) {
		return ownedCoupons.get(position);
	}

	public static int getAccId(){
		return accountID;
	}

	public static void setUserCoupons() {
		// The Handler is created on the calling thread, so setUserCoupons must be called from a
		// thread with a Looper (the main thread in SplashActivity), and the list assignment runs
		// there, not on the worker.
		final Handler handlerCoupons = new Handler() {
			public void handleMessage(Message msg) {
				ownedCoupons = (ArrayList<Coupon>) msg.obj;
			}
		};

		Thread threadCoupons = new Thread() {
			public void run() {
				ArrayList<Coupon> arrTemp = new ArrayList<Coupon>();
				StringBuilder builder = new StringBuilder();
				
				HttpClient client = new DefaultHttpClient();
				
				HttpGet httpGet;
				// Facebook users are looked up by email and the Facebook id kept in password; the
				// others by email and password.
				if (isFacebookUser)
					httpGet = new HttpGet("http://www.coupons.example/Mobile/2/ListCoupons?email=" + Uri.encode(email) + "&facebookId=" + Uri.encode(password));
				else
					httpGet = new HttpGet("http://www.coupons.example/Mobile/2/ListCoupons?email=" + Uri.encode(email) + "&password=" + Uri.encode(password));
				try {
					HttpResponse response = client.execute(httpGet);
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
					} 
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Shutdown runs on every path here because both exceptions are caught above.
				client.getConnectionManager().shutdown();

				try {

					// Each array element becomes one Coupon; a single bad element abandons the
					// whole update, not just that coupon.
					JSONArray jsonArray = new JSONArray(builder.toString());
					for (int i = 0; i < jsonArray.length(); i++) {
						arrTemp.add(new Coupon(jsonArray.getJSONObject(i)));
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A failed or unreadable answer keeps the coupons already loaded
					return;
				}

				Message message = handlerCoupons.obtainMessage();
				message.obj = arrTemp;
				// The finished list reaches the main thread in one message, so readers never see a
				// half-filled list.
				handlerCoupons.sendMessage(message);

			}

		};
		threadCoupons.start();
	}

}
