/*
 * Tests ImageLoader and BitmapCacheLoader against local HTTP hosts. A JDK HttpServer serves the
 * picture bytes and counts requests, so memoryThenFileThenDownload can show that after the first
 * download the file cache, and then memory, answer without another request. Other tests check that
 * a large JPEG is decoded smaller, that a download cut off half way with a raw socket leaves
 * nothing behind, and that ImViewArray fetches each picture once from a slow host.
 */
package com.elnenix.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.elnenix.DeviceHost;
import com.elnenix.R;
import com.elnenix.imgview.ImViewArray;
import com.elnenix.imgview.MyGallery;
import com.elnenix.imgview.ZoomImageView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiFunction;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Pictures come from memory, else the file cache, else a download; a second load asks for nothing. */
@RunWith(RobolectricTestRunner.class)
public class PictureCacheTest {

	/**
	 * Incremented by answer on every request, including those to the /late/ context.
	 */
	private final AtomicInteger requests = new AtomicInteger();
	/**
	 * volatile because the server thread reads it while a test may replace it, as
	 * largePicturesAreDecodedSmaller does.
	 */
	private volatile byte[] picture;
	private HttpServer server;
	private String url;
	private Activity screen;

	/** A picture host that counts what it is asked for. */
	@Before
	public void pictureHost() throws Exception {
		picture = Files.readAllBytes(Paths.get("stubs/site/upload/loupan/pic1.jpg"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::answer);
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/upload/pic1.jpg";
		screen = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private void answer(HttpExchange exchange) throws IOException {
		requests.incrementAndGet();
		exchange.sendResponseHeaders(200, picture.length);
		exchange.getResponseBody().write(picture);
		exchange.close();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/**
	 * load returns the bitmap it can show at once, view supplies a new view for each step, and
	 * prefetch does nothing for ImageLoader.
	 */
	private <V extends ImageView> void memoryThenFileThenDownload(BiFunction<V, String, Bitmap> load,
			java.util.function.Supplier<V> view, java.util.function.Consumer<String> prefetch) throws Exception {
		V first = view.get();
		load.apply(first, url);
		// The first load must download: exactly one request, and a drawable set once the
		// background load posts back.
		DeviceHost.waitFor(() -> first.getDrawable() != null && requests.get() == 1);
		File cached = screen.getFileStreamPath(FileNameHelper.toFileName(url));
		assertTrue(cached.exists());

		V second = view.get();
		// With the file present, a new view must get a bitmap synchronously, and it must be the
		// same instance that is set on the view.
		Bitmap fromFile = load.apply(second, url);
		assertNotNull(fromFile);
		assertSame(fromFile, ((BitmapDrawable) second.getDrawable()).getBitmap());
		// Prefetching a URL that is already cached must not send another request; the 200 ms sleep
		// gives any stray request time to reach the counter.
		prefetch.accept(url);
		Thread.sleep(200);

		// With the file deleted, the same Bitmap instance still comes back, so it came from memory
		// and was not decoded again.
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

	private static Bitmap shown(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void largePicturesAreDecodedSmaller() throws Exception {
		BufferedImage large = new BufferedImage(2400, 1200, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(large, "jpg", jpeg);
		picture = jpeg.toByteArray();
		ImageView view = new ImageView(screen);
		new ImageLoader(screen).load(view, url);
		DeviceHost.waitFor(() -> view.getDrawable() != null);
		// 2400 x 1200 is 2,880,000 pixels, too many; at a quarter of the area, 1200 x 600 is
		// 720,000, so the width shown is 1200.
		assertEquals(1200, shown(view).getWidth()); // at most a million pixels
		ZoomImageView zoom = new ZoomImageView(screen);
		// The ?zoom suffix makes this a different URL, so its cache file name differs from the one
		// ImageLoader just wrote.
		new BitmapCacheLoader(screen).loadImage(zoom, url + "?zoom");
		DeviceHost.waitFor(() -> zoom.getDrawable() != null);
		// 2400 / 8 by 1200 / 8 is 300 x 150 = 45,000 pixels, within 52428, while 600 x 300 =
		// 180,000 would not be, so the width shown is 300.
		assertEquals(300, shown(zoom).getWidth()); // at most 52428 pixels
	}

	@Test
	public void aBrokenDownloadLeavesNoFileAndNoPicture() throws Exception {
		// A raw ServerSocket lets the test control the bytes on the wire: a full Content-Length
		// header, half the body, then a reset.
		try (ServerSocket host = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
			// Each answer breaks off half way: the connection is reset after half the picture.
			Thread answers = new Thread(() -> {
				for (int i = 0; i < 2; i++) {
					try (Socket socket = host.accept()) {
						BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
						while (!request.readLine().isEmpty()) {
						}
						OutputStream out = socket.getOutputStream();
						out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + picture.length + "\r\n\r\n").getBytes());
						out.write(picture, 0, picture.length / 2);
						out.flush();
						Thread.sleep(300);
						// Lingering with a zero timeout makes close send a reset instead of a
						// normal end, so the client sees an error rather than a short stream.
						socket.setSoLinger(true, 0);
					} catch (Exception e) {
						throw new AssertionError(e);
					}
				}
			});
			answers.start();
			String brokenUrl = "http://127.0.0.1:" + host.getLocalPort() + "/upload/pic1.jpg";
			ImageView view = new ImageView(screen);
			new ImageLoader(screen).load(view, brokenUrl);
			ZoomImageView zoom = new ZoomImageView(screen);
			new BitmapCacheLoader(screen).loadImage(zoom, brokenUrl + "?zoom");
			answers.join(10000);
			// Twenty-five rounds of idle plus sleep give both failed downloads time to finish and
			// post back before the checks.
			for (int i = 0; i < 25; i++) {
				DeviceHost.waitFor(() -> true);
				Thread.sleep(20);
			}
			assertFalse(screen.getFileStreamPath(FileNameHelper.toFileName(brokenUrl)).exists());
			assertFalse(screen.getFileStreamPath(FileNameHelper.toFileName(brokenUrl + "?zoom")).exists());
			assertNull(view.getDrawable());
			assertNull(zoom.getDrawable());
		}
	}

	@Test
	public void theViewerFetchesAPictureNotYetCachedOnceAndShowsIt() throws Exception {
		// siteUrl is static, so it is saved here and restored in finally to keep the other tests
		// on the usual site.
		String site = HttpUtil.siteUrl;
		server.createContext("/late/", exchange -> {
			try {
				Thread.sleep(300); // still on its way while the viewer builds its views
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			answer(exchange);
		});
		HttpUtil.siteUrl = url.replace("/upload/pic1.jpg", "/late");
		try {
			ImViewArray viewer = Robolectric.buildActivity(ImViewArray.class,
					new Intent().putExtra("add", "[{\"url\":\"/a.jpg\"},{\"url\":\"/b.jpg\"}]")).setup().get();
			ImageView shown = (ImageView) ((MyGallery) viewer.findViewById(R.id.gallery)).getSelectedView();
			DeviceHost.waitFor(() -> shown.getDrawable() != null && requests.get() >= 2);
			// Once both requests have arrived, another 400 ms lets any extra request come in
			// before the count is fixed at two.
			Thread.sleep(400);
			assertEquals(2, requests.get()); // aI.jpg by the shown view, bI.jpg by the prefetch
		} finally {
			HttpUtil.siteUrl = site;
		}
	}

	@Test
	public void bitmapCacheLoaderAsksOncePerUrl() throws Exception {
		BitmapCacheLoader loader = new BitmapCacheLoader(screen);
		memoryThenFileThenDownload(loader::loadImage, () -> new ZoomImageView(screen), loader::prefetch);
	}
}
