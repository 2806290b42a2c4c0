package com.teldetia.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks a picture (camera or gallery), and scales and crops it to a thumbnail whose JPEG goes to
 * the server as Base64. The steps, as the screens run them: createImagePathUri and
 * openCameraImage, or openLocalImage; in onActivityResult Uri2FilePath, getBitmapSizeByPath,
 * resize, calculateInSampleSize, getBitmapByImagePath, then cropThumbnail.
 */
public class DSPickImageUtils {

	/**
	 * Used only when the cropped bitmap is encoded, not when the file's own bytes are sent.
	 */
	private static final int JPEG_QUALITY = 85;

	/** Width and height of a picture, in pixels. */
	public static class ImageSize {
		public int width;
		public int height;

		public ImageSize(int width, int height) {
			this.width = width;
			this.height = height;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof ImageSize && ((ImageSize) o).width == width && ((ImageSize) o).height == height;
		}

		@Override
		public int hashCode() {
			return width * 31 + height;
		}
	}

	/** What cropThumbnail makes: the picture's bitmap within maxWidth x maxHeight. */
	public static class CropImageOptions {
		public String imagePath;
		public Bitmap bitmap;
		public float maxWidth;
		public float maxHeight;
		public float minWidth;
		/** The picture's size changed: encode the cropped bitmap (else the file's own bytes are sent). */
		public boolean needToSave;
		public boolean needToCalcBase64;
	}

	public static class CropImageOut {
		public Bitmap bitmap;
		/** The JPEG in Base64, when needToCalcBase64 was set. */
		public String base64;
	}

	/** A new file for the camera to write its picture into. */
	public static Uri createImagePathUri(Context context) {
		// Falls back to the internal cache when getExternalCacheDir gives null because external
		// storage is unavailable.
		File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
		return Uri.fromFile(new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg"));
	}

	public static void openCameraImage(Activity activity, Uri imageUri, int requestCode) {
		activity.startActivityForResult(cameraIntent(imageUri), requestCode);
	}

	public static void openCameraImage(Fragment fragment, Uri imageUri, int requestCode) {
		fragment.startActivityForResult(cameraIntent(imageUri), requestCode);
	}

	public static void openLocalImage(Activity activity, int requestCode) {
		activity.startActivityForResult(galleryIntent(), requestCode);
	}

	public static void openLocalImage(Fragment fragment, int requestCode) {
		fragment.startActivityForResult(galleryIntent(), requestCode);
	}

	private static Intent cameraIntent(Uri imageUri) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes into imageUri, so the caller keeps that uri and
		// reads the picture from it.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		return intent;
	}

