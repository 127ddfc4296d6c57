/*
 * Adjusts a letter's header list and sizes logo bitmaps for it: replaceLogo removes headers with
 * sortId 3 and can put a new logo first, resizeImage fits a bitmap into 600 by 180, and
 * getCoordinates centers it.
 */
package com.renrarex.online.old.model;

import android.graphics.Bitmap;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class LetterHeaderHelper {
	private static final int MAX_HEIGHT = 180;
	private static final int MAX_WIDTH = 600;

	public static void replaceLogo(LetterElements letterElements, Header logoHeader) {
		if (letterElements.getHeader().size() > 0) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				// Both branches keep only headers whose sortId is not 3; removeIf needs API level
				// 24, so older devices rebuild the list by hand.
				letterElements.getHeader().removeIf(header -> header.getSortId().longValue() == 3L);
			} else {
				List<Header> removeHeaders = new ArrayList<>();
				for (Header header : letterElements.getHeader()) {
					if (header.getSortId().longValue() != 3L) {
						removeHeaders.add(header);
					}
				}

				letterElements.getHeader().clear();
				letterElements.getHeader().addAll(removeHeaders);
			}
		}

		if (logoHeader != null) {
			letterElements.getHeader().add(0, logoHeader);
		}
	}

	public static Bitmap resizeImage(Bitmap originalImage) {
		Bitmap scaledImage = originalImage;
		if (originalImage.getWidth() > MAX_WIDTH || originalImage.getHeight() > MAX_HEIGHT) {
			int width = originalImage.getWidth();
			int height = originalImage.getHeight();

			if (width > MAX_WIDTH) {
				// Scales width first, then height, keeping the aspect ratio with integer division;
				// 800x400 becomes 600x300, then 360x180.
				height = height * MAX_WIDTH / width;
				width = MAX_WIDTH;
			}

			if (height > MAX_HEIGHT) {
				width = width * MAX_HEIGHT / height;
				height = MAX_HEIGHT;
			}

			scaledImage = Bitmap.createScaledBitmap(originalImage, width, height, true);
			// The source bitmap is recycled only when a scaled copy was made, so callers must use
			// the returned bitmap afterwards.
			originalImage.recycle();
		}
		return scaledImage;
	}

	// centers the image inside a 724 x 198 header area
	public static int[] getCoordinates(Bitmap scaledImage) {
		// For a 360x180 image this gives x = (724 - 360) / 2 = 182 and y = (198 - 180) / 2 = 9.
		int xDrawPosition = (724 - scaledImage.getWidth()) / 2;
		int yDrawPosition = (198 - scaledImage.getHeight()) / 2;
		return new int[]{xDrawPosition, yDrawPosition};
	}

	public static void removeLogo(LetterElements letterElements) {
		replaceLogo(letterElements, null);
	}
}
