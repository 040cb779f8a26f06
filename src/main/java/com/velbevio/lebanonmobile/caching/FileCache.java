/*
 * Stores values as files in the app cache directory, one file per key, named after the decimal
 * key.hashCode(). Encoding and decoding go through the HttpDownloadBuffer passed to setBuffer,
 * which must be set before put or get reach that step. Exceptions in put and get are printed and
 * swallowed, so get returns null for a missing or unreadable entry.
 */
package com.velbevio.lebanonmobile.caching;

import android.content.Context;

import com.velbevio.lebanonmobile.networking.HttpDownloadBuffer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileCache<T> implements Cache<T>{

    protected Context context;
    private File cacheDir;
    private HttpDownloadBuffer<T> buffer;

    public FileCache(Context context){
        this.context = context;
        cacheDir = context.getCacheDir();
    }
    
    public void setBuffer(HttpDownloadBuffer<T> buffer){
    	this.buffer = buffer;
    }

    public void put(String key, T data) {
        try {
       	 	// For example, key "abc" has hash 96354 and is stored as file "96354". A negative hash
       	 	// gives a name starting with "-", and keys with equal hashes share one file.
       	 	String filename = String.valueOf(key.hashCode());
       	 	File f = new File(cacheDir, filename);
            FileOutputStream fos = new FileOutputStream(f);
            try {
                fos.write(buffer.encodeByteArray(data));
            } finally {
                fos.close();
            }
        } catch (Exception ex) {
    		ex.printStackTrace();
       }
    }

    public T get(String key) {
    	T result = null;
    	try {
        	 String filename = String.valueOf(key.hashCode());
        	 File f = new File(cacheDir, filename);
        	 // A missing file leaves result null without calling the buffer.
        	 if (f.exists()){
    	        FileInputStream stream = new FileInputStream(f);
    	        byte[] bytes;
    	        try {
    	            bytes = new byte[stream.available()];
    	            stream.read(bytes);
    	        } finally {
    	            stream.close();
    	        }
    	        result = buffer.decodeByteArray(bytes);
        	 }
	    } catch (Exception ex) {
    		ex.printStackTrace();
	    }
        return result;
    }

    public void clear() {
        // listFiles returns null when the directory is missing or cannot be listed. This loop
        // deletes every file in the cache directory, not only the ones this class wrote.
        File[] files = cacheDir.listFiles();
        if (files!=null){
            for(File f:files){
                f.delete();
            }
        }
    }

    @Override
    public boolean contains(String key) {
        String filename = String.valueOf(key.hashCode());
        File f = new File(cacheDir, filename);
        return f.exists();
    }
}
