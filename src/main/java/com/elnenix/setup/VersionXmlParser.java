/*
 * Reads a UTF-8 stream with a pull parser and collects the text of every version, name and url
 * start tag into a map keyed by tag name.
 */
package com.elnenix.setup;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Reads version.xml: the texts of its version, name and url elements.
 */
final class VersionXmlParser {

	static HashMap<String, String> parse(InputStream inStream) throws Exception {
		HashMap<String, String> info = new HashMap<String, String>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inStream, "UTF-8");
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				String tag = parser.getName();
				if ("version".equals(tag) || "name".equals(tag) || "url".equals(tag)) {
					// nextText moves the parser to the matching end tag. If a tag appears twice
					// the later text overwrites the earlier one, and a tag that never appears
					// leaves no key.
					info.put(tag, parser.nextText());
				}
			}
		}
		return info;
	}
}
