/*
 * Runs downloads on fixed-size thread pools and hands each decoded value to a listener. Before it
 * uses the network, it checks an optional in-memory cache and then a second cache. A new task goes
 * to mainExecutor, which looks up the download's hash in memory and then in the cache. On a miss,
 * the task passes to secondaryExecutor, which downloads synchronously, decodes with
 * decodeByteArray and stores the value in both caches. Subclasses choose the buffered type by
 * overriding decodeByteArray, encodeByteArray and decodeFile. The deprecated listener path does
 * all of this in one task and reports an HttpDownloadResult instead.
 */
package com.velbevio.lebanonmobile.networking;

import com.velbevio.lebanonmobile.caching.Cache;
import com.velbevio.lebanonmobile.caching.FileCache;
import com.velbevio.lebanonmobile.caching.MemoryCache;
import com.velbevio.lebanonmobile.utils.lists.LinkedBlockingStack;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpStatus;

/**
 * The Class HttpDownloadBuffer.
 */
public class HttpDownloadBuffer<T>  {
	
	/**
	 * The constructor only tests the ORDER_LIFO bit, so OR-ing these values into mode_mask does
	 * not change ordering.
	 */
	@Deprecated public static final int CACHE_DISABLE = 0;
	@Deprecated public static final int CACHE_ENABLE = 2;
	
	/**
	 * Only bit 0 of mode_mask is read, so ORDER_FIFO is simply the absence of ORDER_LIFO.
	 */
	public static final int ORDER_FIFO = 0;
	public static final int ORDER_LIFO = 1;
	
	/**
	 * The pools are sized from the constructor argument directly; nothing else in the class reads
	 * this field.
	 */
	private int concurrent = 1;

	/**
	 * Stays null unless the constructor is asked for a memory cache, and every loader checks it
	 * for null before use.
	 */
	private MemoryCache<T> memory;
	/**
	 * The second-level cache, read by each task when it runs, so a later setCache also affects
	 * tasks already queued.
	 */
	private Cache<T> cache;
	
	protected ExecutorService mainExecutor;
	protected ExecutorService secondaryExecutor;

	/**
	 * Converts the downloaded bytes into the buffered type. By default the bytes are returned as they are.
	 */
	public T decodeByteArray(byte[] data){
		// The unchecked cast returns the same array, which matches T only when T is byte[];
		// HttpImageBuffer overrides this to build a Bitmap.
		return (T) data;
	}

	/**
	 * The deprecated loader uses this to turn a cached value back into bytes for an
	 * HttpDownloadResult.
	 */
	public byte[] encodeByteArray(T data){
		return (byte[]) data;
	}
	
	public HttpDownloadBuffer(int mode_mask, int concurrent, Cache<T> cache, boolean withMemoryCache){
		
		// Set the maximum number of simultaneous downloads
		this.concurrent = concurrent;
		
		if (withMemoryCache)
			this.memory = new MemoryCache<T>();
		
		// A MemoryCache passed as the second level is discarded, leaving memory as the only
		// in-memory layer.
		this.cache = cache instanceof MemoryCache ? null : cache;
		
		// A kept cache is treated as a FileCache and is given this buffer through setBuffer.
		if (this.cache != null)
			((FileCache)cache).setBuffer(this);
		
        // Only bit 0 picks the order: mode_mask 1 or 3 gives LIFO, while 0 or 2 gives FIFO.
        boolean mode_fifo = (mode_mask & ORDER_LIFO) == 0;
        
        if (mode_fifo){
        	// Cache lookups run on mainExecutor and downloads on secondaryExecutor, so a cache hit
        	// is not queued behind pending downloads.
        	this.mainExecutor = Executors.newFixedThreadPool(concurrent);
        	this.secondaryExecutor = Executors.newFixedThreadPool(concurrent);
        }else{
        	// Core size equals maximum size, so the zero keep-alive never retires threads; waiting
        	// tasks are held in a LinkedBlockingStack instead of a linked queue.
        	this.mainExecutor = new ThreadPoolExecutor(concurrent, concurrent, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingStack<Runnable>());
        	this.secondaryExecutor = new ThreadPoolExecutor(concurrent, concurrent, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingStack<Runnable>());
        }
	}
	
	/**
	 * Create a Thread pool to download http data.
	 * @param mode_mask is {@link #ORDER_FIFO} or {@link #ORDER_LIFO}.
	 * @param concurrent is the maximum number of download simultaneous.
	 */
	@Deprecated
	public HttpDownloadBuffer(int mode_mask, int concurrent) {
		// Passes a null cache, so the memory cache created by the chained constructor is the only
		// layer.
		this(mode_mask, concurrent, null);
	}
	
