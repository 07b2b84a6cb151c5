/*
 * Tests image loading. ScaledImageCache decodes off the UI thread, posts bitmaps into ImageViews
 * through a main-looper handler, shares one bitmap per address and calls back once per view. The
 * tests also cover the sample decoders for bytes, files and video frames, UriCacheEncoder's disk
 * cache, FileHandler's trimming, the decoders that check memory first, and the LRU cache that
 * recycles what it drops. Decoders are IImageDecoder lambdas taking an address, a width and a
 * height, so tests wrap them to record threads or to block. Success and failure callbacks append
 * to calls.
 */
package com.zenvavo.android.library.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.zenvavo.android.library.Wait;
import com.zenvavo.android.library.utils.image.cache.DefaultRecyclingLruCache;
import com.zenvavo.android.library.utils.image.decoder.ByteArraySampleDecoder;
import com.zenvavo.android.library.utils.image.decoder.FileHandler;
import com.zenvavo.android.library.utils.image.decoder.FileImageDecoder;
import com.zenvavo.android.library.utils.image.decoder.IImageDecoder;
import com.zenvavo.android.library.utils.image.decoder.ImageDecoderMemoryClosure;
import com.zenvavo.android.library.utils.image.decoder.SynchronizedImageDecoderMemoryClosure;
import com.zenvavo.android.library.utils.image.decoder.UriCacheEncoder;
import com.zenvavo.android.library.utils.image.decoder.UriEncoder;
import com.zenvavo.android.library.utils.image.decoder.VideoThumbDecoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context app = RuntimeEnvironment.getApplication();
    private final String base = System.getProperty("welroro.api");
    private final List<Object> calls = new CopyOnWriteArrayList<Object>();

    private ScaledImageCache<Uri> cache(IImageDecoder<Uri> decoder) {
        // Every test cache posts its results through a handler on the main looper.
        return new ScaledImageCache<Uri>(-1, -1, new Handler(Looper.getMainLooper()), 1 << 20, decoder, null);
    }

    private void load(ScaledImageCache<Uri> cache, Uri uri, ImageView view) {
        // Success records the view and failure records a message with the address, so a test can
        // wait for either one.
        cache.loadImage(uri, view, null, () -> calls.add(view), () -> calls.add("failed " + uri));
    }

    private static Bitmap shown(ImageView view) {
        // This assumes the view holds a BitmapDrawable, and it fails with an exception otherwise.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void loadsWebImagesIntoViewsOffTheUiThreadThroughTheCache() throws Exception {
        final IImageDecoder<Uri> web = new UriEncoder();
        // The wrapper records the decoding thread before delegating to a real UriEncoder.
        final ScaledImageCache<Uri> cache = cache((uri, width, height) -> {
            calls.add(Thread.currentThread());
            return web.decodeImage(uri, width, height);
        });
        final Uri anna = Uri.parse(base + "/images/users/1.png");
        final ImageView first = new ImageView(app);
        final ImageView second = new ImageView(app);
        load(cache, anna, first);
        load(cache, anna, second);
        Wait.until(() -> calls.contains(first) && calls.contains(second));
        // Three entries, one thread and two views, show that two loads of the same address were
        // decoded once.
        assertEquals(3, calls.size());
        assertNotSame(Looper.getMainLooper().getThread(), calls.get(0));
        // The pixel of the served image is read from the first view's bitmap.
        assertEquals(0xff3366cc, shown(first).getPixel(0, 0));
        // Both views and getImage hand out the same Bitmap instance.
        assertSame(shown(first), shown(second));
        assertSame(shown(first), cache.getImage(anna));

        final Uri missing = Uri.parse(base + "/images/users/9.png");
        final ImageView none = new ImageView(app);
        load(cache, missing, none);
        Wait.until(() -> calls.contains("failed " + missing));
        // A failed load leaves the view without a drawable.
        assertNull(none.getDrawable());
    }

    @Test
    public void aViewWaitsOnceForItsImageAndTakesOnlyItsLatest() throws Exception {
        final CountDownLatch release = new CountDownLatch(1);
        // Decoding blocks on the latch, so all four loads are queued before any finishes. The
        // bitmap width is the path length: "/1" gives 2 and "/22" gives 3.
        final ScaledImageCache<Uri> cache = cache((uri, width, height) -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                // An interrupted wait returns null, which the cache treats as a failed decode.
                return null;
            }
            return Bitmap.createBitmap(uri.getPath().length(), 1, Bitmap.Config.ARGB_8888);
        });
        final ImageView view = new ImageView(app);
        final ImageView reused = new ImageView(app);
        load(cache, Uri.parse("a:/1"), view);
        load(cache, Uri.parse("a:/1"), view);
        load(cache, Uri.parse("a:/1"), reused);
        load(cache, Uri.parse("a:/22"), reused);
        release.countDown();
        Wait.until(() -> calls.contains(view) && calls.contains(reused));
        // Each view is called back once. The repeated load adds nothing, and the reused view shows
        // only its latest address, width 3.
        assertEquals(2, calls.size());
        assertEquals(2, shown(view).getWidth());
        assertEquals(3, shown(reused).getWidth());
    }

    private static byte[] png(int width, int height) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes a blank bitmap of the given size as PNG bytes, so the decoders can be fed a
        // known width and height.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void sampleDecodersScaleByAnEvenSampleOfTheShorterSide() throws Exception {
        final byte[] wide = png(60, 20);
        // Each row is a requested width, a requested height and the expected width. -1 × -1 and
        // 100 × 100 keep 60, while 10 × 7 gives 60 / 4 = 15.
        final int[][] requests = { { -1, -1, 60 }, { 100, 100, 60 }, { 10, 7, 15 } };
        for (int[] r : requests) {
            assertEquals(r[2], ByteArraySampleDecoder.DECODER.decodeImage(wide, r[0], r[1]).getWidth());
        }
        final File file = folder.newFile("wide.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wide);
        }
        // A 10 × 10 request of the same 60 × 20 image gives 60 / 2 = 30.
        assertEquals(30, FileImageDecoder.DECODER.decodeImage(file.getPath(), 10, 10).getWidth());

        final String clip = "/sdcard/clip.mp4";
        // The shadow retriever is given the video's size, a 2000 ms duration and one frame at
        // 1,000,000 µs. The decoder must ask for that frame, and it leaves the 48-pixel height
        // unscaled.
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(clip, 1000000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        assertEquals(48, VideoThumbDecoder.DECODER.decodeImage(clip, 10, 10).getHeight());
    }

    @Test
    public void diskCachedWebImagesAreDownloadedOnce() throws Exception {
        final File dir = folder.newFolder("images");
        final UriCacheEncoder decoder = new UriCacheEncoder(Uri.fromFile(dir), 1 << 20, 1 << 19);
        final Uri two = Uri.parse(base + "/images/users/2.png");
        // The first decode downloads the image and writes exactly one file into the folder.
        assertEquals(32, decoder.decodeImage(two, -1, -1).getWidth());
        final File[] cached = dir.listFiles();
        assertEquals(1, cached.length);
        // the file on disk serves the address again, and no other address of the same file name
        try (FileOutputStream out = new FileOutputStream(cached[0])) {
            // Overwriting that file with a 16 × 16 PNG shows that the second decode reads the disk
            // and not the network.
            out.write(png(16, 16));
        }
        assertEquals(16, decoder.decodeImage(two, -1, -1).getWidth());
        assertNull(decoder.decodeImage(Uri.parse("http://127.0.0.1:1/x/2.png"), -1, -1));
        // a download that breaks off leaves no file behind
        assertNull(decoder.decodeImage(Uri.parse(breakingOff() + "/x/3.png"), -1, -1));
        // The folder still holds only the first file.
        assertEquals(1, dir.list().length);
    }

    /** A server on 127.0.0.1 that answers one request with a body that breaks off. */
    private static String breakingOff() throws IOException {
        // The server listens on loopback with a backlog of 1 and lets the system choose the port.
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            // try-with-resources closes the server socket and the connection after the single
            // answer.
            try (server; Socket socket = server.accept()) {
                socket.getInputStream().read(new byte[4096]);
                // The chunk header 400 hex announces 1024 bytes but only ten follow before the
                // socket closes, so the client sees a body that breaks off.
                socket.getOutputStream().write(
                        "HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\n0123456789".getBytes());
            } catch (IOException e) {
                // the test sees the missing image
            }
        }).start();
        return "http://127.0.0.1:" + server.getLocalPort();
    }

    @Test
    public void fileHandlerTrimsOldestFilesDownToTheThreshold() throws Exception {
        final File dir = folder.newFolder("cache");
        // Five files of 250 bytes make 1250 bytes, and the added 250 makes 1500, above 1000.
        // Deleting the oldest, a, b and c, leaves 500 bytes in d and e.
        final FileHandler handler = new FileHandler(1000, 500, Uri.fromFile(dir));
        for (String name : new String[] { "c", "a", "e", "b", "d" }) {
            final File file = new File(dir, name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[250]);
            }
            // Modification times rise with the letter, so a is oldest and e newest, whatever order
            // the files were written in.
            file.setLastModified(1000000000000L + name.charAt(0) * 10000L);
        }
        handler.addSize(250); // the first call counts what is on disk
        assertEquals(Arrays.asList("d", "e"), Arrays.asList(dir.list()).stream().sorted().toList());
    }

    @Test
    public void memoryClosuresDecodeOnlyWhileMemoryLasts() {
        final IImageDecoder<String> decoder = (name, width, height) -> Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // A reserve of 0 is always available, so the wrapped decoder runs.
        assertNotNull(new ImageDecoderMemoryClosure<String>(0, decoder).decodeImage("x", 1, 1));

        final ImageDecoderMemoryClosure<String> low =
                new SynchronizedImageDecoderMemoryClosure<String>(Runtime.getRuntime().maxMemory(), decoder);
        low.setOnLowMemoryListener(() -> calls.add("low"));
        assertNull(low.decodeImage("x", 1, 1));
        assertEquals(Arrays.asList("low", "low"), calls);
    }

    @Test
    public void recyclingCacheRecyclesWhatItDrops() {
        final Bitmap first = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        final Bitmap second = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // If the 600 is counted in bytes, each 10 × 10 ARGB_8888 bitmap takes 400. Two then exceed
        // the limit, and the first is evicted and recycled.
        final DefaultRecyclingLruCache<String> lru = new DefaultRecyclingLruCache<String>(600);
        lru.put("first", first);
        lru.put("second", second);
        assertTrue(first.isRecycled());
        assertNull(lru.get("first"));
        assertSame(second, lru.get("second"));
    }
}
