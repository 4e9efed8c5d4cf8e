// Stand-in for Android-Image-Cropper's CropImageActivity (declare it in the manifest as
// com.theartofdev.edmodo.cropper.CropImageActivity). Started by CropImage.ActivityBuilder.start,
// it shows no crop window: it decodes the source image, cuts the largest centred part with the
// set aspect ratio (when the aspect ratio is fixed), scales that down to fit inside the requested
// size, saves it as JPEG with the set quality in the cache dir and finishes with RESULT_OK and
// the saved file's uri, or with CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE and the error.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        try {
            Intent in = getIntent();
            Uri source = in.getParcelableExtra(CropImage.EXTRA_SOURCE);
            int aspectX = in.getIntExtra(CropImage.EXTRA_ASPECT_X, 1);
            int aspectY = in.getIntExtra(CropImage.EXTRA_ASPECT_Y, 1);
            boolean fixAspect = in.getBooleanExtra(CropImage.EXTRA_FIX_ASPECT, false);
            int reqWidth = in.getIntExtra(CropImage.EXTRA_REQUESTED_WIDTH, 0);
            int reqHeight = in.getIntExtra(CropImage.EXTRA_REQUESTED_HEIGHT, 0);
            int quality = in.getIntExtra(CropImage.EXTRA_QUALITY, 90);

            // No EXIF orientation is applied, so a photo stored sideways comes back sideways; the
            // library turns it upright when it loads.
            Bitmap bitmap = decode(source, reqWidth, reqHeight);
            if (fixAspect && aspectX > 0 && aspectY > 0) {
                bitmap = cropCentre(bitmap, aspectX, aspectY);
            }
            bitmap = fitInside(bitmap, reqWidth, reqHeight);

            File file = File.createTempFile("cropped", ".jpg", getCacheDir());
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            } finally {
                out.close();
            }
            result.putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(file));
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            result.putExtra(CropImage.EXTRA_ERROR, e);
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        }
        // Finishing straight away means the caller always gets RESULT_OK or the error code, never
        // the RESULT_CANCELED that the library's activity returns when the user backs out.
        finish();
    }

    /** Decodes the image, halving large ones while they stay at least twice the requested size. */
    private Bitmap decode(Uri source, int reqWidth, int reqHeight) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = getContentResolver().openInputStream(source);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            while (bounds.outWidth / (options.inSampleSize * 2) >= reqWidth * 2
                    && bounds.outHeight / (options.inSampleSize * 2) >= reqHeight * 2) {
                options.inSampleSize *= 2;
            }
        }
        in = getContentResolver().openInputStream(source);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap == null) {
                throw new IOException("Cannot decode image: " + source);
            }
            return bitmap;
        } finally {
            in.close();
        }
    }

    /** The largest centred part of the bitmap with width:height = aspectX:aspectY. */
    private static Bitmap cropCentre(Bitmap bitmap, int aspectX, int aspectY) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = width;
        int cropHeight = (int) ((long) width * aspectY / aspectX);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = (int) ((long) height * aspectX / aspectY);
        }
        cropWidth = Math.max(1, cropWidth);
        cropHeight = Math.max(1, cropHeight);
        return Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
    }

    /** Scales down (never up), keeping the proportions, to fit inside reqWidth x reqHeight. */
    private static Bitmap fitInside(Bitmap bitmap, int reqWidth, int reqHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (reqWidth <= 0 || reqHeight <= 0 || (width <= reqWidth && height <= reqHeight)) {
            return bitmap;
        }
        float scale = Math.min((float) reqWidth / width, (float) reqHeight / height);
        int newWidth = Math.max(1, Math.round(width * scale));
        int newHeight = Math.max(1, Math.round(height * scale));
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }
}
