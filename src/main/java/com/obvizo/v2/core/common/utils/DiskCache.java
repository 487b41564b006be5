package com.obvizo.v2.core.common.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.obvizo.v2.GBApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Files kept under a private app directory. Each entry is named by the MD5 of its key, or by the
 * key itself when useMd5/useHash is false. Public methods synchronize on this instance, so two
 * instances on the same directory are not coordinated.
 */
public class DiskCache {
	private static final String TAG = DiskCache.class.getSimpleName(); 
	protected File rootDir;

	/**
	 * Constructor
	 * 
	 * @param rootDir
	 *            Disk cache root directory
	 */
	public DiskCache(String rootDir) {
		Context c = GBApplication.getAppContext();
		// Mode 0 is private mode. getDir creates the directory when missing and prefixes its name
		// with "app_".
		this.rootDir = c.getDir(rootDir, 0);
	}

	/**
	 * Recurses only into non-empty subfolders under cache/settings/plugins and
	 * cache/settings/scratch. Every other entry is copied as a file. AssetManager.list returns an
	 * empty array for a plain file. The first exception stops the copy and returns false, and
	 * files already copied stay in place.
	 */
	private boolean copyAssetFolderInCache(String fromAssetPath, File toPath) {
		AssetManager assetManager = GBApplication.getAppAssetManager();

		try {
			String[] files = null;
			createFileIfNeeded(toPath);
			files = assetManager.list(fromAssetPath);

			for (String file : files) {
				String curFile = fromAssetPath + "/" + file;

				if ((curFile.startsWith("cache/settings/plugins") || curFile.startsWith("cache/settings/scratch")) && assetManager.list(curFile).length > 0) {
					copyAssetFolderInCache(fromAssetPath + "/" + file, new File(toPath, file));
				} else {
					copyToCache(assetManager, fromAssetPath + "/" + file, toPath, file);
				}
			}
			return true;

		} catch (Exception e) {
			GBLog.e(TAG, "Failed to copy asset folder " + fromAssetPath, e);
			return false;
		}
	}

	/**
	 * Copies in 1 KB chunks and overwrites any existing file with the same name.
	 */
	private void copyToCache(AssetManager assetManager, String filePath, File toPath, String fileName) throws IOException {
		InputStream in = assetManager.open(filePath);
		File resultFile = new File(toPath, fileName);
		try {
			OutputStream out = new FileOutputStream(resultFile);
			try {
				byte[] buffer = new byte[1024];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}

				out.flush();
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}

		GBLog.d(TAG, resultFile.getAbsolutePath() + " copy done");
	}

	/**
	 * Returns the file when it already exists, whether file or directory, or when mkdirs created
	 * it. Returns null when creation fails.
	 */
	private static File createFileIfNeeded(File file) {
		if (!file.exists()) {
			if (!file.mkdirs()) {
				GBLog.e(TAG, "Cannot create directory " + file.getAbsolutePath());
				return null;
			}
		}

		return file;
	}
	
	/**
	 * Returns true only when a regular file was deleted. Directories are emptied recursively but
	 * never removed themselves, and they always yield false.
	 */
	private static boolean deleteFileOrDirectory(File file) {
		if (file.exists()) {
			if (file.isDirectory()) {
				File[] subFiles = file.listFiles();
				for (File subFile : subFiles)
					deleteFileOrDirectory(subFile);
			} else {
				GBLog.v(TAG, "Try to delete " + file.getAbsolutePath());
				return file.delete();
			}
		}

		return false;
	}
	
	/**
	 * True only when every direct child was a file that got deleted, so a root holding any
	 * subfolder reports false even after all its files are gone. An empty directory gives true,
	 * and a non-directory gives false.
	 */
	private static boolean deleteFilesInDirectory(File file){
        boolean isFileOrDirectoryRemoved = false;

        if(file.isDirectory()){
            isFileOrDirectoryRemoved = true;
            File[] files = file.listFiles();
           for(File f : files){
               isFileOrDirectoryRemoved &= deleteFileOrDirectory(f);
           }
        }

        return isFileOrDirectoryRemoved;
    }

