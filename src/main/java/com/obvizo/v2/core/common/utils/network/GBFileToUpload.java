package com.obvizo.v2.core.common.utils.network;

import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.obvizo.v2.GBApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Model of a file to be uploaded
 *
 */
public class GBFileToUpload {

	private String						fileName				= "NoName";
	private String						uniqueFileName;
	private long						fileTotalSize			= 0;
	private Uri							uri;
	private String						contentType;
	private GBProgressSubmitListener	listener;
	private ByteArrayInputStream					byteArrayInputStream;

	/**
	 * Reads the whole content of the uri into memory, so writing it out later does not depend on
	 * the content provider staying readable. FileNotFoundException from openInputStream reaches
	 * the caller.
	 */
	public GBFileToUpload(Uri uri) throws FileNotFoundException {

		this.uri = uri;
		this.fileTotalSize = 0;

		this.setFileName(uri);

		InputStream is = GBApplication.getAppContext().getContentResolver().openInputStream(uri);
		int filesize = 0;
		byte[] byteArr = null;
		try {
			filesize = is.available();
			byteArr = new byte[filesize];
			// available() is only an estimate, so read the stream in chunks until its end
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[1024];
			int len = -1;

			while ((len = is.read(chunk)) != -1) {
				buffer.write(chunk, 0, len);
			}
			byteArr = buffer.toByteArray();
		} catch(Exception e) {
			System.out.println("Got exception while is -> bytearr conversion: " + e);
			FileNotFoundException readFailure = new FileNotFoundException("Could not read content of " + uri);
			readFailure.initCause(e);
			throw readFailure;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ignored) {
				}
			}
		}
		byteArrayInputStream = new ByteArrayInputStream(byteArr);
		// The size is the number of bytes actually read, not what available() reported.
		this.fileTotalSize = byteArr.length;
	}

	/**
	 * Wraps the given bytes. The uri is only used for the file name and is not stored, so getUri()
	 * returns null and the name stays "NoName" when uri is null.
	 */
	public GBFileToUpload(byte[] fileBytes, Uri uri) {
		if (uri!=null) {
			this.setFileName(uri);
		}
		this.fileTotalSize = fileBytes.length;
		byteArrayInputStream = new ByteArrayInputStream(fileBytes);
	}

	/**
	 * @return the fileName
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * For content: uris the name comes from the provider's DISPLAY_NAME column. Any other scheme,
	 * a failed query, or an exception falls back to the last path segment.
	 */
	public String getFileNameFromUri(Uri uri) {

		String result = null;
		try
		{
			if (uri.getScheme().equals("content")) {
				Cursor cursor = GBApplication.getApplication().getContentResolver().query(uri, null, null, null, null);
				try {
					if (cursor != null && cursor.moveToFirst()) {
						result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
					}
				} finally {
					cursor.close();
				}
			}
		}
		catch (Exception e) {
		}
		if (result == null) {
			// For example, a path of "/a/b/photo.jpg" gives "photo.jpg". A path with no '/' is
			// returned whole.
			result = uri.getPath();
			int cut = result.lastIndexOf('/');
			if (cut != -1) {
				result = result.substring(cut + 1);
			}
		}
		return result;
	}

	/**
	 * @return the fileTotalSize
	 */
	public long getFileTotalSize() {
		return fileTotalSize;
	}

	/**
	 * @return the uniqueFileName
	 */
	public String getUniqueFileName() {
		return uniqueFileName;
	}

	/**
	 * @return the uri
	 */
	public Uri getUri() {
		return uri;
	}

	/**
	 * @param contentType
	 *            the contentType to set
	 */
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * @param uri
	 *            the uri the fileName is taken from
	 */
	public void setFileName(Uri uri) {
		this.fileName = getFileNameFromUri(uri);
	}

	/**
	 * @param listener
	 *            the listener to set
	 */
	public void setListener(GBProgressSubmitListener listener) {
		this.listener = listener;
	}

	/**
	 * @param uniqueFileName
	 *            the uniqueFileName to set
	 */
	public void setUniqueFileName(String uniqueFileName) {
		this.uniqueFileName = uniqueFileName;
	}

	/**
	 * Custom method to write the content of the file
	 * to the ouput stream. It deals with progress if possible
	 */

	public void writeDataToOutputStream(OutputStream outputStream) throws IOException {
		// Copies the in-memory bytes in 1024-byte chunks. The listener gets the running total
		// after every read, so the full total is reported twice, the second time on the read that
		// returns -1.
		if(listener != null) {
			byte[] buff = new byte [1024];
			int len = 0;
			int transferred = 0;
			while(len != -1) {
				len = byteArrayInputStream.read(buff);
				if(len != -1) {
					transferred += len;
					outputStream.write(buff, 0, len);
				}
				listener.transferred(transferred);
			}
		} else {
			byte[] buff = new byte [1024];
			int len = 0;
			while(len != -1) {
				len = byteArrayInputStream.read(buff);
				if(len != -1) {
					outputStream.write(buff, 0, len);
				}
			}
		}
		// Rewinds to the start so the same object can be written again.
		byteArrayInputStream.reset();
	}

	/**
	 * Receives the number of bytes written so far
	 *
	 */
	public interface GBProgressSubmitListener {
		void transferred(long total);
	}

}
