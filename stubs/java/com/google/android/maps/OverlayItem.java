package com.google.android.maps;

/**
 * Stand-in for Google Maps v1 (a map renderer, not rebuilt here): one marked point.
 */
public class OverlayItem {
	private final GeoPoint point;

	/**
	 * Title and snippet are dropped; the library keeps them for getTitle and getSnippet.
	 */
	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
	}

	public GeoPoint getPoint() {
		return point;
	}
}
