/*
 * An ImageView that shows a placeholder, queues a download through an HttpDownloadBuffer and
 * displays the result when it arrives. Each load call clears bitmap and loaded, shows
 * defaultResource, marks the previous listener recycled so a late result from an earlier request
 * is dropped, and registers a new listener. The listeners store the result in bitmap and post
 * handleSuccess or handleError to the UI thread, through the owning Activity if the context is one
 * and otherwise through a main-looper Handler. handleSuccess displays the bitmap and sets loaded;
 * handleError shows errorResource. An optional LazyImageListener is told when a Bitmap load starts
 * and finishes.
 */
package com.velbevio.lebanonmobile.utils.lazyimage;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.velbevio.lebanonmobile.R;
import com.velbevio.lebanonmobile.networking.HttpDownload;
import com.velbevio.lebanonmobile.networking.HttpDownloadBuffer;

public class LazyImage extends ImageView {

	private static final String TAG = "LazyImage";

	protected Context context;
	/**
	 * Written by a listener before handleSuccess is posted, then read by handleSuccess on the UI
	 * thread.
	 */
	protected Bitmap bitmap;
	protected Drawable defaultResource;
	protected Drawable errorResource;
	protected CustomHttpDownloadListener downloadListener;
	protected CustomHttpBufferListener bufferListener;
	protected boolean recycle = false;
	/**
	 * Bound to the main looper so posted runnables reach the UI thread even when the context is
	 * not an Activity.
	 */
	protected Handler mHandler;
	protected boolean loaded;
	protected LazyImageListener mListener;
	protected Activity activity;

	public LazyImage(Context context) {
		this(context, null);
	}

	public LazyImage(Context context, AttributeSet attrs) {
		
		super(context, attrs);

		this.context = context;
		mHandler = new Handler(Looper.getMainLooper());
		// Styleable index 0 is read as the placeholder drawable and index 1 as the error drawable.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LazyImage);
		try {
			defaultResource = a.getDrawable(0);
			errorResource = a.getDrawable(1);
			setImageResource(a.getResourceId(0, 0));
		} finally {
			// Recycled in finally so the TypedArray is released even if reading a drawable throws.
			a.recycle();
		}
		if (defaultResource != null)
			setImageDrawable(defaultResource);


	}

	/**
	 * Picks the sample size from the shorter side's ratio, or 1 if the image already fits; e.g.
	 * 2000x1000 with 500x500 requested gives round(1000/500) = 2.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			if (width > height)
				inSampleSize = Math.round((float) height / (float) reqHeight);
			else
				inSampleSize = Math.round((float) width / (float) reqWidth);
		}

		return inSampleSize;
	}

	public void setListener(LazyImageListener listener) {
		mListener = listener;
	}

	Runnable handleError = new Runnable() {
		@Override
		public void run() {
			setImageDrawable(errorResource);
		}
	};

	Runnable handleSuccess = new Runnable() {
		@Override
		public void run() {
			// Returns early when bitmap has been cleared, for instance by a load call made after
			// this runnable was posted.
			if (bitmap == null)
				return;
			setImageBitmap(bitmap);
			loaded = true;
		}
	};

	@Deprecated
	public void loadImage(HttpDownloadBuffer<byte[]> buffer, String url) {

		// Clears the previous result and re-shows the placeholder before queueing, so the old
		// image never stays up while the new one loads.
		bitmap = null;
		loaded = false;
		if (defaultResource != null)
			setImageDrawable(defaultResource);
		// Marking the old listener recycled makes its late callback do nothing, so an earlier
		// request cannot overwrite the newer image.
		if (downloadListener != null)
			downloadListener.recycle();
		downloadListener = new CustomHttpDownloadListener(this);
		HttpDownload.HttpDownloadRequest request = new HttpDownload.HttpDownloadRequest(url, HttpDownload.HttpDownloadRequest.METHOD_GET);
		buffer.addTask(request, downloadListener);
	}

	public void loadBitmap(HttpDownloadBuffer<Bitmap> buffer, String url) {

		// A null buffer returns without touching the current image or state.
		if (buffer == null)
			return;
		bitmap = null;
		loaded = false;
		if (defaultResource != null)
			setImageDrawable(defaultResource);
		if (bufferListener != null)
			bufferListener.recycle();
		bufferListener = new CustomHttpBufferListener(this);
		HttpDownload.HttpDownloadRequest request = new HttpDownload.HttpDownloadRequest(url, HttpDownload.HttpDownloadRequest.METHOD_GET);
		buffer.addTask(request, bufferListener);
		// onStart fires only after the task is queued, with the requested URL.
		if (mListener != null)
			mListener.onStart(url);
	}
	
	public void setBitmap(HttpDownloadBuffer<Bitmap> buffer, String filePath) {

		if (buffer == null)
			return;
		bitmap = null;
		loaded = false;
		if (defaultResource != null)
			setImageDrawable(defaultResource);
		if (bufferListener != null)
			bufferListener.recycle();
		bufferListener = new CustomHttpBufferListener(this);
		// Queues a file path instead of an HTTP request; otherwise the same reset, recycle and
		// callback steps as loadBitmap.
		buffer.addTask(filePath, bufferListener);
		if (mListener != null)
			mListener.onStart(filePath);
	}

	public void loadImage(int resId) {
		// Clearing bitmap makes any handleSuccess already posted return early instead of replacing
		// this resource.
		bitmap = null;
		setImageResource(resId);
	}

	public void setDefaultResource(int defaultResourceId) {
		// Stored only; it appears on screen the next time a load method runs.
		defaultResource = getResources().getDrawable(defaultResourceId);
	}

	public void setErrorResource(int errorResourceId) {
		errorResource = getResources().getDrawable(errorResourceId);
	}

	public void recycle() {
		recycle = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public Bitmap getLoadedBitmap() {
		return bitmap;
	}

	/**
	 * Caches the context once it is found to be an Activity; for any other context it returns null
	 * each time, and the listeners fall back to mHandler.
	 */
	public Activity getActivity() {
		if (activity == null) {
			if (context instanceof Activity) {
				activity = (Activity) context;
			}
		}
		return activity;
	}

