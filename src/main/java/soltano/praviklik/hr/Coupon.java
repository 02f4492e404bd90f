/*
 * Parses one purchased coupon from a JSON object and exposes its fields read-only. Only two
 * getters derive anything: the validity text and the company info with escaped newlines turned
 * into real ones.
 */
package soltano.praviklik.hr;

import org.json.JSONException;
import org.json.JSONObject;

/**  
 * Class that cointains all the relevant and storeable data related to individual purchases. It is stored and retrieved in the User class.
 */

public class Coupon {

	private int couponID;
	private int discount;
	private String contentText;
	private String itemDescription;
	private String itemTitle;
	private String mediaFilePath;
	private String title;
	private String couponCode;
	private int fullPrice;
	private int price;
	private String seller;
	private String emailSeller;
	private String companyInfo;
	private int usedCode;
	private String validBefore;
	private String validFrom;
	private String serviceLocation;

	/**
	 * Every key must be present. A missing key, or a value under an int key that cannot be read as
	 * a number, throws, so a partly filled coupon is never returned.
	 */
	public Coupon(JSONObject jsonObj) throws NumberFormatException,
			JSONException {
		this.couponID = jsonObj.getInt("CouponId");
		this.discount = jsonObj.getInt("Discount");
		this.contentText = jsonObj.getString("ContentText");
		this.itemDescription = jsonObj.getString("ItemDescription");
		this.itemTitle = jsonObj.getString("ItemTitle");
		this.mediaFilePath = jsonObj.getString("MediaFilePath");
		this.title = jsonObj.getString("Title");
		this.couponCode = jsonObj.getString("CouponCode");
		this.fullPrice = jsonObj.getInt("FullPrice");
		this.price = jsonObj.getInt("Price");
		// CompanyName is stored as the seller, and Email as emailSeller, which CouponActivity uses
		// as the address for sending the coupon to the seller.
		this.seller = jsonObj.getString("CompanyName");
		this.emailSeller = jsonObj.getString("Email");
		this.companyInfo = jsonObj.getString("CompanyInfo");
		this.usedCode = jsonObj.getInt("UsedCode");
		this.validBefore = jsonObj.getString("CouponValidBeforeString");
		this.validFrom = jsonObj.getString("CouponValidFromString");
		this.serviceLocation = jsonObj.getString("ServiceLocation");
	}

	public int getCouponID() {
		return couponID;
	}

	public int getDiscount() {
		return discount;
	}

	public String getContentText() {
		return contentText;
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

	public String getCouponCode() {
		return couponCode;
	}

	public int getPrice() {
		return price;
	}

	public int getFullPrice() {
		return fullPrice;
	}

	public String getFormattedValidityDate() {
		// With validFrom "A" and validBefore "B", this returns "Od: A do: B".
		return "Od: " + validFrom + " do: " + validBefore;
	}

	public String getSeller() {
		return seller;
	}

	public String getCompanyInfo() {
		// The regex matches the two characters backslash and n, and the replacement yields a real
		// newline. So text holding a literal "\n" between two parts comes out on two lines.
		return companyInfo.replaceAll("\\\\n", "\\\n");
	}

	public String getValidFrom() {
		return validFrom;
	}

	public String getValidBefore() {
		return validBefore;
	}

	public String getServiceLocation() {
		return serviceLocation;
	}

	public int getUsedCode() {
		return usedCode;
	}

	public String getEmailSeller() {
		return emailSeller;
	}

}
