/*
 * Keeps offers in one static list shared by every caller in the process and read by OfferAdapter.
 * remFirst throws IndexOutOfBoundsException when the list is empty.
 */
package soltano.praviklik.hr;

import java.util.ArrayList;

public class OffersList {

	private static ArrayList<Offer> list = new ArrayList<Offer>();
	
	public static void add(Offer item) {
		list.add(item);
	}
	
	public static Offer get(int location) {
		return list.get(location);
	}
	
	public static int size() {
		return list.size();
	}
	
	public static void clearOffers() {
		list.clear();
	}
	
	public static void remFirst() {
		list.remove(0);
	}
}