	public static class CustomHttpDownloadListener implements HttpDownload.HttpDownloadListener {

		private LazyImage parent;
		private boolean recycled = false;

		public CustomHttpDownloadListener(LazyImage parent) {
			this.parent = parent;
		}

		public void recycle() {
			recycled = true;
		}

		@Override
		public void OnDownloadCompleted(HttpDownload sender, HttpDownload.HttpDownloadResult result) {
			

			if (recycled)
				return;
			if (!result.getSuccess()) {
				if (parent.getActivity() != null)
					parent.getActivity().runOnUiThread(parent.handleError);
				else
					parent.mHandler.post(parent.handleError);
			} else {
				// Decodes on the callback's thread; decodeByteArray returns null for undecodable
				// bytes, and the next line then picks handleError.
				parent.bitmap = BitmapFactory.decodeByteArray(result.getData(), 0, result.getData().length);
				Runnable handle = parent.bitmap != null ? parent.handleSuccess : parent.handleError;
				if (parent.getActivity() != null)
					parent.getActivity().runOnUiThread(handle);
				else
					parent.mHandler.post(handle);
			}
		}
	}

	public static class CustomHttpBufferListener implements HttpDownloadBuffer.HttpBufferListener<Bitmap> {

		private LazyImage parent;
		private boolean recycled = false;

		public CustomHttpBufferListener(LazyImage parent) {
			this.parent = parent;
		}

		public void recycle() {
			recycled = true;
		}

		@Override
		public void OnDownloadCompleted(HttpDownload sender, Bitmap result) {
			

			Log.i(TAG, (result != null ? "success : " : "failure : ") + sender.getRequest().getUrl());

			// A stale result is recycled here because no view will ever display it.
			if (recycled) {
				if (result != null)
					result.recycle();
				return;
			}

			if (result == null) {
				if (parent.getActivity() != null)
					parent.getActivity().runOnUiThread(parent.handleError);
				else
					parent.mHandler.post(parent.handleError);
				// onFinish is called right after posting, so it can run before the image is
				// actually shown on screen.
				if (parent.mListener != null)
					parent.mListener.onFinish(false, result);
			} else {
				parent.bitmap = result;
				if (parent.getActivity() != null)
					parent.getActivity().runOnUiThread(parent.handleSuccess);
				else
					parent.mHandler.post(parent.handleSuccess);
				if (parent.mListener != null)
					parent.mListener.onFinish(true, result);
			}
		}
	}

	public static interface LazyImageListener {

		public void onStart(String url);

		public void onFinish(boolean success, Bitmap result);

	}

}
