/*
 * Number parsing and display helpers; formatFileSize chains them to render a byte count as text.
 */
package com.meldalor.vpn.storage;

import java.math.BigDecimal;

public class NumberUtils {
	public static long parseLongSafe(String strLong) {
		// Null, non-numeric or non-whole input and Long.MAX_VALUE itself all return 0.
		return isLongValue(strLong) ? Long.parseLong(strLong) : 0;
	}

	public static String formatDouble(double num) {
		if (Math.round(num) - num == 0) {
			// Whole values print without a trailing .0: 3.0 gives 3, while 2.5 stays 2.5.
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}

	public static String formatTwoDecimals(double num) {
		// Rounds half up to two places: 1.236 becomes 124 / 100 = 1.24, and 2.0 becomes 2.
		return formatDouble(Double.valueOf(Math.round(num * 100)) / 100);
	}


	public static boolean isLongValue(String str) {
		try {
			// A decimal, an exponent or a number out of range throws here.
			Long.parseLong(str);
			BigDecimal big = new BigDecimal(str);
			// 先试着判断此字符串是不是超出long的范围
			return big.compareTo(new BigDecimal(Long.MAX_VALUE)) == -1;

		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 文件大小格式化
	 */
	public static String formatFileSize(String size) {
		String fileSize = "";
		long Size = NumberUtils.parseLongSafe(size);
		if (Size < 1024) {
			fileSize += Size + "B";
			return fileSize;
		}

		// Each step divides with integer truncation, so 1536 bytes show as 1KB.
		Size = Size / 1024;
		if (Size < 1024) {
			fileSize += Size + "KB";
			return fileSize;
		}

		Size = Size / 1024;
		if (Size < 1024) {
			fileSize += Size + "MB";
			return fileSize;
		}

		// Only the gigabyte step keeps decimals, computed from the truncated megabyte count:
		// 1610612736 bytes give 1536 MB and then 1.5GB.
		fileSize += formatTwoDecimals(Size * 1.0 / 1024) + "GB";
		return fileSize;
	}
}
