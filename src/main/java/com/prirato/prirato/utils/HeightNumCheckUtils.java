/*
 * Validates numeric text and maps raw height input, on a scale ten times that of the `Constant`
 * bounds, to a height in cm or inches. Input a little outside the bounds is clamped and anything
 * further out is rejected. The inch bounds are derived from the cm constants through the
 * conversion in `HealthTimeAndRateUtils`.
 */
package com.prirato.prirato.utils;

import com.prirato.prirato.config.Constant;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HeightNumCheckUtils {

	public static boolean isNumber(String str) {
		// The whole string must match: an optional minus, digits, then an optional point followed
		// by digits. So "1." and ".5" fail.
		Pattern pattern = Pattern.compile("-?[0-9]+(\\.[0-9]+)?");
		Matcher isNum = pattern.matcher(str);
		if (!isNum.matches()) {
			return false;
		}
		return true;
	}

	/**
	 * `Float.parseFloat` throws `NumberFormatException` on unparseable text. Within 4 units
	 * outside the scaled bounds the value is clamped to the bound; further out it returns 0.
	 */
	public static float isCmHeightNum(String heightString) {
		float height = (float)(Float.parseFloat(heightString) + 0.00001);
		float cm_HEIGHT_MIN = Constant.HEIGHT_MIN * 10;
		float cm_HEIGHT_MAX = Constant.HEIGHT_MAX * 10;
		if (height >= cm_HEIGHT_MIN - 4 && height <= cm_HEIGHT_MAX + 4) {
			if (height < cm_HEIGHT_MIN) {
				return Constant.HEIGHT_MIN;
			} else if(height > cm_HEIGHT_MAX) {
				return Constant.HEIGHT_MAX;
			}
		} else {
			return 0;
		}
		// In range, the value is scaled back down by ten.
		return (float)(height / 10 + 0.00001);
	}
	
	/**
	 * Same rule as the cm check, but the bounds are the cm limits converted to inches.
	 */
	public static float isInHeightNum(String heightString) {
		float height = (float)(Float.parseFloat(heightString) + 0.00001);
		float in_HEIGHT_MIN = inMinHeight() * 10;
		float in_HEIGHT_MAX = inMaxHeight() * 10;
		if (height >= in_HEIGHT_MIN - 4 && height <= in_HEIGHT_MAX + 4) {
			if (height < in_HEIGHT_MIN) {
				return in_HEIGHT_MIN / 10;
			} else if(height > in_HEIGHT_MAX) {
				return in_HEIGHT_MAX / 10;
			}
		} else {
			return 0;
		}
		return (float)(height / 10 + 0.00001);
	}
	
	/**
	 * An `isIn` of "0" with `needCm` false forces a cm-to-inch conversion of the bound.
	 */
	public static float inMinHeight() {
		return HealthTimeAndRateUtils.autoInOrCm(Constant.HEIGHT_MIN, "0", false);
	}
	public static float inMaxHeight() {
		return HealthTimeAndRateUtils.autoInOrCm(Constant.HEIGHT_MAX, "0", false);
	}
}
