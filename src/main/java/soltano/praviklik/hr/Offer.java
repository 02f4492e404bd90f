/*
 * Holds one deal read from a JSON object, plus Croatian display text built from its counts and
 * discounts. The JSON constructor and set read the same twenty keys, and every one is required: a
 * missing or wrongly typed key throws JSONException. Fields are assigned one by one, so a failure
 * partway through set leaves the earlier fields updated and the later ones unchanged. Latitude and
 * longitude are turned into a GeoPoint in whole microdegrees.
 */
package soltano.praviklik.hr;

import com.google.android.maps.GeoPoint;

import org.json.JSONException;
import org.json.JSONObject;

public class Offer {
	
	
	private int dealID;
	private int couponsSold;
	private int discount;
	private int discountFB;
	private int discountTW;
	
	private String contentText;
	private String finePrint;
	private String itemDescription;
	private String itemTitle;
	private String mediaFilePath;
	private String title;
	private String marketingDescription;
	private String address;
	private String provider;
	
	
	/**
	 * Prices are whole numbers; OfferAdapter shows them with a " kn" suffix.
	 */
	private int fullPrice;
	private int price;
	
	private String providerDescription;
	private String city;
	private String timeLeft;
	private GeoPoint location;
	
/**
 * Leaves the ints at zero and the strings and location null until set is called.
 */
public Offer() {

	}

	/**
	 * Create and initialize Offer - JSONObject
	 */
	public Offer(JSONObject jsonObj) throws JSONException {
		this.dealID = jsonObj.getInt("DealId");
		this.couponsSold = jsonObj.getInt("CouponsSold");
		this.discount = jsonObj.getInt("Discount");
		this.discountFB = jsonObj.getInt("DiscountFb");
		this.discountTW = jsonObj.getInt("DiscountTw");
		this.contentText = jsonObj.getString("ContentText");
		this.finePrint = jsonObj.getString("FinePrint");
		this.itemDescription = jsonObj.getString("ItemDescription");
		this.itemTitle = jsonObj.getString("ItemTitle");
		this.mediaFilePath = jsonObj.getString("MediaFilePath");
		this.title = jsonObj.getString("Title");
		this.marketingDescription = jsonObj.getString("MarketingDescription");
		this.address = jsonObj.getString("Address");
		this.provider = jsonObj.getString("Provider");
		this.fullPrice = jsonObj.getInt("FullPrice");
		this.price = jsonObj.getInt("Price");
		this.providerDescription = jsonObj.getString("ProviderDescription");
		this.city = jsonObj.getString("City");
		this.timeLeft = jsonObj.getString("TimeLeft");
		this.location = toGeoPoint(jsonObj.getDouble("Latitude"), jsonObj.getDouble("Longitude"));
	}

	/**
	 * Refills an existing instance from the same keys as the JSON constructor.
	 */
	public void set(JSONObject jsonObj) throws NumberFormatException,
			JSONException {
		this.dealID = jsonObj.getInt("DealId");
		this.couponsSold = jsonObj.getInt("CouponsSold");
		this.discount = jsonObj.getInt("Discount");
		this.discountFB = jsonObj.getInt("DiscountFb");
		this.discountTW = jsonObj.getInt("DiscountTw");
		this.contentText = jsonObj.getString("ContentText");
		this.finePrint = jsonObj.getString("FinePrint");
		this.itemDescription = jsonObj.getString("ItemDescription");
		this.itemTitle = jsonObj.getString("ItemTitle");
		this.mediaFilePath = jsonObj.getString("MediaFilePath");
		this.title = jsonObj.getString("Title");
		this.marketingDescription = jsonObj.getString("MarketingDescription");
		this.address = jsonObj.getString("Address");
		this.provider = jsonObj.getString("Provider");
		this.fullPrice = jsonObj.getInt("FullPrice");
		this.price = jsonObj.getInt("Price");
		this.providerDescription = jsonObj.getString("ProviderDescription");
		this.city = jsonObj.getString("City");
		this.timeLeft = jsonObj.getString("TimeLeft");
		this.location = toGeoPoint(jsonObj.getDouble("Latitude"), jsonObj.getDouble("Longitude"));
	}


