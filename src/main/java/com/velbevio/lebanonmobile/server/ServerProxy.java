/*
 * Talks to the app's server and to an external weather service, turning request objects into HTTP
 * calls and parsed model objects. The search methods post a request as a multipart part named
 * data. They read the reply's Status, Message and Data fields themselves and wrap the parsed list
 * in a TaskResponse. The ad, category, area and entry calls instead add a data post parameter and
 * hand the request to the inherited load(). Before sending, area names in requests are swapped for
 * area identities through getAreaIdentity, which reads the area list held by AppController.
 * Network failures surface as ConnectivityException, and bad or rejected replies as DataException.
 */
package com.velbevio.lebanonmobile.server;

import android.content.Context;
import android.util.Log;

import com.velbevio.lebanonmobile.R;
import com.velbevio.lebanonmobile.controllers.AppController;
import com.velbevio.lebanonmobile.networking.HttpDownload;
import com.velbevio.lebanonmobile.networking.HttpServerProxy;
import com.velbevio.lebanonmobile.networking.exceptions.ConnectivityException;
import com.velbevio.lebanonmobile.networking.exceptions.DataException;
import com.velbevio.lebanonmobile.networking.json.JsonProvider;
import com.velbevio.lebanonmobile.server.objects.AreasRequest;
import com.velbevio.lebanonmobile.server.objects.CategoryRequest;
import com.velbevio.lebanonmobile.server.objects.GasStationsWrapper;
import com.velbevio.lebanonmobile.server.objects.GetEntryRequest;
import com.velbevio.lebanonmobile.server.objects.KeyWeather;
import com.velbevio.lebanonmobile.server.objects.RandomAdsRequest;
import com.velbevio.lebanonmobile.server.objects.SearchCategoryRequest;
import com.velbevio.lebanonmobile.server.objects.SearchLocationRequest;
import com.velbevio.lebanonmobile.server.objects.SearchRequest;
import com.velbevio.lebanonmobile.server.objects.TargettedAdsRequest;
import com.velbevio.lebanonmobile.threading.TaskResponse;
import com.velbevio.lebanonmobile.utils.model.Ads;
import com.velbevio.lebanonmobile.utils.model.Areas;
import com.velbevio.lebanonmobile.utils.model.Category;
import com.velbevio.lebanonmobile.utils.model.Region;
import com.velbevio.lebanonmobile.utils.model.Search;
import com.velbevio.lebanonmobile.utils.model.SearchEntryInfo;
import com.velbevio.lebanonmobile.utils.model.Weather;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.json.JSONObject;

public class ServerProxy extends HttpServerProxy<ServerResponse> {
    /**
     * Status value the server sends for success; every other value is treated as a failure.
     */
    public static int SERVER_RESPONSE_OK = 1;
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static ServerProxy instance;
    private Context mContext;


    /**
     * The context supplies resource strings for URLs and labels, and the application object used
     * for area lookups.
     */
    public ServerProxy(Context context) {
        mContext = context;
    }

    /**
     * Creates the shared proxy lazily; once it exists, the context passed on later calls is
     * ignored and the first caller's context is kept.
     */
    public static ServerProxy getInstance(Context context) {

        if (instance == null) {
            instance = new ServerProxy(context);
        }
        return instance;
    }

    /**
     * Rejects any envelope whose Status is not 1 with a generic DataException.
     */
    @Override
    protected void handleResponse(ServerResponse response) throws DataException {
        if (response.Status != SERVER_RESPONSE_OK)
            throw new DataException("Data Error");
    }

    /**
     * Hands back the envelope's Data field, the JSON payload inside the reply.
     */
    @Override
    protected String getDataString(ServerResponse response) {
        return response.Data;
    }

