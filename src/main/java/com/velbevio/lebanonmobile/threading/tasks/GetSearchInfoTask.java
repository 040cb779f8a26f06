/*
 * Fetches the details of one entry off the main thread: the default commander passes the
 * GetEntryRequest in params[0] to the ServerProxy singleton and stores the returned
 * SearchEntryInfo in data with STATUS_OK. A ConnectivityException or DataException sets
 * STATUS_NETWORK_ERROR or STATUS_DATA_ERROR instead, with the exception in extra, so the caller
 * reads the outcome from status.
 */
package com.velbevio.lebanonmobile.threading.tasks;

import android.content.Context;

import com.velbevio.lebanonmobile.networking.exceptions.ConnectivityException;
import com.velbevio.lebanonmobile.networking.exceptions.DataException;
import com.velbevio.lebanonmobile.server.ServerProxy;
import com.velbevio.lebanonmobile.server.objects.GetEntryRequest;
import com.velbevio.lebanonmobile.threading.BaseTask;
import com.velbevio.lebanonmobile.threading.BaseTaskResponse;
import com.velbevio.lebanonmobile.threading.TaskResponse;
import com.velbevio.lebanonmobile.utils.model.SearchEntryInfo;

public class GetSearchInfoTask extends BaseTask<TaskResponse<SearchEntryInfo>> {


    public GetSearchInfoTask(Context c, AbstractTaskCommander<TaskResponse<SearchEntryInfo>> commander) {
        super(c, commander);
    }

    public GetSearchInfoTask(Context c) {
        this(c, new AbstractTaskCommander<TaskResponse<SearchEntryInfo>>() {

            @Override
            public TaskResponse<SearchEntryInfo> executeAsync(Context c,
                                                         Object... params) {
                TaskResponse<SearchEntryInfo> response = new TaskResponse<>();
                try{
                    // An empty array or another type throws a runtime exception that neither catch
                    // handles.
                    GetEntryRequest request = (GetEntryRequest) params[0];
                    response.data = ServerProxy.getInstance(c).getSearchEntryInfo(request);
                    // Set only after the server call returned without throwing.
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
     * Delegates with oneTimeExecution and restartIfRunning false, so a call while this instance is
     * running is ignored.
     */
    public void executeAsync(Object... params){
        super.executeAsync(params);
    }
}
