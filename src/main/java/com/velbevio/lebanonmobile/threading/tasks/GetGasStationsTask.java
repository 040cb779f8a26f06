/*
 * Loads gas-station regions off the main thread; the default commander ignores its parameters and
 * calls getGasStations on the ServerProxy singleton. The proxy's TaskResponse replaces the locally
 * created one and its status is then overwritten with STATUS_OK, while a ConnectivityException or
 * DataException leaves the local response with STATUS_NETWORK_ERROR or STATUS_DATA_ERROR and the
 * exception in extra.
 */
package com.velbevio.lebanonmobile.threading.tasks;

import android.content.Context;

import com.velbevio.lebanonmobile.networking.exceptions.ConnectivityException;
import com.velbevio.lebanonmobile.networking.exceptions.DataException;
import com.velbevio.lebanonmobile.server.ServerProxy;
import com.velbevio.lebanonmobile.threading.BaseTask;
import com.velbevio.lebanonmobile.threading.BaseTaskResponse;
import com.velbevio.lebanonmobile.threading.TaskResponse;
import com.velbevio.lebanonmobile.utils.model.Region;

import java.util.ArrayList;

public class GetGasStationsTask extends BaseTask<TaskResponse<ArrayList<Region>>> {

    public GetGasStationsTask(Context c, AbstractTaskCommander<TaskResponse<ArrayList<Region>>> commander) {
        super(c, commander);
    }

    public GetGasStationsTask(Context c) {
        this(c, new AbstractTaskCommander<TaskResponse<ArrayList<Region>>>() {

            @Override
            public TaskResponse<ArrayList<Region>> executeAsync(Context c,
                                                                Object... params) {
                // Only returned when the proxy throws; a normal return replaces it.
                TaskResponse<ArrayList<Region>> response = new TaskResponse<>();
                try{
                    response = ServerProxy.getInstance(c).getGasStations();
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
     * Needs no arguments; with oneTimeExecution and restartIfRunning false a call during a running
     * execution is ignored.
     */
    public void executeAsync(Object... params){
        super.executeAsync(params);
    }
}
