package com.google.android.maps;

/**
 * Stand-in for Google Maps v1 (a map renderer, not rebuilt here): something drawn over a MapView.
 */
public abstract class Overlay {
}