    /**
     * Returns paths relative to rootDir, joined with "/", for example "plugins/a/b.json". The path
     * is used unhashed.
     */
    private synchronized ArrayList getAllFilesNamesDirectory(String dirname) {
        File dir = getFile(dirname, false, false);

        ArrayList filesNames = new ArrayList();
        File[] children = dir.listFiles();

        for (File file : children) {
            if (file.isDirectory()) {
                filesNames.addAll(getAllFilesNamesDirectory(dirname + "/" + file.getName()));
            } else {
                filesNames.add(dirname + "/" + file.getName());
            }
        }

        return filesNames;
    }
	
	/**
	 * Check if cache root directory is empty or not.
	 * 
	 * @return Return true if root directory exists and is not empty, else return false.
	 */
	public synchronized boolean cacheExists() {
		boolean res = false;

		// list() returns null when rootDir is missing or is not a directory.
		String[] files = rootDir.list();

		if (files != null && files.length > 0) {
			res = true;
		} 

		return res;
	}

	/**
	 * Delete a file in cache.
	 * 
	 * @param key Filename or key
	 * @param useHash
     */
	public synchronized void deleteFile(String key, boolean useHash) {
		// A false return from delete() is not logged. Only exceptions are.
		File file = getFile(key, false, useHash);

		if (file.exists()) {
			try {
				file.delete();
			} catch (Exception e) {
				GBLog.e(TAG, "Error while deleting object in cache :"+key, e);
			}
		}else {	
			GBLog.v(TAG, "Object does not exist in cache :"+key);
		}
	}

	
	public synchronized boolean emptyCache(){
	    return deleteFilesInDirectory(rootDir);
	}

    /**
     * Top-level files appear as bare names. Files in subfolders appear as relative paths built by
     * getAllFilesNamesDirectory.
     */
    public synchronized ArrayList getAllFilesNamesInCacheRootDirectory() {
        ArrayList filesNames = new ArrayList();
        File[] children = rootDir.listFiles();
        if (children!=null) {
            for (File file : children) {
                if (file.isDirectory()) {
                    filesNames.addAll(getAllFilesNamesDirectory(file.getName()));
                } else {
                    filesNames.add(file.getName());
                }
            }
        }

        return filesNames;
    }
	
	/**
	 * Load the binary content from a file in cache.
	 * The file is searched by its MD5 key
	 * 
	 * @param key
	 * @return Decoded bitmap object
	 */
	public synchronized Bitmap getBitmap(String key, int maxWidth, int maxHeight) {
		return getBitmap(key, true, maxWidth, maxHeight);
	}

	/**
	 * Load the binary content from a file in cache and transform it into a Bitmap.
	 * 
	 * @param key Filename or Key
	 * @param useMd5 Use (key.md5) as filename or not
	 * @return Decoded bitmap object
	 */
	public synchronized Bitmap getBitmap(String key, boolean useMd5, int maxWidth, int maxHeight) {
		Bitmap result = null;
		
		File file = getFile(key, false, useMd5);

		// Returns null when the file is missing or decoding throws.
		if (file.exists()) {
			try {
				result = ImageResizer.decodeSampledBitmapFromFile(file.getAbsolutePath(), maxWidth, maxHeight);
			} catch (Exception e) {
				GBLog.e(TAG, "Error while opening bitmap file in cache :"+key, e);
			}
		} else {
			GBLog.e(TAG, "Bitmap file does not exist in cache :" + key);
		}

		return result;
	}

	/**
	 * Get data as a String
	 * @param key
	 * @param useHash
     * @return
     */
	public synchronized String getData(String key, boolean useHash) {
		String result = null;
		File file = getFile(key, false, useHash);

		if (file.exists()) {
			try {
				result = com.obvizo.v2.core.common.utils.Utils.getTextFromStream(new FileInputStream(file));
			} catch (Exception e) {
				GBLog.e(TAG, "Error while opening to open data file in cache :"+key, e);
			}
		} else {
			GBLog.e(TAG, "Binary file does not exist in cache :"+key);
		}
		
		return result;
	}
	
	/**
	 * Get a file in cache.
	 * The file is searched by its MD5 key
	 * 
	 * @param key
	 * @return File in cache
	 */
	public synchronized File getFile(String key, boolean autocreateParentDir) {
		return getFile(key, autocreateParentDir, true);
	}
	
