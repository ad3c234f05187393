/*
 * String checks. isNotEmpty treats "  " as empty because it trims first.
 */
package com.dk.mp.core.util;

public class StringUtils {
	/**
	 * 非null且去掉首尾空格后不为空
	 */
	public static boolean isNotEmpty(String str) {
		return str != null && str.trim().length() > 0;
	}
}
