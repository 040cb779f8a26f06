/*
 * Downloads synchronously and parses the JSON reply, field by field, into an instance of the
 * subclass's type argument. The subclass then checks the result in handleResponse. The load and
 * loadExposed methods build on execute: the subclass's getDataString picks a string out of the
 * parsed response. That string is then parsed as a primitive or through JsonProvider into the type
 * the caller asks for. Failures surface as ConnectivityException, TerminatedException or
 * DataException, and the last fully parsed response is kept for getLastResponse.
 */
package com.velbevio.lebanonmobile.networking;

import com.velbevio.lebanonmobile.networking.exceptions.ConnectivityException;
import com.velbevio.lebanonmobile.networking.exceptions.DataException;
import com.velbevio.lebanonmobile.networking.exceptions.TerminatedException;
import com.velbevio.lebanonmobile.networking.json.JsonProvider;
import com.velbevio.lebanonmobile.utils.ClassUtils;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * The Class HttpServerProxy.
 *
 * @param <ServerResponse> is the type the server's response is parsed into
 */
public abstract class HttpServerProxy<ServerResponse> {
	
	/**
	 * Set only after a response is fully parsed and before handleResponse runs; it stays null
	 * until then.
	 */
	private ServerResponse responseBuffer;
	/**
	 * Reassigned on every execute from the subclass's generic superclass.
	 */
	protected Class<ServerResponse> responseClass;
	private Gson gson = new Gson();
	
	/**
	 * Sets the gson used to parse the responses of this server.
	 * @param gson
	 */
	public void setGson(Gson gson){
		this.gson = gson;
	}
	
	/**
	 * The default ignores the raw result and delegates to the one-argument form.
	 */
	protected void handleResponse(HttpDownload.HttpDownloadResult result, ServerResponse response) throws DataException {
		handleResponse(response);
	}
	
	protected abstract void handleResponse(ServerResponse response) throws DataException;
	
	protected abstract String getDataString(ServerResponse response);
	
	public ServerResponse execute(HttpDownload download) throws ConnectivityException, DataException{
		
		HttpDownload.HttpDownloadResult result = download.startSync();
		if (result.getSuccess()){
			try {
				String data = result.getStringData();
					
				JSONObject jdata = new JSONObject(data);
				Iterator<String> iterator = jdata.keys();
				// This needs the concrete class to extend HttpServerProxy directly with a plain
				// class as its type argument; otherwise these casts throw and the catch reports a
				// DataException.
				@SuppressWarnings("unchecked")
				Type superclass = ((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments()[0];
				responseClass = (Class<ServerResponse>)superclass;
				
				// newInstance needs an accessible no-argument constructor on the response class.
				ServerResponse response = responseClass.newInstance();
				while (iterator.hasNext()) {
				    String key = iterator.next();
				    String json = jdata.get(key).toString();
				    
				    // Each top-level key must name a field declared on the response class itself;
				    // getDeclaredField throws for an unknown key, and the catch turns that into a
				    // DataException.
				    Field declaredField = responseClass.getDeclaredField(key);
				    declaredField.setAccessible(true);
				    
				    // A JSON null leaves the field at its default value.
				    if (declaredField == null || json.equals("null"))
				    	continue;
				    
				    // Primitive fields are parsed from the value's text through their wrapper
				    // class, and everything else goes through gson.
				    if (ClassUtils.isPrimitive(declaredField.getType())){
				    	Class<?> objClazz = ClassUtils.getWrapperFromPrimitive(declaredField.getType());
				    	declaredField.set(response, ClassUtils.parseString(objClazz, json));
				    }else{
				    	declaredField.set(response, JsonProvider.getObject(gson, json, declaredField.getType()));
				    }
				}
				
				responseBuffer = response;
				handleResponse(result, response);
				
				return response;
			}catch (Exception e){
				// Any failure after a successful download, including a DataException from
				// handleResponse, is wrapped in a new DataException.
				throw new DataException(e);
			}
		}else{	
			// A canceled download becomes a TerminatedException; every other failed download becomes a
			// ConnectivityException.
			if (result.getResultCode() == HttpDownload.HTTP_CANCELED)
				throw new TerminatedException();
			else
				throw new ConnectivityException();
		}
		
	}
	
	public ServerResponse getLastResponse(){
		return responseBuffer;
	}
	
	/**
	 * Executes the download and parses the data string of the server response.
	 * @param download is the {@link HttpDownload} sent to the server
	 * @param responseClass is the class the data string is parsed into
	 */
	public <T> T load(HttpDownload download, Class<T> responseClass) throws ConnectivityException, DataException{
		ServerResponse response = execute(download);
		
		// A primitive target is parsed straight from the data string; anything else is
		// deserialised with this proxy's gson.
		if (ClassUtils.isPrimitive(responseClass)){
			return ClassUtils.parseString(responseClass, getDataString(response));
		}else{
			return JsonProvider.getObject(gson, getDataString(response), responseClass);
		} 
	}
	
	public <T> T load(HttpDownload.HttpDownloadRequest request, Class<T> responseClass) throws ConnectivityException, DataException{
		HttpDownload http = new HttpDownload(request);
		return load(http, responseClass);
	}
	
	/**
	 * The Type overloads accept generic types and always go through gson, with no primitive
	 * branch.
	 */
	public <T> T load(HttpDownload download, Type responseClass) throws ConnectivityException, DataException{
		ServerResponse response = execute(download);
		return JsonProvider.getObject(gson, getDataString(response), responseClass);
	}
	
	public <T> T load(HttpDownload.HttpDownloadRequest request, Type responseClass) throws ConnectivityException, DataException{
		HttpDownload http = new HttpDownload(request);
		return load(http, responseClass);
	}
	
	/**
	 * Works like load, but non-primitive results come from JsonProvider.getObjectExposed, which is
	 * not given the gson set through setGson.
	 */
	public <T> T loadExposed(HttpDownload download, Class<T> responseClass) throws ConnectivityException, DataException{
		ServerResponse response = execute(download);
		
		if (ClassUtils.isPrimitive(responseClass)){
			return ClassUtils.parseString(responseClass, getDataString(response));
		}else{
			return JsonProvider.getObjectExposed(getDataString(response), responseClass);
		}
	}
	
	public <T> T loadExposed(HttpDownload.HttpDownloadRequest request, Class<T> responseClass) throws ConnectivityException, DataException{
		HttpDownload http = new HttpDownload(request);
		return loadExposed(http, responseClass);
	}
	
	public <T> T loadExposed(HttpDownload download, Type responseClass) throws ConnectivityException, DataException{
		ServerResponse response = execute(download);
		return JsonProvider.getObjectExposed(getDataString(response), responseClass);
	}
	
	public <T> T loadExposed(HttpDownload.HttpDownloadRequest request, Type responseClass) throws ConnectivityException, DataException{
		HttpDownload http = new HttpDownload(request);
		return loadExposed(http, responseClass);
	}
	
}
