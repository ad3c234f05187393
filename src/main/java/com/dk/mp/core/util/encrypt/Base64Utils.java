/*
 * Returns the Base64 of the string's UTF-8 bytes on one line, since NO_WRAP leaves out line
 * breaks.
 */
package com.dk.mp.core.util.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Base64Utils {
	public static String getBase64(String str) {
		return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}
}
