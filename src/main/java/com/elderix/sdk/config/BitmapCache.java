package com.elderix.sdk.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;

import com.elderix.sdk.ui.ImageLoadListener;
import com.elderix.sdk.util.FileStorage;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BitmapCache {

	private static BitmapCache instance = null;
	private String basePath = null;
	private LruCache<String, CachedBitmap> bitmaps = null;
	/** The loads (load) whose answer is still to come; a cancelled one is dropped from here. */
	private final Set<ImageLoadListener> pending = Collections.synchronizedSet(new HashSet<ImageLoadListener>());
	private ExecutorService loader = null;
	private Handler main = null;

	private BitmapCache( Context context ) {
		this( Integer.MIN_VALUE );
		basePath = FileStorage.getInstance( context ).getRootPath();
	}

	/**
	 * A cache of the given size in bytes for the SDK's image loads (load); a size of 0 or less
	 * takes the default, one eighth of the heap.
	 */
	public BitmapCache( int maxSize ) {
		final int MAX_MEMORY = (int)Runtime.getRuntime().maxMemory();
		// Budget in bytes is one eighth of the heap, e.g. 64 MB max gives an 8 MB cache.
		final int MEMORY_CacheSize = maxSize > 0 ? maxSize : MAX_MEMORY / 8;

		bitmaps = new LruCache<String, CachedBitmap>(MEMORY_CacheSize){
			@Override
			protected int sizeOf( String identity, CachedBitmap cache ){
				//The cache size will be measured in bytes rather than number of bitmaps.
				return 4 + cache.bitmap.getRowBytes() * cache.bitmap.getHeight();
			}
		};
	}

	/**
	 * Unsynchronized; the first context passed fixes the base path for all later callers.
	 */
	public static BitmapCache getInstance( Context context ){
		if( instance == null )
			instance = new BitmapCache( context );

		return instance;
	}

	/** Drops every cached bitmap (the SDK's assets were replaced). */
	public static void clear(){
		if( instance != null )
			instance.bitmaps.evictAll();
	}

	public final Drawable getDrawable( String key ){
		Drawable drawable = null;
		CachedBitmap cache = bitmaps.get( key );

		if( cache == null ||
				cache.bitmap.isRecycled() ){
			// On API 10 and below a stale cached bitmap is recycled explicitly before its entry is
			// dropped.
			if(  Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1 &&
					bitmaps.get(key) != null ){
				bitmaps.get(key).bitmap.recycle();
			}

			bitmaps.remove(key);

			try{
				// A failed decode, including a null bitmap or out-of-memory, is swallowed, leaving
				// the cache unchanged and returning null.
				Bitmap bitmap = BitmapFactory.decodeFile( basePath + key );
				byte[] chunk = bitmap.getNinePatchChunk();
				boolean ninePatch =  NinePatch.isNinePatchChunk( chunk );	      

				if( ninePatch )
					drawable = new NinePatchDrawable( bitmap, chunk, new Rect(), null);
				else
					drawable = new BitmapDrawable( bitmap );

				CachedBitmap entry = new CachedBitmap(this, ninePatch, bitmap);
				bitmaps.put(key, entry);
			}catch( Exception ex ){

			}catch( OutOfMemoryError e ){

			}
		}else{
			// A hit builds a new drawable around the shared cached bitmap.
			if( cache.ninePatch ){
				drawable = new NinePatchDrawable( cache.bitmap, cache.bitmap.getNinePatchChunk(), new Rect(), null);
			}else{
				drawable = new BitmapDrawable( cache.bitmap );
			}
		}

		return drawable;
	}

	public final int getMaxSize() {
		return bitmaps.maxSize();
	}

	public final void resize( int maxSize ) {
		bitmaps.resize( maxSize );
	}

	/**
	 * Decodes the file at the listener's url in the background, keeps it under its key, and answers
	 * on the main thread: onLoaded, or onError(1, url) when the file can't be decoded. A bitmap
	 * already kept under the key answers at once.
	 */
	public final void load( final ImageLoadListener listener ) {
		CachedBitmap hit = bitmaps.get( listener.getKey() );
		listener.onLoadStarted();
		if( hit != null && !hit.bitmap.isRecycled() ){
			listener.onLoaded( hit.bitmap );
			return;
		}
		synchronized( this ){
			if( loader == null ){
				loader = Executors.newSingleThreadExecutor();
				main = new Handler( Looper.getMainLooper() );
			}
		}
		pending.add( listener );
		loader.execute( new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try{
					bitmap = listener.getUrl() == null ? null : BitmapFactory.decodeFile( listener.getUrl() );
				}catch( OutOfMemoryError e ){
				}
				final Bitmap loaded = bitmap;
				if( loaded != null ){
					bitmaps.put( listener.getKey(), new CachedBitmap( BitmapCache.this, false, loaded ) );
				}
				main.post( new Runnable() {
					@Override
					public void run() {
						if( !pending.remove( listener ) ){
							return;
						}
						if( loaded != null ){
							listener.onLoaded( loaded );
						}else{
							listener.onError( 1, listener.getUrl() );
						}
					}
				} );
			}
		} );
	}

	/** The listener hears nothing more of its load. */
	public final void cancel( ImageLoadListener listener ) {
		pending.remove( listener );
	}
}
