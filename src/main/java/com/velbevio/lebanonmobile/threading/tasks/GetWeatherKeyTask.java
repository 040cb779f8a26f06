/*
 * Looks up a weather location for a latitude and longitude through ServerProxy and wraps the
 * outcome in a TaskResponse. The one-argument constructor supplies the commander that does this
 * work. A ConnectivityException becomes STATUS_NETWORK_ERROR and a DataException becomes
 * STATUS_DATA_ERROR, with the exception kept in extra.
 */
package com.velbevio.lebanonmobile.threading.tasks;

import android.content.Context;

import com.velbevio.lebanonmobile.networking.exceptions.ConnectivityException;
import com.velbevio.lebanonmobile.networking.exceptions.DataException;
import com.velbevio.lebanonmobile.server.ServerProxy;
import com.velbevio.lebanonmobile.server.objects.KeyWeather;
import com.velbevio.lebanonmobile.threading.BaseTask;
import com.velbevio.lebanonmobile.threading.BaseTaskResponse;
import com.velbevio.lebanonmobile.threading.TaskResponse;

public class GetWeatherKeyTask extends BaseTask<TaskResponse<KeyWeather>> {

    public GetWeatherKeyTask(Context c, AbstractTaskCommander<TaskResponse<KeyWeather>> commander) {
        super(c, commander);
    }

    public GetWeatherKeyTask(Context c) {
        this(c, new AbstractTaskCommander<TaskResponse<KeyWeather>>() {

            @Override
            public TaskResponse<KeyWeather> executeAsync(Context c,
                                                         Object... params) {
                TaskResponse<KeyWeather> response = new TaskResponse<>();
                try{
                    // params must hold the latitude and then the longitude, both as Strings; a
                    // missing or non-String argument throws an unchecked exception that these
                    // catches do not handle.
                    String latitude = (String) params[0];
                    String longitude = (String) params[1];
                    // The proxy's response replaces the empty one, and its status is then set to
                    // STATUS_OK; if the call throws, the first, empty response is returned with
                    // the error status.
                    response = ServerProxy.getInstance(c).getWeatherKey(latitude, longitude);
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
     * Hands the coordinate strings to BaseTask unchanged, in the order the commander reads them.
     */
    public void executeAsync(Object... params){
        super.executeAsync(params);
    }
}
