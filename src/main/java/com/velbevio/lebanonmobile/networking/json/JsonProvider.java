package com.velbevio.lebanonmobile.networking.json;

import com.velbevio.lebanonmobile.networking.HttpDownload;
import com.velbevio.lebanonmobile.networking.exceptions.ConnectivityException;
import com.velbevio.lebanonmobile.networking.exceptions.DataException;
import com.velbevio.lebanonmobile.networking.exceptions.TerminatedException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * Parses JSON text into objects with Gson. A parse failure becomes a DataException.
 */
public class JsonProvider {

	private static final Gson defaultGson = new Gson();
	private static final Gson exposedGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

	public static <T> T getObject(Gson gson, String json, Class<T> clazz) throws DataException {
		try {
			return gson.fromJson(json, clazz);
		} catch (RuntimeException e) {
			throw new DataException(e);
		}
	}

	public static <T> T getObject(Gson gson, String json, Type type) throws DataException {
		try {
			return gson.fromJson(json, type);
		} catch (RuntimeException e) {
			throw new DataException(e);
		}
	}

	/**
	 * Parses with the default Gson; empty text gives null.
	 */
	public static <T> T getObject(String json, Type type) throws DataException {
		return getObject(defaultGson, json, type);
	}

	/**
	 * Runs the download and parses its whole body (no server envelope).
	 */
	public static <T> T getObject(HttpDownload download, Type type) throws ConnectivityException, DataException {
		HttpDownload.HttpDownloadResult result = download.startSync();
		if (!result.getSuccess()) {
			if (result.getResultCode() == HttpDownload.HTTP_CANCELED)
				throw new TerminatedException();
			else
				throw new ConnectivityException();
		}
		return getObject(defaultGson, result.getStringData(), type);
	}

	/**
	 * Parses only the fields marked with @Expose.
	 */
	public static <T> T getObjectExposed(String json, Class<T> clazz) throws DataException {
		return getObject(exposedGson, json, clazz);
	}

	public static <T> T getObjectExposed(String json, Type type) throws DataException {
		return getObject(exposedGson, json, type);
	}
}
