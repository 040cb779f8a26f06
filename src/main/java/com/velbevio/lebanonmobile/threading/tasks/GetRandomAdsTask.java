/*
 * Loads advertisements off the main thread through the ServerProxy singleton, choosing the call by
 * the type of the first parameter. The result list goes into data with STATUS_OK; a
 * ConnectivityException or DataException sets STATUS_NETWORK_ERROR or STATUS_DATA_ERROR instead
 * and keeps the exception in extra.
 */
package com.velbevio.lebanonmobile.threading.tasks;

import android.content.Context;

import com.velbevio.lebanonmobile.networking.exceptions.ConnectivityException;
import com.velbevio.lebanonmobile.networking.exceptions.DataException;
import com.velbevio.lebanonmobile.server.ServerProxy;
import com.velbevio.lebanonmobile.server.objects.RandomAdsRequest;
import com.velbevio.lebanonmobile.server.objects.TargettedAdsRequest;
import com.velbevio.lebanonmobile.threading.BaseTask;
import com.velbevio.lebanonmobile.threading.BaseTaskResponse;
import com.velbevio.lebanonmobile.threading.TaskResponse;
import com.velbevio.lebanonmobile.utils.model.Ads;

import java.util.ArrayList;

public class GetRandomAdsTask extends BaseTask<TaskResponse<ArrayList<Ads>>> {


    public GetRandomAdsTask(Context c, AbstractTaskCommander<TaskResponse<ArrayList<Ads>>> commander) {
        super(c, commander);
    }

    public GetRandomAdsTask(Context c) {
        this(c, new AbstractTaskCommander<TaskResponse<ArrayList<Ads>>>() {

            @Override
            public TaskResponse<ArrayList<Ads>> executeAsync(Context c,
                                                             Object... params) {
                TaskResponse<ArrayList<Ads>> response = new TaskResponse<>();
                try{
                    // A TargettedAdsRequest, e.g. new TargettedAdsRequest(lang, category), goes to
                    // getTargettedAds; anything else falls to the RandomAdsRequest cast below, so
                    // another type throws ClassCastException and a null first element is passed on
                    // to getRandomAds as a null request.
                    if (params[0] instanceof TargettedAdsRequest) {
                        response.data = ServerProxy.getInstance(c).getTargettedAds((TargettedAdsRequest) params[0]);
                    } else {
                        RandomAdsRequest ads = (RandomAdsRequest) params[0];
                        response.data = ServerProxy.getInstance(c).getRandomAds(ads);
                    }
                    // Reached only when the chosen server call returned without throwing.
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