    /**
     * Posts a search and returns the matching entries. It rewrites the area name, serializes the
     * request, sends it, then checks Status and parses Data into a list of Search.
     */
    public TaskResponse<ArrayList<Search>> getSearchResults(SearchRequest req)
            throws ConnectivityException, DataException {
        // The anonymous TypeToken subclass keeps the generic list type at run time, so the parser
        // can build an ArrayList<Search> rather than a raw list.
        Type listType = new TypeToken<ArrayList<Search>>() {
        }.getType();

        String url = mContext.getString(R.string.api_server);
        HttpDownload.HttpDownloadRequest request = new HttpDownload.HttpDownloadRequest(url, HttpDownload.HttpDownloadRequest.METHOD_POST);

        MultipartEntity mEntity = new MultipartEntity();
        try {
            // If the area equals the select-area label, no area was chosen and it is sent as empty
            // text. Otherwise the name is replaced by its identity, or by empty text when no area
            // matches. The request object is changed in place, so afterwards it holds the
            // identity, not the name.
            if (req.getAreaName() != null) {
                if (req.getAreaName().equals(mContext.getString(R.string.select_area))) {
                    req.setAreaName("");

                } else {
                    req.setAreaName(getAreaIdentity(req.getAreaName()));
                }
            }
            // Uses the request's own toJson(), where the other two search methods use a fresh
            // Gson.
            String param = req.toJson();
            // The JSON goes in a single multipart part named data, encoded as UTF-8.
            mEntity.addPart("data", new StringBody(param, Charset.forName("UTF-8")));
            request.setHttpEntity(mEntity);
            HttpDownload http = new HttpDownload(request);
            HttpDownload.HttpDownloadResult result = http.startSync();
            // An unsuccessful result becomes a ConnectivityException. It escapes the outer try,
            // because that try only catches UnsupportedEncodingException.
            if (!result.getSuccess()) {
                throw new ConnectivityException("Network error");
            }
            try {
                TaskResponse<ArrayList<Search>> response = new TaskResponse<ArrayList<Search>>();

                String data = result.getStringData();
                // The reply must be a JSON object with an integer Status. For example, Status 0
                // with Message "No results" throws DataException("No results"). Status 1 goes on
                // to parse the Data string as the list.
                JSONObject json = new JSONObject(data);

                response.status = json.getInt("Status");
                if (response.status != SERVER_RESPONSE_OK) {
                    throw new DataException(json.getString("Message"));
                }

                response.data = JsonProvider
                        .getObject(json.getString("Data"), listType);

                Log.e("response==", "" + String.valueOf(response.data));
                return response;

            } catch (DataException e) {
                throw e;
            } catch (Exception e) {
                throw new DataException("Wrong response format");
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Reached only when building the UTF-8 body failed and the catch above has printed the
        // stack trace.
        throw new DataException("Wrong response format");
    }

    /**
     * Same flow as getSearchResults, for a category search. Here the request is serialized with a
     * new Gson, and the parameter is logged before sending.
     */
    public TaskResponse<ArrayList<Search>> getSearchCategoryResults(SearchCategoryRequest req)
            throws ConnectivityException, DataException {
        Type listType = new TypeToken<ArrayList<Search>>() {
        }.getType();

        String url = mContext.getString(R.string.api_server);
        HttpDownload.HttpDownloadRequest request = new HttpDownload.HttpDownloadRequest(url, HttpDownload.HttpDownloadRequest.METHOD_POST);
        MultipartEntity mEntity = new MultipartEntity();
        try {
            if (req.getAreaName() != null) {
                if (req.getAreaName().equals(mContext.getString(R.string.select_area))) {
                    req.setAreaName("");

                } else {
                    req.setAreaName(getAreaIdentity(req.getAreaName()));
                }
            }

            Gson gson = new Gson();
            String param = gson.toJson(req);
            // Logs the outgoing JSON at error level under the tag param1.
            Log.e("param1", "" + param);
            mEntity.addPart("data", new StringBody(param, Charset.forName("UTF-8")));
            request.setHttpEntity(mEntity);
            HttpDownload http = new HttpDownload(request);
            HttpDownload.HttpDownloadResult result = http.startSync();
            if (!result.getSuccess()) {
                throw new ConnectivityException("Network error");
            }
            try {
                TaskResponse<ArrayList<Search>> response = new TaskResponse<ArrayList<Search>>();

                String data = result.getStringData();
                JSONObject json = new JSONObject(data);

                response.status = json.getInt("Status");
                if (response.status != SERVER_RESPONSE_OK) {
                    throw new DataException(json.getString("Message"));
                }

                response.data = JsonProvider
                        .getObject(json.getString("Data"), listType);

                Log.e("response==", "" + String.valueOf(response.data));
                return response;

            } catch (DataException e) {
                throw e;
            } catch (Exception e) {
                throw new DataException("Wrong response format");
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        throw new DataException("Wrong response format");

    }

    /**
     * Same flow again for a location search, with the body also built by Gson.
     */
    public TaskResponse<ArrayList<Search>> getSearchLocationResults(SearchLocationRequest req)
            throws ConnectivityException, DataException {
        Type listType = new TypeToken<ArrayList<Search>>() {
        }.getType();

        String url = mContext.getString(R.string.api_server);
        HttpDownload.HttpDownloadRequest request = new HttpDownload.HttpDownloadRequest(url, HttpDownload.HttpDownloadRequest.METHOD_POST);

        MultipartEntity mEntity = new MultipartEntity();

        try {
            if (req.getAreaName() != null) {
                if (req.getAreaName().equals(mContext.getString(R.string.select_area))) {
                    req.setAreaName("");

                } else {
                    req.setAreaName(getAreaIdentity(req.getAreaName()));
                }
            }

            Gson gson = new Gson();
            String param = gson.toJson(req);
            mEntity.addPart("data", new StringBody(param, Charset.forName("UTF-8")));
            request.setHttpEntity(mEntity);
            HttpDownload http = new HttpDownload(request);
            HttpDownload.HttpDownloadResult result = http.startSync();
            if (!result.getSuccess()) {
                throw new ConnectivityException("Network error");
            }
            try {
                TaskResponse<ArrayList<Search>> response = new TaskResponse<ArrayList<Search>>();

                String data = result.getStringData();
                JSONObject json = new JSONObject(data);

                response.status = json.getInt("Status");
                if (response.status != SERVER_RESPONSE_OK) {
                    throw new DataException(json.getString("Message"));
                }

                response.data = JsonProvider
                        .getObject(json.getString("Data"), listType);

                Log.e("response==", "" + String.valueOf(response.data));
                return response;

            } catch (DataException e) {
                throw e;
            } catch (Exception e) {
                throw new DataException("Wrong response format");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        throw new DataException("Wrong response format");
    }


    /**
     * Sends the request as a plain post parameter named data. Sending, status checking and parsing
     * into a list of Ads are left to the inherited load().
     */
    public ArrayList<Ads> getTargettedAds(TargettedAdsRequest req) throws ConnectivityException, DataException {

        Type listType = new TypeToken<ArrayList<Ads>>() {
        }.getType();


        String url = mContext.getString(R.string.api_server);
        HttpDownload.HttpDownloadRequest request = new HttpDownload.HttpDownloadRequest(url, HttpDownload.HttpDownloadRequest.METHOD_POST);

        Gson gson = new Gson();
        String param = gson.toJson(req);
        request.addPostParam("data", param);

        return load(request, listType);
    }

    /**
     * Same as getTargettedAds, for a random ad request.
     */
    public ArrayList<Ads> getRandomAds(RandomAdsRequest req) throws ConnectivityException, DataException {

        Type listType = new TypeToken<ArrayList<Ads>>() {
        }.getType();

        String url = mContext.getString(R.string.api_server);
        HttpDownload.HttpDownloadRequest request = new HttpDownload.HttpDownloadRequest(url, HttpDownload.HttpDownloadRequest.METHOD_POST);

        Gson gson = new Gson();
        String param = gson.toJson(req);
        request.addPostParam("data", param);

        return load(request, listType);
    }

    /**
     * Fetches details for one entry, applying the same area-name rewrite as the searches before
     * the request is serialized.
     */
    public SearchEntryInfo getSearchEntryInfo(GetEntryRequest req)
            throws ConnectivityException, DataException {

        String url = mContext.getString(R.string.api_server);
        if (req.getAreaName() != null) {
            if (req.getAreaName().equals(mContext.getString(R.string.select_area))) {
                req.setAreaName("");

            } else {
                req.setAreaName(getAreaIdentity(req.getAreaName()));
            }
        }
        Gson gson = new Gson();
        String param = gson.toJson(req);
        Log.e("param", "" + param);
        // A dedicated client is created so a fixed user-agent header can be set on it; the request
        // itself also asks for JSON through the accept header.
        DefaultHttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, "Mozilla/5.0 (Windows; U; Windows NT 6.1; en-US; rv:1.9.2.2) Gecko/20100316 Firefox/3.6.2");

        HttpDownload.HttpDownloadRequest request = new HttpDownload.HttpDownloadRequest(url, HttpDownload.HttpDownloadRequest.METHOD_POST);
        request.addHeaderParam("accept", "application/json");
        HttpDownload download = new HttpDownload(httpClient, request);

        request.addPostParam("data", param);

        // This load overload takes the prepared download and parses the reply into a single
        // SearchEntryInfo object rather than a list.
        return load(download, SearchEntryInfo.class);
    }

    /**
     * Posts the request through load() and parses the reply into the category list.
     */
    public ArrayList<Category> getCategories(CategoryRequest req) throws ConnectivityException, DataException {

        Type listType = new TypeToken<ArrayList<Category>>() {
        }.getType();

        String url = mContext.getString(R.string.api_server);
        HttpDownload.HttpDownloadRequest request = new HttpDownload.HttpDownloadRequest(url, HttpDownload.HttpDownloadRequest.METHOD_POST);

        Gson gson = new Gson();
        String param = gson.toJson(req);
        request.addPostParam("data", param);
        return load(request, listType);
    }

    /**
     * Same pattern, returning the list of areas.
     */
    public ArrayList<Areas> getAreas(AreasRequest req) throws ConnectivityException, DataException {

        Type listType = new TypeToken<ArrayList<Areas>>() {
        }.getType();


        String url = mContext.getString(R.string.api_server);
        HttpDownload.HttpDownloadRequest request = new HttpDownload.HttpDownloadRequest(url, HttpDownload.HttpDownloadRequest.METHOD_POST);

        Gson gson = new Gson();
        String param = gson.toJson(req);
        request.addPostParam("data", param);
        return load(request, listType);
    }

    /**
     * Reads current conditions for a location key from the external weather service with a GET
     * request, outside the app server's Status envelope.
     */
    public TaskResponse<Weather> getWeather(String key)
            throws ConnectivityException, DataException {

        String url = "http://apidev.accuweather.com/currentconditions/v1/"
                + key + ".json?language=en&apikey=YOUR_ACCUWEATHER_API_KEY";

        TaskResponse<Weather> response = new TaskResponse<Weather>();

        HttpDownload.HttpDownloadRequest request = new HttpDownload.HttpDownloadRequest(url,
                HttpDownload.HttpDownloadRequest.METHOD_GET);

        HttpDownload download = new HttpDownload(request);
        // The service answers with a JSON array, so the reply is parsed as a list and only its
        // first element is kept.
        Type listType = new TypeToken<ArrayList<Weather>>() {
        }.getType();
        try {

            response.data = ((ArrayList<Weather>) JsonProvider.getObject(
                    download, listType)).get(0);
            // This reply carries no Status field, so success is set here once parsing has
            // finished.
            response.status = SERVER_RESPONSE_OK;
            return response;

        } catch (ConnectivityException e) {
            throw new ConnectivityException("Connectivity Failure or Timeout");

        } catch (DataException e) {
            throw new DataException("Data Error");
        }
    }

    /**
     * Asks the weather service for the location matching a coordinate pair. The latitude and
     * longitude are joined by a comma in the query, for example q=33.9,35.5.
     */
    public TaskResponse<KeyWeather> getWeatherKey(String latitude,
                                                  String longitude) throws ConnectivityException, DataException {

        String url = "http://apidev.accuweather.com/locations/v1/cities/geoposition/search.json?q="
                + latitude + "," + longitude + "&apikey=YOUR_ACCUWEATHER_API_KEY";

        TaskResponse<KeyWeather> response = new TaskResponse<KeyWeather>();

        HttpDownload.HttpDownloadRequest request = new HttpDownload.HttpDownloadRequest(url,
                HttpDownload.HttpDownloadRequest.METHOD_GET);
        HttpDownload download = new HttpDownload(request);
        // This reply is a single object, not an array, so it is parsed straight into KeyWeather.
        Type listType = new TypeToken<KeyWeather>() {
        }.getType();
        try {

            response.data = JsonProvider
                    .getObject(download, listType);
            response.status = SERVER_RESPONSE_OK;
            return response;

        } catch (ConnectivityException e) {
            throw new ConnectivityException("Connectivity Failure or Timeout");

        } catch (DataException e) {
            throw new DataException("Data Error");
        }
    }

    /**
     * Posts with no body to the gas-station URL and unwraps the list of regions from a wrapper
     * object.
     */
    public TaskResponse<ArrayList<Region>> getGasStations() throws ConnectivityException, DataException {
        String url = mContext.getString(R.string.api_gas_stations);

        TaskResponse<ArrayList<Region>> response = new TaskResponse<ArrayList<Region>>();
        HttpDownload.HttpDownloadRequest request = new HttpDownload.HttpDownloadRequest(url, HttpDownload.HttpDownloadRequest.METHOD_POST);
        HttpDownload download = new HttpDownload(request);
        Type listType = new TypeToken<GasStationsWrapper>() {
        }.getType();
        try {
            GasStationsWrapper data = JsonProvider
                    .getObject(download, listType);
            response.data = data.getDataWrapper().getRegions();
            // The status is copied from the wrapper without being checked here, so callers must
            // read response.status to tell success from failure.
            response.status = data.getResponse();
            return response;

        } catch (ConnectivityException e) {
            throw new ConnectivityException("Connectivity Failure or Timeout");

        } catch (DataException e) {
            throw new DataException("Data Error");
        }

    }

    /**
     * Does a linear scan of the app's area list for an exact, case-sensitive name match; the first
     * match wins. For example, with areas A (identity 5) and B (identity 9), "B" gives "9" and an
     * unknown name gives empty text.
     */
    public String getAreaIdentity(String areaname) {
        String identity = "";
        AppController app = ((AppController) mContext.getApplicationContext());
        ArrayList<Areas> areaList = app.getAreas();
        for (int i = 0; i < areaList.size(); i++) {
            if (areaList.get(i).getAreaName().equals(areaname)) {
                identity = areaList.get(i).getIdentity();
                break;
            }

        }
        return identity;
    }

}
