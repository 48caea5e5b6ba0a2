/*
 * Static helpers move clock pictures between content Uris, files, Bitmaps and Drawables, and
 * reshape them. Pictures are written as PNG into the app's files directory, either under a given
 * name, which overwrites, or under a new temporary name. They are found again by path through
 * loadImageFromStorage. The pixel helpers read the whole bitmap into an int array, where the top
 * byte of each ARGB value is alpha.
 */
package com.wellalin.clockwidgetmaker.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * Loads, saves and changes the pictures of the clock. Saved pictures are PNG files in the app's
 * own files, known by their paths.
 */
public class ImageUtil {

    public static Uri resizeImage(Context context, int width, int height, Uri imageUri, String name) throws IOException {
        // try-with-resources closes the stream even when decoding or saving fails.
        try (InputStream in = context.getContentResolver().openInputStream(imageUri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // Scales to exactly width x height with filtering, whatever the aspect, then stores
            // under name, replacing any earlier file of that name.
            return createUriFromImage(context, Bitmap.createScaledBitmap(bitmap, width, height, true), name);
        }
    }

    public static Bitmap loadImageFromStorage(String path) {
        // Returns null when the file is missing or not a picture.
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap bitmapOverlay(Bitmap base, Bitmap over, int left, int top) {
        // The result has the base's size, so any part of over beyond it is cut off; both inputs
        // stay as they were.
        Bitmap result = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(base, 0, 0, null);
        canvas.drawBitmap(over, left, top, null);
        return result;
    }

    public static Uri createUriFromImage(Context context, Bitmap bitmap, String name) {
        return save(bitmap, new File(context.getFilesDir(), name));
    }

    public static Uri createUriFromImage(Context context, Bitmap bitmap) {
        try {
            // createTempFile gives a new name on each call, so repeated saves never overwrite one
            // another.
            return save(bitmap, File.createTempFile("image", ".png", context.getFilesDir()));
        } catch (IOException e) {
            // Wrapped so callers need not declare IOException.
            throw new UncheckedIOException(e);
        }
    }

    private static Uri save(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Only reached once the stream is closed, so the file behind the Uri is complete.
        return Uri.fromFile(file);
    }

    public static Uri getUriFromPath(String path) {
        return Uri.fromFile(new File(path));
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // Hands back the bitmap the drawable holds instead of drawing a new one.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without a size report -1, and createBitmap rejects sides below 1, so each side
        // is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static Drawable bitmapToDrawable(Context context, Bitmap bitmap) {
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * The smallest part of the bitmap that holds all its non-transparent pixels; a bitmap with none
     * comes back whole.
     */
    public static Bitmap cropBitmapTransparency(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Bounds start inverted so the first visible pixel sets all four; right still -1
        // afterwards means none was found.
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The unsigned shift isolates alpha without sign extension; any alpha above zero
                // counts as visible.
                if (pixels[y * width + x] >>> 24 != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return bitmap;
        }
        // Bounds are inclusive, hence the +1: visible pixels at (2,3) and (6,8) give a 5 x 6 crop
        // starting at (2,3).
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }

    /**
     * A copy in which every non-transparent pixel takes the colour and keeps its own alpha.
     */
    public static Bitmap changeBitmapColor(Bitmap bitmap, int color) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] >>> 24 != 0) {
                // Keeps the pixel's alpha byte and takes the colour's RGB: 0x80123456 with
                // 0xFFD32F2F becomes 0x80D32F2F. Fully transparent pixels stay 0.
                pixels[i] = (pixels[i] & 0xFF000000) | (color & 0x00FFFFFF);
            }
        }
        // Written to a new bitmap so the input is left as it was.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
