/*
 * Unit tests of DealsList's row mapping and of Offer's formatting, using JSON built in code with
 * no server. offer fills every text key with the key name plus the id, so each text is distinct.
 * deal wraps children into a group whose child ids are id*10+i. DealsList is static, so the list
 * test clears and collapses it first.
 */
package soltano.praviklik.hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The rules the deal list and the offer texts rest on. */
public class RulesTest {

	static JSONObject offer(int id, int sold, int discount, int fb, int tw) throws Exception {
		JSONObject o = new JSONObject().put("DealId", id).put("CouponsSold", sold).put("Discount", discount)
				.put("DiscountFb", fb).put("DiscountTw", tw).put("FullPrice", 100).put("Price", 100 - discount)
				.put("Latitude", 45.8).put("Longitude", 16.0);
		for (String key : new String[] { "ContentText", "FinePrint", "ItemDescription", "ItemTitle", "MediaFilePath",
				"Title", "MarketingDescription", "Address", "Provider", "ProviderDescription", "City", "TimeLeft" })
			o.put(key, key + id);
		return o;
	}

	static Deal deal(int id, int children) throws Exception {
		JSONArray offers = new JSONArray();
		for (int i = 0; i < children; i++)
			offers.put(offer(id * 10 + i, 0, 10, 0, 0));
		return new Deal(new JSONObject().put("IdDeal", id).put("MarketingDealName", "Deal" + id).put("Deals", offers));
	}

	@Test
	public void dealRowsMapAroundTheOpenGroup() throws Exception {
		DealsList.clearOffers();
		DealsList.collapse(0);
		DealsList.add(deal(1, 1));
		DealsList.add(deal(2, 3));
		DealsList.add(deal(3, 1));
		// Group 2 at index 1 has 3 children and is expandable; group 1, with one child, is not.
		assertEquals(ListItemType.PARENT_EXPENDABLE.getType(), DealsList.getListItemType(1));
		assertFalse(DealsList.isExpandable(0));

		// Expanding index 1 gives the rows group 1, group 2, 20, 21, 22, group 3, six in all.
		DealsList.expand(1);
		assertEquals(6, DealsList.size());
		assertTrue(DealsList.isExpanded(1));
		// Type 0 is a plain group, 1 the expandable group and 2 a child.
		int[] types = { 0, 1, 2, 2, 2, 0 };
		for (int row = 0; row < types.length; row++)
			assertEquals(types[row], DealsList.getListItemType(row));
		assertEquals(22, DealsList.getChild(4).getDealID());
		assertEquals(22, DealsList.getOfferToLoad(4).getDealID());
		assertEquals(3, DealsList.get(5).getId());
		assertEquals(30, DealsList.getParent(5).getDealID());
		// A child row loads itself, and a one-child group such as row 5 loads its only child, 30.
		assertEquals(30, DealsList.getOfferToLoad(5).getDealID());
		// Row 5 maps back to 2, the group's index while the list is collapsed.
		assertEquals(2, DealsList.getScrollPosition(5));

		DealsList.collapse(1);
		assertEquals(3, DealsList.size());
		assertEquals(3, DealsList.get(2).getId());
		// Collapsing clears the selection to -1.
		assertEquals(-1, DealsList.getSelectedCellPosition());

		// remFirst drops the first group.
		DealsList.remFirst();
		assertEquals(2, DealsList.get(0).getId());

		DealsList.expand(0);
		// clearOffers empties the list even while a group is expanded.
		DealsList.clearOffers();
		assertEquals(0, DealsList.size());
	}

	@Test
	public void soldCountTakesCroatianPlural() throws Exception {
		int[] counts = { 1, 21, 11, 5, 0 };
		// 1 and 21 take "kupon"; 11, 5 and 0 take "kupona".
		String[] texts = { "1 kupon", "21 kupon", "11 kupona", "5 kupona", "0 kupona" };
		for (int i = 0; i < counts.length; i++)
			assertEquals(texts[i], new Offer(offer(1, counts[i], 10, 0, 0)).getFormattedSoldNumber());
	}

	@Test
	public void superPriceOnlyWithoutDiscount() throws Exception {
		assertTrue(new Offer(offer(1, 0, 0, 0, 0)).hasSuperPrice());
		// The super price appears only with a discount of 0, and a discount of 1 already turns it
		// off.
		assertFalse(new Offer(offer(1, 0, 1, 0, 0)).hasSuperPrice());
	}

	@Test
	public void socialDiscountTextNamesEachNetwork() throws Exception {
		// With no Facebook or Twitter discount the text is empty. With both, it names both
		// networks and puts each amount on its own line. With only Twitter, it names Twitter
		// alone.
		assertEquals("", new Offer(offer(1, 0, 10, 0, 0)).getFormattedTwAndFbDiscount());
		assertEquals("Ova ponuda ima facebook i twitter popust. Kod za dodatni popust možete naći na našoj "
				+ "facebook i twitter stranici.\n\nFacebook popust: 5 kn\nTwitter popust: 7 kn\n\n",
				new Offer(offer(1, 0, 10, 5, 7)).getFormattedTwAndFbDiscount());
		assertTrue(new Offer(offer(1, 0, 10, 0, 7)).getFormattedTwAndFbDiscount().startsWith("Ova ponuda ima twitter popust"));
	}
}
