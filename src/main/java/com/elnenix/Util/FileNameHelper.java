/*
 * Turns a picture URL into one file name by UTF-8 URL-encoding it; the tests call it too, to find
 * cache files.
 */
package com.elnenix.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Names the app-private cache file of a picture URL.
 */
public final class FileNameHelper {

	/**
	 * URL-encoding keeps one name per URL and leaves no path separator, so the name suits
	 * openFileOutput.
	 */
	public static String toFileName(String url) {
		try {
			return URLEncoder.encode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java runtime must support UTF-8, so this rethrow is not reached.
			throw new IllegalStateException(e);
		}
	}
}
