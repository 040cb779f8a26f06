/*
 * Loads the area list off the main thread: BaseTask runs the default commander, which sends the
 * AreasRequest given as first parameter through the ServerProxy singleton and returns a
 * TaskResponse. Success sets STATUS_OK with the list in data; a ConnectivityException or
 * DataException instead sets STATUS_NETWORK_ERROR or STATUS_DATA_ERROR and puts the exception in
 * extra, so callers read the outcome from status.
 */
package com.velbevio.lebanonmobile.threading.tasks;

import android.content.Context;

import com.velbevio.lebanonmobile.networking.exceptions.ConnectivityException;
import com.velbevio.lebanonmobile.networking.exceptions.DataException;
import com.velbevio.lebanonmobile.server.ServerProxy;
import com.velbevio.lebanonmobile.server.objects.AreasRequest;
import com.velbevio.lebanonmobile.threading.BaseTask;
import com.velbevio.lebanonmobile.threading.BaseTaskResponse;
import com.velbevio.lebanonmobile.threading.TaskResponse;
import com.velbevio.lebanonmobile.utils.model.Areas;

import java.util.ArrayList;

public class GetAreasTask extends BaseTask<TaskResponse<ArrayList<Areas>>> {

    public GetAreasTask(Context c, AbstractTaskCommander<TaskResponse<ArrayList<Areas>>> commander) {
        super(c, commander);
    }

    public GetAreasTask(Context c) {
        this(c, new AbstractTaskCommander<TaskResponse<ArrayList<Areas>>>() {

            @Override
            public TaskResponse<ArrayList<Areas>> executeAsync(Context c,
                                                               Object... params) {
                TaskResponse<ArrayList<Areas>> response = new TaskResponse<>();
                try{
                    // params[0] must be an AreasRequest; an empty array or another type throws a
                    // runtime exception that neither catch handles.
                    AreasRequest request = (AreasRequest) params[0];
                    response.data = ServerProxy.getInstance(c).getAreas(request);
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
     * Runs with oneTimeExecution and restartIfRunning false, so a call while this instance is
     * still running is ignored.
     */
    public void executeAsync(Object... params){
        super.executeAsync(params);
    }
}
