/*
 * Maps an image URL to the file under the app cache's "glide_images" folder that holds it on disk.
 * The file name is the SHA-256 hex of the Glide key's disk-cache bytes, memoized in a shared LRU
 * map of up to 1000 keys so repeat lookups skip the digest.
 */
package com.gallevio.cloudlib.sns;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.signature.StringSignature;
import com.bumptech.glide.util.LruCache;
import com.bumptech.glide.util.Util;
import com.gallevio.baselib.common.AppContext;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class ImageCacheUtils 
{
	 /**
	  * Shared by all threads; every get and put synchronizes on the map itself.
	  */
	 private static final LruCache<Key, String> cache = new LruCache<Key, String>(1000);

	 public static File getCacheFile(String url)
     {
         if (url == null)
         {
             return null;
         }
         File cacheDir = new File(AppContext.getContext().getCacheDir(), "glide_images");
         if (cacheDir.isDirectory())
         {
             // The File is built whether or not it exists on disk; a null URL or a missing folder
             // gives null instead.
             String key = getCacheKey(new StringSignature(url));
             File file = new File(cacheDir, key + ".0");
             return file;
         }
         else
         {
             return null;
         }
     }

	  public static String getCacheKey(Key signature) 
	  {
		  String result;
		  // The lock is released while hashing, so two threads can compute the same key at once;
		  // both then store the same hex string.
		  synchronized (cache)
		  {
			  result = cache.get(signature);
		  }
		  if (result == null) 
		  {
			  try 
			  {
				  final MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
				  signature.updateDiskCacheKey(messageDigest);
				  result = Util.sha256BytesToHex(messageDigest.digest());
			  } 
			  catch (UnsupportedEncodingException e) 
			  {
				  e.printStackTrace();
			  }
			  catch (NoSuchAlgorithmException e) 
			  {
				 e.printStackTrace();
			  }
			  synchronized (cache)
			  {
				  cache.put(signature, result);
			  }
		  }

	   return result;
  }
}