	public int getDealID() {
		return dealID;
	}

	public int getCouponsSold() {
		return couponsSold;
	}

	public int getDiscount() {
		return discount;
	}

	public int getDiscountFB() {
		return discountFB;
	}

	public int getDiscountTW() {
		return discountTW;
	}

	public String getContentText() {
		return contentText;
	}

	public String getFinePrint() {
		return finePrint;
	}

	public String getItemDescription() {
		return itemDescription;
	}

	public String getItemTitle() {
		return itemTitle;
	}

	public String getMediaFilePath() {
		return mediaFilePath;
	}

	public String getTitle() {
		return title;
	}

	public String getMarketingDescription() {
		return marketingDescription;
	}

	public String getCity() {
		return city;
	}

	public String getAddress() {
		return address;
	}

	public String getProvider() {
		return provider;
	}

	public String getProviderDescription() {
		return providerDescription;
	}

	public int getPrice() {
		return price;
	}

	public int getFullPrice() {
		return fullPrice;
	}

	public String getTimeLeft() {
		return timeLeft;
	}

	
	/**
	 * Picks the Croatian noun form from the last digits: counts ending in 1, except those ending
	 * in 11, get "kupon"; all others get "kupona". For example, 1, 21 and 101 give "kupon", while
	 * 11, 111, 0 and 3 give "kupona".
	 */
	public String getFormattedSoldNumber() {
		if(couponsSold % 10 == 1 && couponsSold % 100 != 11)
			return Integer.toString(couponsSold) + " kupon";
		else
			return Integer.toString(couponsSold) + " kupona";
	}
	
	/**
	 * Returns an empty string unless at least one social discount is positive. Otherwise the
	 * network names appear twice, joined by "i " when both apply, followed by one amount line per
	 * network and a blank line. For example, discountFB=10 and discountTW=0 give "Ova ponuda ima
	 * facebook popust. ... facebook stranici." then "Facebook popust: 10 kn" and a trailing blank
	 * line.
	 */
	public String getFormattedTwAndFbDiscount() {
		StringBuilder string = new StringBuilder();
		if(discountFB > 0 || discountTW > 0) {
			string.append("Ova ponuda ima ");
			if(discountFB > 0) {
				string.append("facebook ");
			}
			if(discountFB > 0 && discountTW > 0) {
				string.append("i ");
			}
			if(discountTW > 0) {
				string.append("twitter ");
			}
			string.append("popust. Kod za dodatni popust mo\u017eete na\u0107i na na\u0161oj ");
			if(discountFB > 0) {
				string.append("facebook ");
			}
			if(discountFB > 0 && discountTW > 0) {
				string.append("i ");
			}
			if(discountTW > 0) {
				string.append("twitter ");
			}
			string.append("stranici.\n\n");
			if(discountFB > 0) {
				string.append("Facebook popust: " + Integer.toString(discountFB) + " kn\n");
			}
			if(discountTW > 0) {
				string.append("Twitter popust: " + Integer.toString(discountTW) + " kn\n");
			}
			string.append("\n");
					
		}
		
		return string.toString();
	}
	
	public GeoPoint getLocation() {
		return location;
	}
	
	/**
	 * A discount of exactly zero marks the offer as having a super price.
	 */
	public boolean hasSuperPrice() {
		return discount == 0;
	}
	
	/**
	 * Scales degrees by one million for GeoPoint's integer microdegrees, so 45.8 becomes 45800000.
	 * The cast truncates toward zero rather than rounding, so a product of 45814999.9999 becomes
	 * 45814999.
	 */
	private GeoPoint toGeoPoint(double lat, double lon) {
		int latitude, longitude;
		latitude = (int) (lat*1E6);
		longitude = (int) (lon*1E6);
		return new GeoPoint(latitude, longitude);
	}
	
	
}
