package com.google.android.maps;

/**
 * Stand-in for Google Maps v1 (a map renderer, not rebuilt here): keeps the centre and zoom level
 * that the app sets.
 */
public class MapController {
	GeoPoint center;
	int zoom = 1;

	public void setCenter(GeoPoint point) {
		center = point;
	}

	/**
	 * Any level is kept as given; the library clamps it to its valid zoom range.
	 */
	public int setZoom(int zoomLevel) {
		zoom = zoomLevel;
		return zoom;
	}
}
