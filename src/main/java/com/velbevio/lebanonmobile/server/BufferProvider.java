/*
 * Builds and holds two download buffers for server traffic: one for images, backed by a file
 * cache, and one for raw byte data, backed by an in-memory cache.
 */
package com.velbevio.lebanonmobile.server;

import android.content.Context;
import android.graphics.Bitmap;

import com.velbevio.lebanonmobile.caching.FileCache;
import com.velbevio.lebanonmobile.caching.MemoryCache;
import com.velbevio.lebanonmobile.networking.HttpDownloadBuffer;
import com.velbevio.lebanonmobile.networking.HttpImageBuffer;

public class BufferProvider {
	private FileCache<Bitmap> mImageCache;
	private MemoryCache<byte[]> mMemoryCache;
	private HttpImageBuffer mImageBuffer;
	private HttpDownloadBuffer<byte[]> mDataBuffer;
	
	public BufferProvider(Context context){
		mImageCache = new FileCache<Bitmap>(context);
		mMemoryCache = new MemoryCache<byte[]>();
		
		// Both buffers use LIFO order and the same count argument, and the getters always return
		// these same two instances.
		mImageBuffer = new HttpImageBuffer(HttpDownloadBuffer.ORDER_LIFO, 5, mImageCache);
		mDataBuffer = new HttpDownloadBuffer<byte[]>(HttpDownloadBuffer.ORDER_LIFO, 5, mMemoryCache);
	}
	
	public HttpImageBuffer getImageBuffer(){
		return mImageBuffer;
	}
	
	public HttpDownloadBuffer<byte[]> getDataBuffer(){
		return mDataBuffer;
	}
}
