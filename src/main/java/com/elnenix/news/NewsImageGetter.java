/*
 * Image source for Html rendering that downloads each src over HTTP and decodes it into a
 * BitmapDrawable sized to the screen; any failure is printed and null is returned.
 */
package com.elnenix.news;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.elnenix.Util.HttpUtil;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

final class NewsImageGetter implements Html.ImageGetter {
	final NewsDetail detail;

	NewsImageGetter(NewsDetail detail) {
		this.detail = detail;
	}

	@Override
	public final Drawable getDrawable(final String source) {
		Drawable drawable = null;
		System.out.println("source" + source);
		String newSource = source;
		// Paths starting with /upload are site-relative, so HttpUtil.siteUrl is prefixed; any
		// other source is fetched as given.
		if (source.startsWith("/upload")) {
			newSource = HttpUtil.siteUrl + source;
		}
		try {

			HttpClient httpClient = new DefaultHttpClient();
			HttpUriRequest request = new HttpGet(newSource);
			HttpResponse response = httpClient.execute(request);
			InputStream is = response.getEntity().getContent();

			drawable = new BitmapDrawable(BitmapFactory.decodeStream(is));

			// Bounds are four fifths of screen width, keeping aspect ratio: screenWidth 720 gives
			// width 576, and a 400x300 image gets height 576*300/400 = 432.
			int intrinsicWidth = drawable.getIntrinsicWidth();

			int intrinsicHeight = drawable.getIntrinsicHeight();

			// 宽度为屏幕的4/5，高度按比例缩放
			drawable.setBounds(0, 0, detail.screenWidth * 4 / 5, detail.screenWidth * 4 / 5 * intrinsicHeight / intrinsicWidth);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return drawable;
	}

}
