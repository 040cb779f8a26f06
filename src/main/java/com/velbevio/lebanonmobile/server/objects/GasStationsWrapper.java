/*
 * Serializable holder for an integer Response code and a RegionWrapper under Data; the Data
 * accessors are named getDataWrapper and setDataWrapper rather than after the field.
 */
package com.velbevio.lebanonmobile.server.objects;

import java.io.Serializable;

public class GasStationsWrapper implements Serializable {

    private int Response;
    private RegionWrapper Data;

    /**
     * @return The Response
     */
    public int getResponse() {
        return Response;
    }

    /**
     * @param Response The Response
     */
    public void setResponse(int Response) {
        this.Response = Response;
    }

    public RegionWrapper getDataWrapper() {
        return Data;
    }

    public void setDataWrapper(RegionWrapper Data) {
        this.Data = Data;
    }
}
