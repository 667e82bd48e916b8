/*
 * Blurs a bitmap with two one-dimensional passes over an int array of its pixels, rows first and
 * then columns. Each pass keeps a running window sum per channel, so each pixel costs constant
 * time whatever the radius.
 */
package com.talravo.movie.util;

import android.graphics.Bitmap;

/**
 * Box blur: each pixel becomes the mean of the pixels within radius of it, first along the rows,
 * then along the columns.
 */
public class BitmapBlur {

	/** With reuseInput a mutable src is blurred in place; otherwise a blurred copy is returned. */
	public static Bitmap blur(Bitmap src, int radius, boolean reuseInput) {
		// An immutable src is always copied to a mutable ARGB_8888 bitmap, because setPixels needs
		// a mutable one; with a radius below 1, that unblurred bitmap is returned.
		Bitmap bitmap = reuseInput && src.isMutable() ? src : src.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		blurLines(pixels, w, h, 1, w, radius);
		// The column pass uses h pixels per line and w lines, with pixels w apart and neighbouring
		// columns 1 apart.
		blurLines(pixels, h, w, w, 1, radius);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** Blurs count lines of length pixels each; pixels of a line are step apart, lines lineStep apart. */
	private static void blurLines(int[] pixels, int length, int count, int step, int lineStep, int radius) {
		// The line is copied first because the window subtracts pixels that have already been
		// overwritten in place.
		int[] line = new int[length];
		int div = radius * 2 + 1;
		for (int l = 0; l < count; l++) {
			int start = l * lineStep;
			for (int i = 0; i < length; i++) {
				line[i] = pixels[start + i * step];
			}
			// Sums of the four channels over the window, with the edge pixels repeated outside.
			int[] sum = new int[4];
			for (int i = -radius; i <= radius; i++) {
				add(sum, line[Math.min(Math.max(i, 0), length - 1)], 1);
			}
			for (int i = 0; i < length; i++) {
				// Worked through with length 3, values a, b, c and radius 1, the outputs are
				// (2a+b)/3, (a+b+c)/3 and (b+2c)/3, truncated per channel.
				pixels[start + i * step] = (sum[0] / div) << 24 | (sum[1] / div) << 16 | (sum[2] / div) << 8 | sum[3] / div;
				add(sum, line[Math.min(i + radius + 1, length - 1)], 1);
				add(sum, line[Math.max(i - radius, 0)], -1);
			}
		}
	}

	private static void add(int[] sum, int color, int sign) {
		sum[0] += sign * (color >>> 24);
		sum[1] += sign * (color >> 16 & 0xff);
		sum[2] += sign * (color >> 8 & 0xff);
		sum[3] += sign * (color & 0xff);
	}
}
