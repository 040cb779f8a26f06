/*
 * Runs a category search off the main thread by passing the SearchCategoryRequest in params[0] to
 * the ServerProxy singleton. No status is set here: the proxy's own TaskResponse is returned as
 * is, so its status and data come from the proxy; the locally created response is used only when a
 * ConnectivityException or DataException sets STATUS_NETWORK_ERROR or STATUS_DATA_ERROR with the
 * exception in extra.
 */
package com.velbevio.lebanonmobile.threading.tasks;

import android.content.Context;

import com.velbevio.lebanonmobile.networking.exceptions.ConnectivityException;
import com.velbevio.lebanonmobile.networking.exceptions.DataException;
import com.velbevio.lebanonmobile.server.ServerProxy;
import com.velbevio.lebanonmobile.server.objects.SearchCategoryRequest;
import com.velbevio.lebanonmobile.threading.BaseTask;
import com.velbevio.lebanonmobile.threading.BaseTaskResponse;
import com.velbevio.lebanonmobile.threading.TaskResponse;
import com.velbevio.lebanonmobile.utils.model.Search;

import java.util.ArrayList;

public class GetSearchCategoryResultsTask extends BaseTask<TaskResponse<ArrayList<Search>>> {


    public GetSearchCategoryResultsTask(Context c, AbstractTaskCommander<TaskResponse<ArrayList<Search>>> commander) {
        super(c, commander);
    }

    public GetSearchCategoryResultsTask(Context c) {
        this(c, new AbstractTaskCommander<TaskResponse<ArrayList<Search>>>() {

            @Override
            public TaskResponse<ArrayList<Search>> executeAsync(Context c,
                                                              Object... params) {
                TaskResponse<ArrayList<Search>> response = new TaskResponse<>();
                try{
                    // An empty array or a non-SearchCategoryRequest throws a runtime exception
                    // that neither catch handles.
                    SearchCategoryRequest search = (SearchCategoryRequest) params[0];
                    response = ServerProxy.getInstance(c).getSearchCategoryResults(search);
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