	/**
	 * With useMd5, any key, such as a URL, becomes one flat filename. Without it, the key is a
	 * path relative to rootDir and may contain subfolders, which autocreateParentDir creates. The
	 * mkdirs result is ignored.
	 */
	public synchronized File getFile(String key, boolean autocreateParentDir, boolean useMd5) {
		File file = new File(rootDir, useMd5 ? CryptoHelper.toMD5(key) : key);
        if(autocreateParentDir && !file.getParentFile().exists()){
            file.getParentFile().mkdirs();
        }
		return file;
	}
	
	/**
	 * Load the object content from a file in cache.
	 * The file is searched by its MD5 key
	 * 
	 * @param key
	 * @return Object loaded from cache
	 */
	//TODO: pass the fileType as a param in order to return the correct Object
	public synchronized Object getObject(String key) {
		return getObject(key, true);
	}

	/**
	 * Load the object content from a file in cache.
	 *  
	 * @param key Filename or Key
	 * @param useMd5 Use (key.md5) as filename or not
	 * @return Object loaded from cache
	 */
	//TODO: pass the fileType as a param in order to return the correct Object
	public synchronized Object getObject(String key, boolean useMd5) {
		// Returns null when the file is missing, unreadable, or its class cannot be deserialized.
		// Callers cast the result themselves.
		Object result = null;
		File file = getFile(key, false, useMd5);

		if (file.exists()) {
			ObjectInputStream s = null;
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				s = new ObjectInputStream(new BufferedInputStream(fis));
				result = s.readObject();
			} catch (Exception e) {
				GBLog.e(TAG, "Error while opening to open object in cache :"+key, e);
			} finally {
				try {
					if (s != null) {
						s.close();
					} else if (fis != null) {
						fis.close();
					}
				} catch (Exception e) {
					GBLog.e(TAG, "Error while opening to open object in cache :"+key, e);
				}
			}
		} else {
			GBLog.e(TAG, "Object does not exist in cache :"+key);
		}