	/**
	 * Create a Thread pool to download http data.
	 * @param mode_mask is {@link #ORDER_FIFO} or {@link #ORDER_LIFO}.
	 * @param concurrent is the maximum number of download simultaneous.
	 * @param cache is the {@link Cache} to use.
	 */
	public HttpDownloadBuffer(int mode_mask, int concurrent, Cache<T> cache) {
		// Defaults to placing a memory cache in front of the given cache.
		this(mode_mask, concurrent, cache, true);
	}
	
	/**
	 * Unlike the constructor, this neither drops a MemoryCache nor calls setBuffer on the new
	 * cache.
	 */
	public void setCache(Cache<T> cache){
		this.cache = cache;
	}
	
	/**
	 * Call this function to wait for this task to be executed.
	 * @param request is the request of the file to dowload
	 * @return The result of execution
	 */
	@Deprecated
	public HttpDownload.HttpDownloadResult waitForTask(HttpDownload.HttpDownloadRequest request){
		// The calling thread loops until the listener sets its done flag, then returns the result
		// the listener stored.
		MyHttpDownloadListener listener = new MyHttpDownloadListener();
		this.addTask(request, listener);
		while (!listener.isFinished()) ;
		return listener.result;
	}
	
	/**
	 * Add a task. The result will be returned in the order they finish downloading rather than in the
	 * order they are started. (Unless the ORDER_FIFO is On).
	 * @param download is the {@link HttpDownload} file to dowload
	 * @param listener is the object to notify when the task completes
	 */
	@Deprecated
	public void addTask(HttpDownload download, final HttpDownload.HttpDownloadListener listener){
		// The deprecated path runs the lookup and the download in one main-pool task and never
		// uses secondaryExecutor.
		DataToLoad data = new DataToLoad(download);
		mainExecutor.submit(new DataLoader(data, listener));
	}
	
	/**
	 * Add a task. The result will be returned in the order they finish downloading rather than in the
	 * order they are started. (Unless the ORDER_FIFO is On).
	 * @param request is the request of the file to dowload
	 * @param listener is the object to notify when the task completes
	 */
	@Deprecated
	public void addTask(HttpDownload.HttpDownloadRequest request, HttpDownload.HttpDownloadListener listener){
		HttpDownload down = new HttpDownload(request);
		this.addTask(down, listener);
	}
	
	public void addTask(HttpDownload download, final HttpBufferListener<T> listener){
		DataToLoad data = new DataToLoad(download);
		// Starts the two-stage path, in which PrimaryBufferDataLoader forwards cache misses to
		// secondaryExecutor.
		mainExecutor.submit(new PrimaryBufferDataLoader(data, listener));
	}
	
	public void addTask(HttpDownload.HttpDownloadRequest request, HttpBufferListener<T> listener) {
		HttpDownload down = new HttpDownload(request);
		this.addTask(down, listener);
	}
	
	public void addTask(String filePath,  final HttpBufferListener<T> listener){
		// Local files skip both caches; the path is stored as the request URL, which
		// LocalBufferLoader hands to decodeFile.
		HttpDownload.HttpDownloadRequest request = new HttpDownload.HttpDownloadRequest(filePath, HttpDownload.HttpDownloadRequest.METHOD_GET);
		HttpDownload download = new HttpDownload(request);
		DataToLoad data = new DataToLoad(download);
		mainExecutor.submit(new LocalBufferLoader(data, listener));
	}
	
	/**
	 * The default returns null, so addTask with a file path reports null unless a subclass
	 * overrides this, as HttpImageBuffer does.
	 */
	public T decodeFile(String filePath){
		return null;
	}
	
	@Deprecated
	public void destroy(){
	}
	
	@Deprecated
	public void setMaxCached(int max_cached){
	}

	/**
	 * The key is computed once from generateHash, so downloads with equal hashes share cache
	 * entries.
	 */
	protected class DataToLoad{
		public HttpDownload download;
		public String key;

        public DataToLoad(HttpDownload download) {
	        this.download = download;
	        this.key = download.generateHash();
        }
	}
	
	@Deprecated
	private class DataLoader implements Runnable {
		
		HttpDownload.HttpDownloadListener listener;
		DataToLoad dataToLoad;
		
		public DataLoader(DataToLoad dataToLoad, HttpDownload.HttpDownloadListener listener){
			this.dataToLoad = dataToLoad;
			this.listener = listener;
		}
		
