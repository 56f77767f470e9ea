/*
 * Stands in for the JDK's com.sun.image.codec.jpeg.JPEGCodec, which was removed from the JDK
 * (Java 7). Only the members the program calls; the work is handed on to javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.OutputStream;

/**
 * Makes JPEG encoders and their parameters.
 */
public class JPEGCodec {

	private JPEGCodec() {
	}

	/**
	 * Default parameters for encoding the image: quality 0.75.
	 */
	public static JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image) {
		return new JPEGEncodeParam();
	}

	/**
	 * An encoder that writes to out with the given parameters.
	 */
	public static JPEGImageEncoder createJPEGEncoder(OutputStream out, JPEGEncodeParam param) {
		return new JPEGImageEncoder(out, param);
	}
}
