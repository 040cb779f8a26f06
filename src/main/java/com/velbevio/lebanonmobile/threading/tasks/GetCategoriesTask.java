/*
 * Loads the category list off the main thread: BaseTask runs the default commander, which sends
 * the CategoryRequest given as first parameter through the ServerProxy singleton and wraps the
 * reply in a TaskResponse. On success data holds the list and status is STATUS_OK; a
 * ConnectivityException or DataException sets STATUS_NETWORK_ERROR or STATUS_DATA_ERROR instead,
 * with the exception in extra.
 */
package com.velbevio.lebanonmobile.threading.tasks;

import android.content.Context;
import android.util.Log;

import com.velbevio.lebanonmobile.networking.exceptions.ConnectivityException;
import com.velbevio.lebanonmobile.networking.exceptions.DataException;
import com.velbevio.lebanonmobile.server.ServerProxy;
import com.velbevio.lebanonmobile.server.objects.CategoryRequest;
import com.velbevio.lebanonmobile.threading.BaseTask;
import com.velbevio.lebanonmobile.threading.BaseTaskResponse;
import com.velbevio.lebanonmobile.threading.TaskResponse;
import com.velbevio.lebanonmobile.utils.model.Category;

import java.util.ArrayList;

public class GetCategoriesTask extends BaseTask<TaskResponse<ArrayList<Category>>> {

    public GetCategoriesTask(Context c, AbstractTaskCommander<TaskResponse<ArrayList<Category>>> commander) {
        super(c, commander);
    }

    public GetCategoriesTask(Context c) {
        this(c, new AbstractTaskCommander<TaskResponse<ArrayList<Category>>>() {

            @Override
            public TaskResponse<ArrayList<Category>> executeAsync(Context c,
                                                                  Object... params) {
                TaskResponse<ArrayList<Category>> response = new TaskResponse<>();
                try{
                    // params[0] must be a CategoryRequest; an empty array or another type throws a
                    // runtime exception neither catch handles.
                    CategoryRequest cat = (CategoryRequest) params[0];
                    response.data = ServerProxy.getInstance(c).getCategories(cat);
                    // Logs the list size and its text at error level, tagged size and response.
                    Log.e("size", "" + response.data.size());
                    Log.e("response", "" + response.data.toString());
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
     * Delegates with oneTimeExecution and restartIfRunning false, so a call while a run of this
     * instance is in progress is ignored.
     */
    public void executeAsync(Object... params){
        super.executeAsync(params);
    }
}
