/*
 * Provides two separate helpers. One cuts a string and appends an ellipsis so that it fits a pixel
 * width under a given Paint; the other reads the shorter side of the display in pixels.
 */
package com.gallevio.cloudlib.common;

import android.content.Context;
import android.graphics.Paint;
import android.util.DisplayMetrics;

public final class TextMeasureUtils {

	private static int sCounter = 0;

	public static String ellipsizeText(Paint paint, float maxWidth, String string) {
		String ellipsisStr = "...";
		float ellipsisWidth = paint.measureText(ellipsisStr);
		float width = 0;
		if (string != null) {
			char[] chars = string.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				float fontWidth = paint.measureText(chars, i, 1);
				// Room for the ellipsis is always kept. Example: maxWidth 50, ellipsis 9,
				// characters 10 wide each; at i=4 the check gives 50-40-9=1, which is less than
				// 10, so the result is four characters plus "...".
				if (maxWidth - width - ellipsisWidth < fontWidth) {
					string = string.subSequence(0, i) + ellipsisStr;
					break;
				}
				width += fontWidth;
			}
		} else {
			string = "";
		}

		return string;
	}

	public static int getMinScreenSize(Context context) {
		int screenWidth = 0;
		// A null context gives 0.
		if (null != context) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			if (dm.widthPixels > dm.heightPixels) {
				screenWidth = dm.heightPixels;
			} else {
				screenWidth = dm.widthPixels;
			}
		}
		return screenWidth;
	}
}
