/*
 * Runs one HTTP request described by an HttpDownloadRequest through an Apache HttpClient, either
 * blocking the caller or on a new thread, and packs the status code, full body bytes, cookie
 * store, response and any redirect into an HttpDownloadResult. executeHttpRequest writes the
 * timeouts into the client's params, builds a GET or POST, stores it in uriRequest so
 * abortLastRequest can cancel it from another thread, and installs a redirect handler that records
 * the last redirect. startSync turns exceptions into failed results with negative codes, and
 * generateHash flattens a request into a string key.
 */
package com.velbevio.lebanonmobile.networking;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class HttpDownload {
    /**
     * Both codes are negative, so they cannot be confused with a real HTTP status code in
     * getResultCode.
     */
    public static final int HTTP_ERROR = -1;
    public static final int HTTP_CANCELED = -2;
    /**
     * Holds the most recently built request and is assigned before execution, so another thread
     * can reach it through abortLastRequest while execute blocks.
     */
    public HttpUriRequest uriRequest;
    /**
     * Reused for every call on this object, so the timeouts written into its params stay in place
     * for later requests.
     */
    private DefaultHttpClient client = new DefaultHttpClient();
    /**
     * Shared by every execution; the cookie store attribute is overwritten from the request each
     * time.
     */
    private BasicHttpContext mHttpContext = new BasicHttpContext();
    public HttpDownloadRequest downloadRequest;

    public HttpDownload(HttpDownloadRequest request) {
        this.downloadRequest = request;
    }

    public HttpDownload(String url) {
        this.downloadRequest = new HttpDownloadRequest(url, HttpDownloadRequest.METHOD_GET);
    }

    public HttpDownload(DefaultHttpClient client, HttpDownloadRequest request) {
        this.client = client;
        this.downloadRequest = request;
    }

    public HttpDownload(DefaultHttpClient client, String url) {
        this.client = client;
        this.downloadRequest = new HttpDownloadRequest(url, HttpDownloadRequest.METHOD_GET);
    }

    /**
     * The listener is called on the new worker thread, not on the thread that called startAsync.
     */
    public void startAsync(final HttpDownloadListener listener) {
        Runnable download = new Runnable() {
            @Override
            public void run() {
                listener.OnDownloadCompleted(HttpDownload.this, startSync());
            }
        };
        Thread task = new Thread(download);
        task.start();
    }

    /**
     * Blocks until the request ends and never throws; any failure becomes a result with success
     * false and null data.
     */
    public HttpDownloadResult startSync() {
        HttpDownloadResult result;
        try {
            result = executeHttpRequest(downloadRequest);
        } catch (IOException io) {
            io.printStackTrace();
            // An IOException after abortLastRequest is reported as HTTP_CANCELED, and any other
            // IOException as HTTP_ERROR.
            result = new HttpDownloadResult(false, uriRequest.isAborted() ? HTTP_CANCELED : HTTP_ERROR, null);
        } catch (Exception ex) {
            ex.printStackTrace();
            result = new HttpDownloadResult(false, HTTP_ERROR, null);
        }
        return result;
    }

    public HttpDownloadResult executeHttpRequest(HttpDownloadRequest requestData) throws Exception {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // Setup connection
        mHttpContext.setAttribute(ClientContext.COOKIE_STORE, requestData.getCookieStore());
        // One timeout value, 30000 ms unless the request sets another, covers connecting, waiting
        // for data and waiting for a pooled connection.
        final HttpParams params = client.getParams();
        HttpConnectionParams.setConnectionTimeout(params, requestData.getTimeout());
        HttpConnectionParams.setSoTimeout(params, requestData.getTimeout());
        ConnManagerParams.setTimeout(params, requestData.getTimeout());
        // Create request
        HttpUriRequest httpRequest;
        // Any method value other than METHOD_POST is sent as a GET.
        if (requestData.getMethod() == HttpDownloadRequest.METHOD_POST) {
            httpRequest = new HttpPost();
            //Connect Url
            ((HttpPost) httpRequest).setURI(new URI(requestData.getUrl()));
            // Set Entity
            if (requestData.getHttpEntity() != null)
                ((HttpPost) httpRequest).setEntity(requestData.getHttpEntity());
            else if (requestData.getPostParams().size() > 0) {
                //Put the Post Params if any
                UrlEncodedFormEntity accept = new UrlEncodedFormEntity(requestData.getPostParams());
                ((HttpPost) httpRequest).setEntity(accept);
            }
        } else {
            // Example: base B with q="a b" and n="1" becomes B?q=a+b&n=1& before trimming. Only
            // values are URL-encoded, not names.
            httpRequest = new HttpGet();
            String url = requestData.getUrl()+"?";
            //Add Params to url if any
            for(int i=0; i<requestData.getGetParams().size();i++){
                url=url+requestData.getGetParams().get(i).getName()+"="+URLEncoder.encode(requestData.getGetParams().get(i).getValue(),"UTF-8")+"&";
            }
            //Remove last & (or the ? when there are no params)
            url=url.substring(0, url.length()-1);
            ((HttpGet) httpRequest).setURI(new URI(url));
        }
        //Add Header Params if any
        for(int i=0; i<requestData.getHeaderParams().size();i++){
            httpRequest.addHeader(requestData.getHeaderParams().get(i).getName(),requestData.getHeaderParams().get(i).getValue());
        }
        // Assigned before execute so an abort can reach the request that is in flight.
        uriRequest = httpRequest;
        // Add HttpRedirectHandler to record the redirect status code and target
        HttpRedirectHandler redirectHandler = new HttpRedirectHandler();
        // A new handler for each call keeps redirect data from an earlier request out of this
        // result.
        client.setRedirectHandler(redirectHandler);
        // Execute
        HttpResponse response = client.execute(httpRequest, mHttpContext);
        // Read data
        InputStream in = response.getEntity().getContent();
        int len;
        while ((len = in.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        int statusCode = response.getStatusLine().getStatusCode();
        // Only exactly 200 counts as success; other 2xx codes such as 204 keep their code but
        // report false.
        boolean success = (statusCode == HttpStatus.SC_OK);
        HttpDownloadResult downloadResult = new HttpDownloadResult(success, statusCode, byteBuffer.toByteArray());
        // Hand the request's cookie store, where it has one, or else the client's to the result
        downloadResult.setCookieStore(requestData.getCookieStore() != null ? requestData.getCookieStore() : client.getCookieStore());
        if (in != null)
            in.close();
        downloadResult.setHttpResponse(response);
        // The client follows redirects itself, so the response is the final one; the result also
        // carries the status and target of the last redirect hop.
        if (redirectHandler.lastRedirectedUri != null)
            downloadResult.setRedirection(redirectHandler.statusCode, redirectHandler.redirectUrl);
        return downloadResult;
    }

    /**
     * A no-op before the first request; otherwise it cancels the request most recently built by
     * this object.
     */
    public void abortLastRequest() {
        if (uriRequest != null)
            uriRequest.abort();
    }

    public HttpDownloadRequest getRequest() {
        return downloadRequest;
    }

    /**
     * Concatenates the url, the GET pairs, the POST pairs and the cookie store's string form with
     * no separators. Example: url u, GET a=1, POST b=2 gives "ua1b2". Method and headers are left
     * out, so a GET and a POST with the same fields give the same key.
     */
    public String generateHash() {
        String hash = downloadRequest.url;
        if (downloadRequest.getParams != null)
            for (BasicNameValuePair key : downloadRequest.getParams)
                hash += key.getName() + key.getValue();
        if (downloadRequest.postParams != null)
            for (BasicNameValuePair key : downloadRequest.postParams)
                hash += key.getName() + key.getValue();
        if (downloadRequest.cookies != null)
            hash += downloadRequest.cookies;

        return hash;
    }

    public DefaultHttpClient getClient() {
        return client;
    }

    public void setClient(DefaultHttpClient client) {
        this.client = client;
    }

    /**
     * Wraps the default redirect logic without changing its decisions and only records what it
     * decided; each hop overwrites the fields, so the last hop wins.
     */
    public static class HttpRedirectHandler extends DefaultRedirectHandler {
        private int statusCode;
        private String redirectUrl;
        public URI lastRedirectedUri;

        @Override
        public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
            boolean redirect = super.isRedirectRequested(response, context);
            // The status is taken only when a redirect is actually followed, such as 301 or 302.
            if (redirect)
                statusCode = response.getStatusLine().getStatusCode();
            return redirect;
        }

        @Override
        public URI getLocationURI(HttpResponse response, HttpContext context) throws ProtocolException {
            // A non-null location is also the signal executeHttpRequest uses to mark the result as
            // redirected.
            lastRedirectedUri = super.getLocationURI(response, context);
            if (lastRedirectedUri != null)
                redirectUrl = lastRedirectedUri.toString();
            return lastRedirectedUri;
        }
    }

    /**
     * Results built in startSync after an error have null data, a null cookie store and no
     * response.
     */
    public static class HttpDownloadResult {
        private boolean success;
        private int resultCode;
        private byte[] data;
        private CookieStore cookies;
        private HttpResponse httpResponse;
        private boolean redirect;
        private int redirectStatusCode;
        private String redirectUrl;

        protected HttpDownloadResult() {
            super();
        }

        protected HttpDownloadResult(boolean success, int resultCode, byte[] data) {
            this.success = success;
            this.resultCode = resultCode;
            this.data = data;
        }

        public int getResultCode() {
            return this.resultCode;
        }

        protected void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }

        public boolean getSuccess() {
            return this.success;
        }

        protected void setSuccess(boolean success) {
            this.success = success;
        }

        public byte[] getData() {
            return this.data;
        }

        public HttpResponse getHttpResponse() {
            return this.httpResponse;
        }

        public void setHttpResponse(HttpResponse httpResponse) {
            this.httpResponse = httpResponse;
        }

        /**
         * Returns "ERROR" when decoding fails, which includes the null data of every error result.
         */
        public String getStringData() {
            String s = "ERROR";
            try {
                s = new String(data, "UTF-8");
            } catch (Exception ex) {
            }
            return s;
        }

        protected void setData(byte[] data) {
            this.data = data;
        }

        public void setCookieStore(CookieStore cookies) {
            this.cookies = cookies;
        }

        public CookieStore getCookieStore() {
            return cookies;
        }

        protected void setRedirection(int statusCode, String redirectedUrl) {
            this.redirect = true;
            this.redirectStatusCode = statusCode;
            this.redirectUrl = redirectedUrl;
        }

        public boolean mustRedirect() {
            return this.redirect;
        }

        /**
         * True only when a redirect was recorded and its status was 301.
         */
        public boolean isMovedPermanently() {
            return this.redirect && (this.redirectStatusCode == HttpStatus.SC_MOVED_PERMANENTLY);
        }

        public int getRedirectStatusCode() {
            return this.redirectStatusCode;
        }

        public String getRedirectUrl() {
            return this.redirectUrl;
        }
    }

    public interface HttpDownloadListener {
        void OnDownloadCompleted(HttpDownload sender, HttpDownloadResult result);
    }

    //HttpDownload Data with getter and setter methods
    public static class HttpDownloadRequest {
        public final static short METHOD_GET = 1;
        public final static short METHOD_POST = 2;

        private String url;
        private ArrayList<BasicNameValuePair> getParams;
        private ArrayList<BasicNameValuePair> postParams;
        private ArrayList<BasicNameValuePair> headerParams;
        private HttpEntity httpEntity;
        private short method;
        /**
         * Milliseconds, applied to all three timeouts in executeHttpRequest.
         */
        private int timeout = 30000;
        private CookieStore cookies;

        public HttpDownloadRequest(String url, short method) {
            super();
            this.url = url;
            this.method = method;
        }

        public void setCookieStore(CookieStore cookies) {
            this.cookies = cookies;
        }

        public void setPostParams(ArrayList<BasicNameValuePair> postParams) {
            this.postParams = postParams;
        }

        /**
         * Replaces the header list, not the GET parameters, despite the argument's name.
         */
        public void setHeaderParams(ArrayList<BasicNameValuePair> getParams) {
            this.headerParams = getParams;
        }

        /**
         * Creates the list on first use, so the add methods can be called on a fresh request.
         */
        public void addPostParam(String name, String value) {
            if (this.postParams == null)
                this.postParams = new ArrayList<BasicNameValuePair>();
            this.postParams.add(new BasicNameValuePair(name, value));
        }

        public void setGetParams(ArrayList<BasicNameValuePair> getParams) {
            this.getParams = getParams;
        }

        public void addGetParam(String name, String value) {
            if (this.getParams == null)
                this.getParams = new ArrayList<BasicNameValuePair>();
            this.getParams.add(new BasicNameValuePair(name, value));
        }

        public void addHeaderParam(String name, String value) {
            if (this.headerParams == null)
                this.headerParams = new ArrayList<BasicNameValuePair>();
            this.headerParams.add(new BasicNameValuePair(name, value));
        }

        public void setHttpEntity(HttpEntity httpEntity) {
            this.httpEntity = httpEntity;
        }

        public HttpEntity getHttpEntity() {
            return this.httpEntity;
        }

        public String getUrl() {
            return this.url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public short getMethod() {
            return this.method;
        }

        public void setMethod(short method) {
            this.method = method;
        }

        public int getTimeout() {
            return this.timeout;
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }

        /**
         * When unset, a new empty list is returned each time, so adding to it does not change the
         * request; callers can iterate without null checks.
         */
        public ArrayList<BasicNameValuePair> getGetParams() {
            return this.getParams != null ? this.getParams : new ArrayList<BasicNameValuePair>();
        }

        public CookieStore getCookieStore() {
            return cookies;
        }

        public ArrayList<BasicNameValuePair> getPostParams() {
            return this.postParams != null ? this.postParams : new ArrayList<BasicNameValuePair>();
        }

        public ArrayList<BasicNameValuePair> getHeaderParams() {
            return this.headerParams != null ? this.headerParams : new ArrayList<BasicNameValuePair>();
        }

        /**
         * Compares method, url, cookies, and GET and POST pairs; pair order does not matter, but
         * headers, entity and timeout are not compared.
         */
        public boolean equals(HttpDownloadRequest object) {
            if (method != object.method)
                return false;
            // A null url on either side makes the requests unequal, even to a copy of the same
            // request.
            if (url == null || object.url == null)
                return false;
            if (!url.equals(object.url))
                return false;
            // Cookies are compared only when this request has a store; a null store here accepts
            // any store on the other side.
            if (cookies != null && !cookies.equals(object.cookies))
                return false;
            // Lists must be the same size and every pair here must appear somewhere in the other.
            // Example: [a=1,b=2] equals [b=2,a=1].
            if (getParams != null && object.getParams != null) {
                if (getParams.size() != object.getParams.size())
                    return false;
                for (int i = 0; i < getParams.size(); i++) {
                    boolean equals = false;
                    for (int j = 0; j < object.getParams.size(); j++)
                        if (getParams.get(i).getName().equals(object.getParams.get(j).getName()))
                            if (getParams.get(i).getValue().equals(object.getParams.get(j).getValue()))
                                equals = true;
                    if (!equals)
                        return false;
                }
            } else if (getParams != object.getParams)
                return false;
            if (postParams != null && object.postParams != null) {
                if (postParams.size() != object.postParams.size())
                    return false;
                for (int i = 0; i < postParams.size(); i++) {
                    boolean equals = false;
                    for (int j = 0; j < object.postParams.size(); j++)
                        if (postParams.get(i).getName().equals(object.postParams.get(j).getName()))
                            if (postParams.get(i).getValue().equals(object.postParams.get(j).getValue()))
                                equals = true;
                    if (!equals)
                        return false;
                }
            } else if (postParams != object.postParams)
                return false;
            return true;
        }
    }
}
