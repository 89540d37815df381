package com.elnenix.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.elnenix.DeviceHost;
import com.elnenix.imgview.ZoomImageView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiFunction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Pictures come from memory, else the file cache, else a download; a second load asks for nothing. */
@RunWith(RobolectricTestRunner.class)
public class PictureCacheTest {

	private final AtomicInteger requests = new AtomicInteger();
	private HttpServer server;
	private String url;
	private Activity screen;

	/** A picture host that counts what it is asked for. */
	@Before
	public void pictureHost() throws Exception {
		byte[] picture = Files.readAllBytes(Paths.get("stubs/site/upload/loupan/pic1.jpg"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.incrementAndGet();
			exchange.sendResponseHeaders(200, picture.length);
			exchange.getResponseBody().write(picture);
			exchange.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/upload/pic1.jpg";
		screen = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private <V extends ImageView> void memoryThenFileThenDownload(BiFunction<V, String, Bitmap> load,
			java.util.function.Supplier<V> view, java.util.function.Consumer<String> prefetch) throws Exception {
		V first = view.get();
		load.apply(first, url);
		DeviceHost.waitFor(() -> first.getDrawable() != null && requests.get() == 1);
		File cached = screen.getFileStreamPath(FileNameHelper.toFileName(url));
		assertTrue(cached.exists());

		V second = view.get();
		Bitmap fromFile = load.apply(second, url);
		assertNotNull(fromFile);
		assertSame(fromFile, ((BitmapDrawable) second.getDrawable()).getBitmap());
		prefetch.accept(url);
		Thread.sleep(200);

		assertTrue(cached.delete());
		V third = view.get();
		assertSame(fromFile, load.apply(third, url));
		assertSame(fromFile, ((BitmapDrawable) third.getDrawable()).getBitmap());
		DeviceHost.waitFor(() -> true);
		assertEquals(1, requests.get());
	}

	@Test
	public void imageLoaderAsksOncePerUrl() throws Exception {
		ImageLoader loader = new ImageLoader(screen);
		memoryThenFileThenDownload((ImageView v, String u) -> {
			try {
				return loader.load(v, u);
			} catch (org.apache.http.HttpException e) {
				throw new AssertionError(e);
			}
		}, () -> new ImageView(screen), u -> {
		});
	}

	@Test
	public void bitmapCacheLoaderAsksOncePerUrl() throws Exception {
		BitmapCacheLoader loader = new BitmapCacheLoader(screen);
		memoryThenFileThenDownload(loader::loadImage, () -> new ZoomImageView(screen), loader::prefetch);
	}
}
