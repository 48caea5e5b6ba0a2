/*
 * Checks the pixel helpers and file round trips of ImageUtil on Robolectric bitmaps. New ARGB_8888
 * bitmaps start fully transparent, and each test relies on that for its empty pixels.
 */
package com.wellalin.clockwidgetmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.wellalin.clockwidgetmaker.util.ImageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilTest {

    /**
     * A blank bitmap must come back as the very same object. After two visible pixels are set, the
     * crop spans (2,3) to (6,8), 5 wide and 6 high, with those pixels at opposite corners.
     */
    @Test
    public void cropBitmapTransparencyKeepsTheVisiblePart() {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        assertSame(bitmap, ImageUtil.cropBitmapTransparency(bitmap));
        bitmap.setPixel(2, 3, 0x80FF0000);
        bitmap.setPixel(6, 8, 0xFF00FF00);
        Bitmap cropped = ImageUtil.cropBitmapTransparency(bitmap);
        assertEquals(5, cropped.getWidth());
        assertEquals(6, cropped.getHeight());
        assertEquals(0x80FF0000, cropped.getPixel(0, 0));
        assertEquals(0xFF00FF00, cropped.getPixel(4, 5));
    }

    /**
     * The transparent pixel stays 0, the half-transparent one keeps alpha 0x80 and takes the new
     * RGB, and the source bitmap must be unchanged.
     */
    @Test
    public void changeBitmapColorKeepsEachPixelsAlpha() {
        Bitmap bitmap = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(1, 0, 0x80123456);
        Bitmap changed = ImageUtil.changeBitmapColor(bitmap, 0xFFD32F2F);
        assertEquals(0, changed.getPixel(0, 0));
        assertEquals(0x80D32F2F, changed.getPixel(1, 0));
        assertEquals(0x80123456, bitmap.getPixel(1, 0));
    }

    /**
     * Covers both save forms and getUriFromPath: two unnamed saves get different Uris, and every
     * path decodes back to the one set pixel.
     */
    @Test
    public void savedPictureIsFoundAgainThroughItsPath() {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(2, 1, 0xFF0000FF);
        Uri named = ImageUtil.createUriFromImage(context, bitmap, "named.png");
        Uri unique = ImageUtil.createUriFromImage(context, bitmap);
        assertNotEquals(unique, ImageUtil.createUriFromImage(context, bitmap));
        for (Uri uri : new Uri[]{named, unique, ImageUtil.getUriFromPath(named.getPath())}) {
            assertEquals(0xFF0000FF, ImageUtil.loadImageFromStorage(uri.getPath()).getPixel(2, 1));
        }
    }
}