	private static Intent galleryIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		return intent;
	}

	/**
	 * The file path of a picture's uri: a file uri's path, a content uri's DATA column, or else a
	 * copy of its content in the cache folder. Null when it can't be read.
	 */
	public static String Uri2FilePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// A uri with no scheme is taken as a plain path.
		if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			// The DATA path is used only when it is present and the file is readable. Otherwise
			// the content is copied below.
			if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null && new File(cursor.getString(0)).canRead()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			// no DATA column: copy the content below
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// This is for providers without a readable path. The stream is copied into a new file in
		// the internal cache, and copy closes both streams.
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			File file = new File(context.getCacheDir(), "PICK_" + System.currentTimeMillis() + ".jpg");
			OutputStream out = new FileOutputStream(file);
			copy(in, out);
			return file.getPath();
		} catch (IOException e) {
			DSLog.e(e.getLocalizedMessage());
			return null;
		}
	}

	/** The picture's size read from its header (0 x 0 when it is no picture). */
	public static ImageSize getBitmapSizeByPath(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the header is read, so no pixels are allocated. outWidth and outHeight stay -1 when
		// the file is no picture or cannot be opened, hence the max with 0.
		options.inJustDecodeBounds = true;
		decodeFile(path, options);
		return new ImageSize(Math.max(0, options.outWidth), Math.max(0, options.outHeight));
	}

	/**
	 * The size that size scales to: as large as fits in maxWidth x maxHeight (never larger than
	 * it is), then at least minWidth wide and minHeight high, keeping its shape.
	 */
	public static ImageSize resize(ImageSize size, float maxWidth, float maxHeight, float minWidth, float minHeight) {
		// A 0-sized picture is returned unchanged, which also avoids dividing by zero below.
		if (size.width <= 0 || size.height <= 0) {
			return new ImageSize(size.width, size.height);
		}
		// Example: 4000x3000 into 800x800 with no minimums gives scale = min(1, 0.2, 0.267) = 0.2,
		// so 800x600.
		float scale = Math.min(1f, Math.min(maxWidth / size.width, maxHeight / size.height));
		// The minimums are applied after the maximums and win, so the result can exceed maxWidth x
		// maxHeight.
		if (size.width * scale < minWidth) {
			scale = minWidth / size.width;
		}
		if (size.height * scale < minHeight) {
			scale = minHeight / size.height;
		}
		// Rounded, and never below 1 pixel.
		return new ImageSize(Math.max(1, Math.round(size.width * scale)), Math.max(1, Math.round(size.height * scale)));
	}

	/** The largest power of two by which size can be decoded without falling below target. */
	public static int calculateInSampleSize(ImageSize size, ImageSize target) {
		int inSampleSize = 1;
		// Both sides must stay at or above the target. Example: 4000x3000 to 800x600 passes at
		// 2000x1500 and 1000x750 but not at 500x375, so the result is 4.
		while (size.width / (inSampleSize * 2) >= target.width && size.height / (inSampleSize * 2) >= target.height) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	public static Bitmap getBitmapByImagePath(String path, int inSampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = Math.max(1, inSampleSize);
		return decodeFile(path, options);
	}

	/**
	 * Null when the file cannot be opened or decoded. With inJustDecodeBounds it is always null
	 * and only options is filled in.
	 */
	private static Bitmap decodeFile(String path, BitmapFactory.Options options) {
		try {
			InputStream in = new FileInputStream(path);
			try {
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			DSLog.e(e.getLocalizedMessage());
			return null;
		}
	}

	/**
	 * Scales options.bitmap as resize does (to fit maxWidth x maxHeight, at least minWidth wide),
	 * crops what still stands out past maxWidth x maxHeight around the centre, and gives the
	 * Base64 of its JPEG (or of the picture file itself when needToSave is not set).
	 */
	public static CropImageOut cropThumbnail(Context context, CropImageOptions options) throws IOException {
		// The given bitmap is used first. Otherwise the file at imagePath is decoded at full size.
		Bitmap source = options.bitmap != null ? options.bitmap : decodeFile(options.imagePath, new BitmapFactory.Options());
		// minHeight 0 means only the width has a lower bound here.
		ImageSize size = resize(new ImageSize(source.getWidth(), source.getHeight()), options.maxWidth, options.maxHeight, options.minWidth, 0);
		Bitmap scaled = Bitmap.createScaledBitmap(source, size.width, size.height, true);
		// The crop box is the scaled size capped at maxWidth x maxHeight, at least 1 px. It cuts
		// only when minWidth pushed the scale past the maximums. Example: 400x1000 with max
		// 200x200 and minWidth 200 scales to 200x500, then crops 200x200 from (0, 150).
		int width = Math.min(size.width, Math.max(1, (int) options.maxWidth));
		int height = Math.min(size.height, Math.max(1, (int) options.maxHeight));
		CropImageOut out = new CropImageOut();
		// The offsets centre the crop. An odd difference leaves the extra pixel on the right or
		// bottom.
		out.bitmap = Bitmap.createBitmap(scaled, (size.width - width) / 2, (size.height - height) / 2, width, height);
		if (options.needToCalcBase64) {
			byte[] bytes;
			// Without a path there are no file bytes, so the bitmap is encoded even when
			// needToSave is false.
			if (options.needToSave || options.imagePath == null) {
				ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
				out.bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, jpeg);
				bytes = jpeg.toByteArray();
			} else {
				ByteArrayOutputStream file = new ByteArrayOutputStream();
				// Sends the file's original bytes, unscaled and uncropped. copy closes both
				// streams.
				copy(new FileInputStream(options.imagePath), file);
				bytes = file.toByteArray();
			}
			// NO_WRAP gives one line with no line breaks.
			out.base64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
		}
		return out;
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int n;
			// read returns -1 at the end of the stream. Both streams are closed afterwards, so
			// callers must not reuse them.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
