/*
 * Fetches the weather for a location key through ServerProxy and wraps it in a TaskResponse. The
 * one-argument constructor supplies the commander that does this work. A ConnectivityException
 * maps to STATUS_NETWORK_ERROR and a DataException to STATUS_DATA_ERROR, with the exception stored
 * in extra.
 */
package com.velbevio.lebanonmobile.threading.tasks;

import android.content.Context;

import com.velbevio.lebanonmobile.networking.exceptions.ConnectivityException;
import com.velbevio.lebanonmobile.networking.exceptions.DataException;
import com.velbevio.lebanonmobile.server.ServerProxy;
import com.velbevio.lebanonmobile.threading.BaseTask;
import com.velbevio.lebanonmobile.threading.BaseTaskResponse;
import com.velbevio.lebanonmobile.threading.TaskResponse;
import com.velbevio.lebanonmobile.utils.model.Weather;

public class GetWeatherTask extends BaseTask<TaskResponse<Weather>> {

    public GetWeatherTask(Context c, AbstractTaskCommander<TaskResponse<Weather>> commander) {
        super(c, commander);
    }

    public GetWeatherTask(Context c) {
        this(c, new AbstractTaskCommander<TaskResponse<Weather>>() {

            @Override
            public TaskResponse<Weather> executeAsync(Context c,
                                                      Object... params) {
                TaskResponse<Weather> response = new TaskResponse<>();
                try{
                    // params[0] must be the key as a String; a missing or non-String value throws
                    // an unchecked exception that is not caught here.
                    String key = (String) params[0];
                    // On success the proxy's response object is the one returned, and its status
                    // is marked OK; on failure the empty response carries the error.
                    response = ServerProxy.getInstance(c).getWeather(key);
                    response.status = BaseTaskResponse.StatusCode.STATUS_OK;
                }catch (ConnectivityException e){
                    response.status = BaseTaskResponse.StatusCode.STATUS_NETWORK_ERROR;
                    response.extra = e;
                    e.printStackTrace();
                }catch (DataException e) {
                    response.status = BaseTaskResponse.StatusCode.STATUS_DATA_ERROR;
                    response.extra = e;
                    e.printStackTrace();
                }
                return response;
            }
        });
    }

    /**
     * Passes the key straight through to BaseTask.
     */
    public void executeAsync(Object... params){
        super.executeAsync(params);
    }
}
