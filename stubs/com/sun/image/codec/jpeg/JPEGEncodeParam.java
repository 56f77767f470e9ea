/*
 * Stands in for the JDK's com.sun.image.codec.jpeg.JPEGEncodeParam, which was removed from the
 * JDK (Java 7). Only the members the program calls.
 */
package com.sun.image.codec.jpeg;

/**
 * Parameters of a JPEG encoding: the quality, from 0 (smallest file) to 1 (best image).
 */
public class JPEGEncodeParam {

	float quality = 0.75f;

	JPEGEncodeParam() {
	}

	/**
	 * Sets the quality, 0 to 1. forceBaseline is accepted for compatibility; ImageIO writes
	 * baseline JPEG anyway.
	 */
	public void setQuality(float quality, boolean forceBaseline) {
		this.quality = quality;
	}
}
