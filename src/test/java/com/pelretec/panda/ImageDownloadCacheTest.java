/*
 * Tests the image cache, which keeps bitmaps in memory by URI key and also writes remote images to
 * disk as JPEG files. Before each test, forgetGlobalCache resets the static global cache by
 * reflection and marks external storage as mounted. The disk write runs off the test thread, so
 * the test polls with isWholeJpeg until the file is complete, then decodes it to check the size.
 * Finally, clear must empty the cache in memory.
 */
package com.pelretec.panda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;

import com.pelretec.android_lisbon_inside.AppTestCase;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

/** The Picasso cache: bitmaps in memory, and JPEG copies of downloaded images on disk (job 15). */
@SuppressWarnings("deprecation")
public class ImageDownloadCacheTest extends AppTestCase {

    @Before
    public void forgetGlobalCache() throws Exception {
        // Nulling the static field means the next getGlobalCache call does not see state left by
        // an earlier test.
        Field field = ImageDownloadCache.class.getDeclaredField("globalCache");
        field.setAccessible(true);
        field.set(null, null);
        // The test expects files under getExternalCacheDir, so the shadowed storage is marked
        // mounted before every test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** True once the file holds a whole JPEG, from its start (FF D8) to its end (FF D9) marker. */
    private static boolean isWholeJpeg(File file) {
        try {
            // A null file reads as zero bytes, so the check returns false instead of throwing. A
            // half-written file fails the end-marker check, so await keeps polling.
            byte[] b = file == null ? new byte[0] : Files.readAllBytes(file.toPath());
            // Masking with 255 turns a signed byte into 0..255; for example, byte -1 becomes 255,
            // which is 0xFF. At least five bytes are required.
            return b.length > 4 && (b[0] & 255) == 0xFF && (b[1] & 255) == 0xD8
                    && (b[b.length - 2] & 255) == 0xFF && (b[b.length - 1] & 255) == 0xD9;
        } catch (IOException e) {
            return false;
        }
    }

    @Test
    public void bitmapsAreKeptInMemoryAndDownloadsWrittenAsJpeg() throws Exception {
        ImageDownloadCache cache = ImageDownloadCache.getGlobalCache(app());
        Bitmap local = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        Bitmap remote = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        String localKey = "file:///sdcard/a.jpg";
        String remoteKey = "https://media.example.com/ig/ig-1_640.jpg";
        cache.set(localKey, local);
        cache.set(remoteKey, remote);

        assertSame(local, cache.get(localKey));
        assertSame(remote, cache.get(remoteKey));
        assertTrue(cache.size() > 0);
        // The file is written on a thread of its own.
        await(() -> isWholeJpeg(cache.getFile(remoteKey)));
        File file = cache.getFile(remoteKey);
        // The JPEG sits in an images folder directly under the external cache directory.
        assertEquals(new File(app().getExternalCacheDir(), "images"), file.getParentFile());
        BufferedImage decoded = ImageIO.read(file);
        assertEquals(20, decoded.getWidth());
        assertEquals(10, decoded.getHeight());
        // The file URI key gets a bitmap in memory but no disk copy; only the https key is
        // written.
        assertNull(cache.getFile(localKey));

        // After clear, size drops to zero and both keys miss, the local one included.
        cache.clear();
        assertEquals(0, cache.size());
        assertNull(cache.get(remoteKey));
        assertNull(cache.get(localKey));
    }
}