		return result;
	}
	
	public String getPath(){
	    return rootDir.getAbsolutePath();
	}

	/**
	 * Load the text content from a file in cache.
	 * The file is searched by its MD5 key
	 * 
	 * @param key
	 * @return Text loaded from cache
	 */
	public synchronized String getText(String key) {
		return getText(key, true);
	}
	
	/**
	 * Load the text content from a file in cache.
	 *  
	 * @param key Filename or Key
	 * @param useMd5 Use (key.md5) as filename or not
	 * @return Text loaded from cache
	 */
	public synchronized String getText(String key, boolean useMd5) {
		String result = null;
		File file = getFile(key, false, useMd5);

        if (file != null && file.exists()) {
            try {
                result = com.obvizo.v2.core.common.utils.Utils.getTextFromStream(new FileInputStream(file));
            } catch (Exception e) {
                GBLog.e(TAG, "Error while opening to open text file in cache :" + key, e);
            }
        } else {
            GBLog.e(TAG, "Text file does not exist in cache :" + key);
        }

		return result;
	}
	
	/**
	 * Init cache by copying all files from assets/cache/settings into the cache root directory
	 * so they can be loaded synchronously at each app restart
	 * 
	 * @return True if succeed
	 */
	public boolean initCache() {
		// Copies over any existing files with the same names. It does not delete entries absent
		// from the assets.
		return copyAssetFolderInCache("cache/settings", rootDir);
	}
	
	/**
	 * Save Bitmap to disk
	 * @param bitmap
	 * @param key Filename or Key
	 * @param format Desired compress format ({@code Bitmap.CompressFormat.JPEG} for example) 
	 * @return True if succeed
	 */
	public synchronized boolean saveBitmap(Bitmap bitmap, String key, Bitmap.CompressFormat format) {
		return saveBitmap(bitmap, key, true, format);
	}

    public synchronized boolean saveBitmap(Bitmap bitmap, String key, boolean useMd5, Bitmap.CompressFormat format) {
        // Defaults to maximum quality.
        return saveBitmap(bitmap,key,useMd5,format,100);
    }

	/**
	 * Save Bitmap to disk
	 * @param bitmap
	 * @param key Filename or Key
	 * @param useMd5 Use (key.md5) as filename or not
	 * @param format Desired compress format ({@code Bitmap.CompressFormat.JPEG} for example) 
     * @param quality Hint to the compressor, {@code 0} } meaning compress for
    *                the smallest size and {@code 100} meaning compress for max quality
	 * @return True if succeed
	 */
	public synchronized boolean saveBitmap(Bitmap bitmap, String key, boolean useMd5, Bitmap.CompressFormat format,int quality) {
		try {
			File file = getFile(key, true, useMd5);
			OutputStream out = new FileOutputStream(file);
			try {
				GBLog.d(TAG, "Bimap saved to disk "+key);
				// Returns whatever compress reports. A false result still leaves the file created.
				return bitmap.compress(format, quality, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			GBLog.e(TAG, "Impossible to save bitmap "+key, e);
		}

		return false; 
	}
	
	/**
	 * Save binary data into a file on disk
	 * @param data
	 * @param key Filename or Key
	 * @return
	 */
	public synchronized boolean saveData(byte[] data, String key) {
		return saveData(data, key, true);
	}
	
	/**
	 * Save binary data into a file on disk
	 * @param data
	 * @param key Filename or Key
	 * @param useMd5
	 * @return
	 */
	public synchronized boolean saveData(byte[] data, String key, boolean useMd5){
        // Overwrites any existing file. If the write throws, the file may be left partly written.
        try {
        	File file = getFile(key, true, useMd5);
        	OutputStream out = new FileOutputStream(file);
        	try {
        		out.write(data);
        	} finally {
        		out.close();
        	}

            GBLog.i(TAG, "File written to disk (" + file.getAbsolutePath()+")");
            return true;
        } catch (Exception e) {
            GBLog.e(TAG, "Impossible to save  "+key, e);
        }

        return false; 
	}
	
	public synchronized boolean saveDataStream(InputStream data, String key) {
		return saveDataStream(data, key, true);
	}
	
	/**
	 * Closes the input stream in every case, including failure, so callers must not reuse it.
	 */
	public synchronized boolean saveDataStream(InputStream data, String key,boolean useMd5) {
		try {
			File file = getFile(key, true, useMd5); 
			byte[] buffer = new byte[8192];
			try {
				OutputStream output = null;
				try {
					output = new FileOutputStream(file.getAbsolutePath());

					for (int i = 0; (i = data.read(buffer)) != -1;) 
						output.write(buffer, 0, i);

				} finally {
					if (output != null)	
						output.close();
				}
			} finally {
				data.close();
			}

			GBLog.i(TAG, "Stream written to disk ("+file.getAbsolutePath()+")");
            return true;
		} catch (Exception e) {
			GBLog.e(TAG, "Impossible to save  "+key, e);
		}

		return false; 
	}
	

	public synchronized boolean saveObject(Object object, String key) {
		return saveObject(object, key, true);
	}
	
	/**
	 * The object must be Serializable, otherwise writeObject throws and this returns false. A
	 * partly written file may remain.
	 */
	public synchronized boolean saveObject(Object object, String key,boolean useMd5){
		try {
		    File file = getFile(key, true, useMd5);
		    FileOutputStream out = new FileOutputStream(file);
		    try {
		        ObjectOutputStream oos = new ObjectOutputStream(out);

		        oos.writeObject(object);
		        oos.close();
		    } finally {
		        out.close();
		    }

		    GBLog.i(TAG, "Object written to disk (" + file.getAbsolutePath()+")");
            return true;
		} catch (Exception e) {
			GBLog.e(TAG, "Impossible to save  "+key, e);
		}
		
		return false; 
	}

	/**
	 * Save Text
	 * @param data
	 * @param key Filename or Key
	 * @return
	 */
	public synchronized boolean saveText(String data, String key) {
		return saveText(data, key, true);
	}
	
	/**
	 * Save Text
	 * @param data
	 * @param key Filename or Key
	 * @param useMd5
     * @return
	 */
	public synchronized boolean saveText(String data, String key, boolean useMd5) {
        try {
            // Text is stored as UTF-8 bytes, and the result of saveData is returned.
            return saveData(data.getBytes("UTF-8"), key, useMd5);
        } catch (UnsupportedEncodingException e) {
            GBLog.e(TAG, "Impossible to save  "+key, e);
        }

        return true; 
	}
}
