// Stand-in for the image cropper library's crop screen: it crops without an interactive frame,
// taking the whole picture (cut to an oval for CropShape.OVAL) and writing it to the app's cache.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(CropImage.SOURCE);
        if (source != null) {
            crop(source);
        } else if (savedInstanceState == null) {
            // No picture given: the user picks one.
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            crop(data.getData());
        } else {
            finish();
        }
    }

    private void crop(Uri source) {
        Intent result = new Intent();
        try (InputStream in = getContentResolver().openInputStream(source)) {
            Bitmap picture = BitmapFactory.decodeStream(in);
            if (picture == null) {
                throw new IOException("Not a picture: " + source);
            }
            Bitmap cropped = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(cropped);
            // The picture is cut to an oval over the background colour, where the real library
            // keeps the output rectangular even for an oval frame.
            if (getIntent().getBooleanExtra(CropImage.OVAL, false)) {
                canvas.drawColor(getIntent().getIntExtra(CropImage.BACKGROUND, 0));
                Path oval = new Path();
                oval.addOval(new RectF(0, 0, cropped.getWidth(), cropped.getHeight()), Path.Direction.CW);
                canvas.clipPath(oval);
            }
            canvas.drawBitmap(picture, 0, 0, null);
            // With no format set, this gives the error result, where the real library defaults to
            // JPEG.
            Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.valueOf(getIntent().getStringExtra(CropImage.FORMAT));
            File file = File.createTempFile("cropped", "." + compressFormat.name().toLowerCase(), getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                cropped.compress(compressFormat, 90, out);
            }
            setResult(RESULT_OK, result.putExtra(CropImage.RESULT_URI, Uri.fromFile(file)));
        } catch (Exception e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result.putExtra(CropImage.RESULT_ERROR, e));
        }
        finish();
    }
}
