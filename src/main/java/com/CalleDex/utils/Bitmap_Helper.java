/*
 * Groups two unrelated helpers: a flag lookup by language id, and a synchronous save of a bitmap
 * to a file on the caller's thread. Save errors are printed and swallowed, so a caller can only
 * detect failure by the file being absent.
 */
package com.CalleDex.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.CalleDex.CalleDex.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Bitmap files and image resources.
 */
public class Bitmap_Helper {
	Context mContext;

	public Bitmap_Helper(Context context) {
		this.mContext = context;
	}

	/** Drawable id of the flag for a language id: "2" Hebrew, otherwise English. */
	public int flag_icon(String languageId) {
		// "2".equals also handles null, which, like any other id, gives English.
		if ("2".equals(languageId)) {
			return R.drawable.ic_flag_hebrew;
		}
		return R.drawable.ic_flag_english;
	}

	/**
	 * Writes bmp to dirPath + fileName before returning (PNG for ".png" names, JPEG otherwise), so
	 * the caller can read the file for upload right after.
	 */
	public void saveBitmap(Bitmap bmp, String fileName, String dirPath) {
		try {
			File dir = new File(dirPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The path is built by plain concatenation, so dirPath must end with a separator:
			// "dir/" + "a.jpg" gives "dir/a.jpg", while "dir" would give "dira.jpg".
			FileOutputStream out = new FileOutputStream(new File(dirPath + fileName));
			// The match ignores case, so "A.PNG" is saved as PNG.
			if (fileName.toLowerCase().endsWith(".png")) {
				// PNG is lossless, so the quality value does not matter; JPEG uses 95.
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			} else {
				bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
			}
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
