package com.obvizo.v2.core.common.utils.ui;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helpers for images picked from or saved to the device gallery.
 */
public abstract class ImageUtils {

	private static final String TAG = ImageUtils.class.getSimpleName();

	/**
	 * Thumbnail bounds of MediaStore.Images.Thumbnails.MINI_KIND and MICRO_KIND.
	 */
	private static final int MINI_KIND_MAX_SIZE = 512;
	private static final int MICRO_KIND_SIZE = 96;

	/**
	 * Makes a captured file visible in the gallery by having the media scanner index it. A content
	 * Uri is already in a media provider and needs nothing.
	 */
	public static void addMediaToGallery(Context context, Uri uri) {
		if (context == null || uri == null) {
			return;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && uri.getPath() != null) {
			MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{uri.getPath()}, null, null);
		} else {
			GBLog.d(TAG, "Already in a media provider: " + uri);
		}
	}

	/**
	 * The file path of a file Uri, a media provider Uri or a media document Uri, or null when the
	 * Uri has no readable path (for example a document from a cloud provider).
	 */
	public static String getPath(Context context, Uri uri) {
		if (context == null || uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String documentId = DocumentsContract.getDocumentId(uri);
			String authority = uri.getAuthority();
			if ("com.android.providers.media.documents".equals(authority)) {
				// The id is "type:rowId", e.g. "image:42".
				String[] parts = documentId.split(":");
				if (parts.length == 2) {
					Uri contentUri;
					if ("video".equals(parts[0])) {
						contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
					} else if ("audio".equals(parts[0])) {
						contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
					} else {
						contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					}
					return queryDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{parts[1]});
				}
			} else if ("com.android.providers.downloads.documents".equals(authority)) {
				if (documentId.startsWith("raw:")) {
					return documentId.substring("raw:".length());
				}
				try {
					Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(documentId));
					return queryDataColumn(context, contentUri, null, null);
				} catch (NumberFormatException e) {
					GBLog.w(TAG, "Unexpected download document id " + documentId);
				}
			}
			return null;
		}
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			return queryDataColumn(context, uri, null, null);
		}
		return null;
	}

	private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		String[] projection = {MediaStore.MediaColumns.DATA};
		try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				if (index >= 0) {
					return cursor.getString(index);
				}
			}
		} catch (Exception e) {
			GBLog.e(TAG, "Cannot read the path of " + uri, e);
		}
		return null;
	}

	/**
	 * Decodes the image behind the Uri at full size, or returns null when it cannot be read.
	 */
	public static Bitmap getImageFromUri(Uri uri) {
		if (uri == null) {
			return null;
		}
		try (InputStream stream = GBApplication.getAppContext().getContentResolver().openInputStream(uri)) {
			return stream != null ? BitmapFactory.decodeStream(stream) : null;
		} catch (Exception e) {
			GBLog.e(TAG, "Cannot decode image " + uri, e);
			return null;
		}
	}

	/**
	 * A frame of the video scaled into the thumbnail bounds of kind: 512 pixels on the long side
	 * for MINI_KIND, a 96x96 centre crop for MICRO_KIND. Null when no frame can be read.
	 */
	public static Bitmap createVideoThumbnail(Uri uri, int kind) {
		if (uri == null) {
			return null;
		}
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		Bitmap frame;
		try {
			retriever.setDataSource(GBApplication.getAppContext(), uri);
			frame = retriever.getFrameAtTime(-1);
		} catch (Exception e) {
			GBLog.e(TAG, "Cannot read a frame of " + uri, e);
			return null;
		} finally {
			try {
				retriever.release();
			} catch (Exception ignored) {
				// Nothing left to free.
			}
		}
		if (frame == null) {
			return null;
		}
		if (kind == MediaStore.Images.Thumbnails.MICRO_KIND) {
			return ThumbnailUtils.extractThumbnail(frame, MICRO_KIND_SIZE, MICRO_KIND_SIZE, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}
		int width = frame.getWidth();
		int height = frame.getHeight();
		int max = Math.max(width, height);
		if (max > MINI_KIND_MAX_SIZE) {
			float scale = MINI_KIND_MAX_SIZE / (float) max;
			Bitmap scaled = Bitmap.createScaledBitmap(frame, Math.round(width * scale), Math.round(height * scale), true);
			if (scaled != frame) {
				frame.recycle();
			}
			return scaled;
		}
		return frame;
	}

	/**
	 * Saves the bitmap as a JPEG in the shared Pictures collection.
	 *
	 * @return the Uri of the new image as text, or null when it could not be written
	 */
	public static String insertImage(ContentResolver contentResolver, Bitmap bitmap, String title, String description) {
		if (contentResolver == null || bitmap == null) {
			return null;
		}
		long now = System.currentTimeMillis();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, title);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, (title != null ? title : String.valueOf(now)) + ".jpg");
		values.put(MediaStore.Images.Media.DESCRIPTION, description);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.Media.DATE_ADDED, now / 1000);
		values.put(MediaStore.Images.Media.DATE_TAKEN, now);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			// Hidden from other apps until the bytes are written.
			values.put(MediaStore.Images.Media.IS_PENDING, 1);
		}
		Uri uri = null;
		try {
			uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			if (uri == null) {
				return null;
			}
			try (OutputStream stream = contentResolver.openOutputStream(uri)) {
				if (stream == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream)) {
					throw new IllegalStateException("Image not written");
				}
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				ContentValues done = new ContentValues();
				done.put(MediaStore.Images.Media.IS_PENDING, 0);
				contentResolver.update(uri, done, null, null);
			}
			return uri.toString();
		} catch (Exception e) {
			GBLog.e(TAG, "Cannot save the image in the gallery", e);
			if (uri != null) {
				contentResolver.delete(uri, null, null);
			}
			return null;
		}
	}

	/**
	 * A copy of the bitmap with its corners rounded by radius pixels; outside the corners it is
	 * transparent. A radius of 0 or less returns the bitmap itself.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius) {
		if (bitmap == null || radius <= 0) {
			return bitmap;
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
