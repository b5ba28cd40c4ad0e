/*
 * Implements Picasso's Cache as a process-wide singleton that keeps bitmaps in an in-memory LRU
 * cache. For keys that do not start with file:, set also writes each bitmap as a JPEG into an
 * images folder under the external cache directory. get reads only from memory, while getFile
 * finds an earlier write by hashing the key the same way. The file name for a key is the hex SHA-1
 * of its UTF-8 bytes.
 */
package com.pelretec.panda;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.squareup.picasso.Cache;
import com.squareup.picasso.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@Deprecated
public final class ImageDownloadCache implements Cache {
  private Context              mApplicationContext = null;
  private File                 mExternalCacheDir   = null;
  private LruCache             mLruCache           = null;

  private static ImageDownloadCache globalCache  = null;
  
  /**
   * Synchronized, so concurrent first calls create only one instance. The instance keeps the
   * application context, not the context passed in.
   */
  static synchronized public ImageDownloadCache getGlobalCache(Context context) {
    if(globalCache == null) {
      globalCache = new ImageDownloadCache(context);
    }
    return globalCache;
  }

  private ImageDownloadCache() {}
  
  /**
   * With no external cache directory, mExternalCacheDir stays null and no file paths can be built.
   */
  private ImageDownloadCache(Context context) {
    mApplicationContext = context.getApplicationContext();
    mLruCache = new LruCache(context.getApplicationContext());
  
    File externalCache = mApplicationContext.getExternalCacheDir();
    if (externalCache != null) {
      mExternalCacheDir = new File(externalCache.getAbsolutePath() + "/images");
      mExternalCacheDir.mkdirs();
    }
  }

  @Override
  public Bitmap get(String key) {
    return mLruCache.get(key);
  }

  /**
   * Returns null when no path can be built or no file exists yet; a write started by set may still
   * be running.
   */
  public File getFile(String key) {
    String filename = cachePathForKey(key);
    File returnFile = null;
  
    if(filename != null) {
      File file = new File(filename);
      if(file.exists()) {
        returnFile = file;
      }
    }
  
    return returnFile;
  }

  @Override
  public void set(String key, final Bitmap bitmap) {
    // After trimming, keys that differ only by surrounding whitespace share one memory entry and
    // one file.
    key = key.trim();
  
    mLruCache.set(key, bitmap);
  
    // Keys starting with file: already name a local file, so only other keys are written to disk.
    if(!key.startsWith("file:")) {
      final String filename = cachePathForKey(key);
    
      // Each set starts its own thread, so the caller does not wait for the disk. Whether storage
      // is mounted writable is checked when the thread runs.
      Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {
          if(isExternalStorageWritable() && filename != null) {
            try {
              FileOutputStream oStream = new FileOutputStream(filename);
            
              // Quality 100 is the highest JPEG setting, and JPEG keeps no transparency.
              bitmap.compress(Bitmap.CompressFormat.JPEG, 100, oStream);
              oStream.close();
            
              Log.i("ImageDownloadCache", String.format("Cached image to file: %s", filename));
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        }
      });
    
      thread.start();
    }
  }

  @Override
  public int maxSize() {
    // 1024 * 1024 * 10 = 10485760 bytes.
    return 1024 * 1024 * 10;
  }

  @Override
  public int size() {
    // What the memory cache holds; files written by set are not counted.
    return mLruCache.size();
  }

  @Override
  public void clear() {
    mLruCache.clear();
  }

  private boolean isExternalStorageWritable() {
    String state = Environment.getExternalStorageState();
    if(Environment.MEDIA_MOUNTED.equals(state)) {
      return true;
    }
    return false;
  }

  private boolean isExternalStorageReadable() {
    String state = Environment.getExternalStorageState();
    if(Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
      return true;
    }
    return false;
  }

  private String cachePathForKey(String key) {
    String out = null;
  
    // sha1 returns null only if SHA-1 or UTF-8 is unavailable.
    String filename = sha1(key);
  
    //  No external cache directory means there is no file path to use
    if(filename != null && mExternalCacheDir != null) {
      out = String.format("%s/%s", mExternalCacheDir.getAbsolutePath(), filename);
    }
  
    return out;
  }

  private String sha1(String url) {
    String out = null;
  
    try {
      MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
    
      messageDigest.reset();
      messageDigest.update(url.getBytes("utf8"));
    
      // Signum 1 keeps the number positive. toString(16) drops leading zeros, so a digest whose
      // first byte is 0x0a yields 39 hex digits instead of 40.
      out = new BigInteger(1, messageDigest.digest()).toString(16);
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
  
    return out;
  }
}
