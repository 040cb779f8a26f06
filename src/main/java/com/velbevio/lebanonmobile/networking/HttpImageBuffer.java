/*
 * Specialises the download buffer for Android Bitmaps. Downloaded bytes are decoded into a Bitmap,
 * subsampled toward an approximate box when scaling is on. Cached Bitmaps are turned back into PNG
 * bytes, and local paths are decoded with BitmapFactory. Both constructors turn off the in-memory
 * cache, so only the supplied cache stores images.
 */
package com.velbevio.lebanonmobile.networking;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velbevio.lebanonmobile.caching.Cache;

import java.io.ByteArrayOutputStream;

/**
 * The Class HttpImageBuffer.
 */
public class HttpImageBuffer extends HttpDownloadBuffer<Bitmap> {
	
	/**
	 * Default subsampling box; setScaleBitmap with sizes replaces it for this buffer.
	 */
	private static final int WIDTH = 500;
	private static final int HEIGHT = 500;
	
	private int approximativeWidth = WIDTH;
	private int approximativeHeight = HEIGHT;
	
	/**
	 * Read on every decode, so setScaleBitmap affects downloads that finish after the call.
	 */
	private boolean mScaleBitmap = true;
	
	/**
	 * Call this to create a new HttpImageBuffer. This is not a singleton.
	 * @param mode_mask is {@link #ORDER_FIFO} or {@link #ORDER_LIFO}.
	 * @param concurrent is the maximum number of download simultaneous.
	 * @param cache is the {@link Cache} to use.
	 */
	public HttpImageBuffer(int mode_mask, int concurrent, Cache<Bitmap> cache) {
		super(mode_mask, concurrent, cache, false);
	}
	
	public HttpImageBuffer(int mode_mask, int concurrent, Cache<Bitmap> cache, boolean scaleBitmap) {
		super(mode_mask, concurrent, cache, false);
		mScaleBitmap  = scaleBitmap;
	}

	/**
	 * Decodes the downloaded bytes into a {@link Bitmap} image object, scaled down if scaling is enabled.
	 */
	@Override
	public Bitmap decodeByteArray(byte[] data){
		return mScaleBitmap ? decodeBitmapScaled(data) : BitmapFactory.decodeByteArray(data, 0, data.length);
	}
	
	public void setScaleBitmap(boolean scale){
		mScaleBitmap  = scale;
	}
	
	public void setScaleBitmap(boolean scale, int approximativeWidth, int approximativeHeight){
		mScaleBitmap  = scale;
		this.approximativeWidth = approximativeWidth;
		this.approximativeHeight = approximativeHeight;
	}
	
	/**
	 * Creates an array of bytes that represents a PNG image of that bitmap.
	 */
	@Override
	public byte[] encodeByteArray(Bitmap data){
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect.
		data.compress(Bitmap.CompressFormat.PNG, 100, stream);
		return stream.toByteArray();
	}
	
	@Override
	public Bitmap decodeFile(String filePath){
		// Decoded at full size; the scaling settings apply only to downloaded bytes.
		return BitmapFactory.decodeFile(filePath);
	}
	
	/**
	 * Decodes the downloaded bytes into a {@link Bitmap} image object, subsampled to roughly the approximative size.
	 */
	public Bitmap decodeBitmapScaled(byte[] data){
		
        // Decode the image size
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass fills only outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // Find the correct scale value.
        int scale = 1;
        
        // The width and height of the image
        int width_tmp = options.outWidth;
        int height_tmp = options.outHeight;
        
        // A zero or negative bound leaves scale at 1, which decodes the image at full size.
        if (approximativeWidth > 0 && approximativeHeight > 0){
        	int scaleX = 1;
        	int scaleY = 1;
	        if (width_tmp > approximativeWidth)
	        	scaleX = (int)((float)width_tmp / approximativeWidth +0.5f);
	        if (height_tmp > approximativeHeight)
	        	scaleY = (int)((float)height_tmp / approximativeHeight +0.5f);
	        // The larger factor wins, so the more oversized side sets the subsampling; an image
	        // already inside the box keeps scale 1.
	        scale = scaleX > scaleY ? scaleX : scaleY;
        }
        
        BitmapFactory.Options scaledOptions = new BitmapFactory.Options();
        scaledOptions.inSampleSize = scale;
        return BitmapFactory.decodeByteArray(data, 0, data.length, scaledOptions);
	}
	
}
