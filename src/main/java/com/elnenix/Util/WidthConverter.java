/*
 * Converts characters between full-width and ASCII forms. The ideographic space 12288 maps to and
 * from 32, and other printable characters shift by 65248, for example 65281 and '!' (33). All
 * other characters stay unchanged.
 */
package com.elnenix.Util;

public final class WidthConverter {
	
	public static String toHalfWidth(String fullWidth) {
		char[] array = fullWidth.toCharArray();
		for (int i = 0; i < array.length; i++) {
			if (array[i] == 12288) {
				array[i] = (char) 32;
			} else if (array[i] > 65280 && array[i] < 65375) {
				array[i] = (char) (array[i] - 65248);
			}
		}
		return new String(array);
	}

	public static String toFullWidth(String halfWidth) {
		char[] array = halfWidth.toCharArray();
		for (int i = 0; i < array.length; i++) {
			if (array[i] == 32) {
				array[i] = (char) 12288;
			} else if (array[i] < '\177' && array[i] > ' ') {
				array[i] = (char) (array[i] + 65248);
			}
		}
		return new String(array);
	}
}
