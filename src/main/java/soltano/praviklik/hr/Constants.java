/*
 * Holds the API base URLs: a plain HTTP one used for mailing coupons and an HTTPS one used for
 * booking.
 */
package soltano.praviklik.hr;

/**
 * Class that contains all the constants used in the app and related to the app's configuration (such as the URLs where the API is located)
 */
public class Constants {
	public static final String URL_HEAD = "http://www.dealshop.example/Mobile/2/";
    public static final String URL_HEAD_SECURE = "https://www.dealshop.example/Mobile/";
}