		@Override
		public void run() {
			
			String key = dataToLoad.key;
			T bitmap = null;
			try{

				if (memory != null) bitmap = memory.get(key);
				if (bitmap == null && cache != null) bitmap = cache.get(key);
			} catch (OutOfMemoryError e){		}
			
			// A hit is rebuilt as a successful result with code 200 and re-encoded bytes, so the
			// listener sees the same shape as a fresh download.
			if (bitmap != null){
				HttpDownload.HttpDownloadResult result = new HttpDownload.HttpDownloadResult();				
				result.setData(encodeByteArray(bitmap));
				result.setSuccess(true);
				result.setResultCode(HttpStatus.SC_OK);

				listener.OnDownloadCompleted(dataToLoad.download, result);
				return;
			}
			
			HttpDownload.HttpDownloadResult result = dataToLoad.download.startSync();
			// Only successful downloads are decoded and cached; the listener gets the raw result
			// either way, even if decoding ran out of memory.
			if (result.getSuccess()){
				
				try{
					bitmap = decodeByteArray(result.getData());
				
					if (memory != null) memory.put(key, bitmap);
					if (cache != null) cache.put(dataToLoad.key, bitmap);
				} catch (OutOfMemoryError e){		}
			}
			
			
			listener.OnDownloadCompleted(dataToLoad.download, result);
		}
		
	}
	
	/**
	 * This first stage answers from memory or from the cache, copies a cache hit into memory, and
	 * forwards a miss to the secondary pool.
	 */
	private class PrimaryBufferDataLoader implements Runnable {

		private HttpBufferListener<T> listener;
		private DataToLoad dataToLoad;
		
		public PrimaryBufferDataLoader(DataToLoad dataToLoad, HttpBufferListener<T> listener){
			this.dataToLoad = dataToLoad;
			this.listener = listener;
		}
		
		@Override
		public void run() {
			
			String key = dataToLoad.key;
			T data = null;
			try{

				if (memory != null) data = memory.get(key);
				if (data == null && cache != null){
					data = cache.get(key);
					if (memory != null) memory.put(key, data);
				}
			} catch (OutOfMemoryError e){		e.printStackTrace();	}
			
			if (data == null){
				// handle the file from SD card or internet
				secondaryExecutor.submit(new SecondaryBufferDataLoader(dataToLoad, listener));
			}else{
				listener.OnDownloadCompleted(dataToLoad.download, data);
			}
		}
		
	}
	
	/**
	 * Checks both caches again because another task for the same key may have filled them while
	 * this one waited in the queue.
	 */
	private class SecondaryBufferDataLoader implements Runnable {

		private HttpBufferListener<T> listener;
		private DataToLoad dataToLoad;
		
		public SecondaryBufferDataLoader(DataToLoad dataToLoad, HttpBufferListener<T> listener){
			this.dataToLoad = dataToLoad;
			this.listener = listener;
		}
		
		@Override
		public void run() {
			
			String key = dataToLoad.key;
			T data = null;
			try{

				if (memory != null) data = memory.get(key);
				if (data == null && cache != null){
					data = cache.get(key);
					if (memory != null) memory.put(key, data);
				}
			} catch (OutOfMemoryError e){		e.printStackTrace();	}
			
			if (data == null){
				// handle the file from SD card or internet
				
				HttpDownload.HttpDownloadResult result = dataToLoad.download.startSync();
				// If the download fails or decoding yields null, the listener receives null and
				// nothing is cached.
				if (result.getSuccess()){
					
					try{
						data = decodeByteArray(result.getData());
					
						if (data != null){
							// The contains checks keep an entry stored by a concurrent task for
							// the same key instead of overwriting it.
							if (memory != null && !memory.contains(key)) memory.put(key, data);
							if (cache != null && !cache.contains(key)) cache.put(key, data);
						}
					} catch (OutOfMemoryError e){		e.printStackTrace();	}
				}
				
			}
			
			listener.OnDownloadCompleted(dataToLoad.download, data);
		}
		
	}
	
	private class LocalBufferLoader implements Runnable {

		private HttpBufferListener<T> listener;
		private DataToLoad dataToLoad;
		
		public LocalBufferLoader(DataToLoad dataToLoad, HttpBufferListener<T> listener){
			this.dataToLoad = dataToLoad;
			this.listener = listener;
		}
		
		@Override
		public void run() {
			
			// The key here is the file path rather than a hash, since this loader never touches a
			// cache.
			String key = dataToLoad.download.downloadRequest.getUrl();
			T data = null;

			// handle the file from SD card
				
			try{
				data = decodeFile(key);
			} catch (OutOfMemoryError e){		e.printStackTrace();	}

			listener.OnDownloadCompleted(dataToLoad.download, data);
		}
		
	}
	
	/**
	 * Runs on a pool thread; result is null when the value could not be found, downloaded or
	 * decoded.
	 */
	public interface HttpBufferListener<T>{ 
		void OnDownloadCompleted(HttpDownload sender, T result);
	}
	
	/**
	 * Used by waitForTask: it records the result and sets done, which the waiting thread polls.
	 */
	private class MyHttpDownloadListener implements HttpDownload.HttpDownloadListener {
		
		volatile boolean done = false;
		HttpDownload.HttpDownloadResult result = null;
		
		public boolean isFinished() {
			return done;
		}
		
		@Override
		public void OnDownloadCompleted(HttpDownload sender, HttpDownload.HttpDownloadResult result) {
			this.result = result;
			done = true;
		}
		
		
	}
	
}
