package com.ralmerex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads, resizes and saves bitmaps. The photo paths use it to turn a camera shot (a BMP or a
 * screenshot) into a JPG of the wanted size.
 */
public class BitmapUtil {
	private static final String TAG = "BitmapUtil";

	/**
	 * Reads an image resource (a help page, for example) as an RGB_565 bitmap, which takes half
	 * the memory of ARGB_8888. Returns null if the resource cannot be decoded.
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		// The stream is closed in finally, even when decoding throws.
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Decodes the image file at path and scales it to width x height. Returns null if the file
	 * cannot be decoded.
	 */
	public static Bitmap resizeBitmap(String path, int width, int height) {
		// The whole file is decoded at full size before scaling. The target size is fixed, so the
		// aspect ratio is not kept.
		Bitmap source = BitmapFactory.decodeFile(path);
		if (source == null) {
			Log.e(TAG, "cannot decode " + path);
			return null;
		}
		// The filter flag smooths the result when scaling.
		Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
		// createScaledBitmap hands back the source itself when the size already matches.
		if (scaled != source) {
			source.recycle();
		}
		return scaled;
	}

	/**
	 * Scales the image to 1280x720, about one million pixels ("100W").
	 */
	public static Bitmap resizeBitmap100W(String path) {
		return resizeBitmap(path, 1280, 720);
	}

	/**
	 * Scales (interpolates) the image to 1920x1080.
	 */
	public static Bitmap resizeBitmap1080P(String path) {
		return resizeBitmap(path, 1920, 1080);
	}

	/**
	 * Writes the bitmap to path in the given format at full quality, replacing any file there.
	 * Returns false if the bitmap is null or the file cannot be written.
	 */
	public static boolean saveMyBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
		if (bitmap == null) {
			return false;
		}
		File file = new File(path);
		File dir = file.getParentFile();
		// Missing parent folders are created. If that fails, the FileOutputStream throws, and the
		// IOException branch returns false.
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless and ignores the quality value.
			boolean ok = bitmap.compress(format, 100, out);
			out.flush();
			return ok;
		} catch (IOException e) {
			Log.e(TAG, "cannot save " + path, e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
