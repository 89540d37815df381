/*
 * Html tag handler that turns the text inside strong elements green. At the opening tag it records
 * the output length. At the closing tag it replaces the text from there to the end with a copy
 * carrying a green ForegroundColorSpan. Every tag, strong or not, is printed to standard output.
 */
package com.elnenix.news;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import org.xml.sax.XMLReader;

final class StrongTagHandler implements Html.TagHandler {

	final NewsDetail detail;
	int strongStart;

	StrongTagHandler(NewsDetail detail) {
		this.detail = detail;
		strongStart = 0;
	}

	@Override
	public final void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		if ("strong".equals(tag)) {
			if (opening) {
				strongStart = output.length();

				try {
					xmlReader.getProperty("color");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// 从起始位置到末位取出子字符串改成绿色后填充替换原区间
				int end = output.length();
				// For example, if output is "ab" at the opening tag and "abXY" at the closing tag,
				// strongStart is 2 and end is 4, so "XY" is replaced by a green "XY".
				String newStr = output.subSequence(strongStart, end).toString();
				SpannableString colorfulStr = new SpannableString(newStr);
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.GREEN);
				colorfulStr.setSpan(colorSpan, 0, newStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				output.replace(strongStart, end, colorfulStr);
			}
		}

		System.out.println("opening:" + opening + ",tag:" + tag + ",output:" + output);
	}
}
