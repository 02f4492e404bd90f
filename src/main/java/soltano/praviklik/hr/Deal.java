/*
 * Builds a deal from JSON as a list of child Offer objects plus the deal's id and marketing name.
 * Callers ask how many children there are and fetch them by index.
 */
package soltano.praviklik.hr;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * Class that is very closely related to the Offer class, used to manage children offers correctly.
 */

public class Deal {

	private ArrayList<Offer> children;
	private int dealId;
	private String marketingDealNameString;



	public Deal(JSONObject jsonObj) throws JSONException {
		this.children = new ArrayList<Offer>();
		// Child offers are parsed first, and an error in any one of them aborts the whole deal.
		JSONArray temp = jsonObj.getJSONArray("Deals");
		for (int i = 0; i < temp.length(); i++)
			this.children.add(new Offer(temp.getJSONObject(i)));
		this.dealId = jsonObj.getInt("IdDeal");
		this.marketingDealNameString = jsonObj
				.getString("MarketingDealName");
	}

	public int countChildren() {
		return this.children.size();
	}

	public boolean hasChildren() {
		// True only with two or more offers. A deal with exactly one offer reports no children
		// here, even though countChildren returns 1.
		return this.children.size() > 1;
	}

	public int getId() {
		return dealId;
	}

	public String getMarketingDealNameString() {
		return marketingDealNameString;
	}

	public List<Offer> getChildren() {
		return children;
	}

	public Offer getChild(int index) {
		// The deal id is recorded before the lookup, so a crash from an out-of-range index is
		// reported together with this deal's id.
		Crashlytics.setInt("DealId", this.dealId);
		return this.children.get(index);
	}

}
