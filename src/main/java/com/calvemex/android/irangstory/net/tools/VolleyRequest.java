package com.calvemex.android.irangstory.net.tools;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

/**
 * Both callbacks throw AbstractMethodError, so subclasses must override parseNetworkResponse and
 * deliverResponse.
 */
public class VolleyRequest<T> extends Request<T> {

    /**
     * Subclasses must implement this to parse the raw network response
     * and return an appropriate response type. This method will be
     * called from a worker thread.  The response will not be delivered
     * if you return null.
     *
     * @param response Response from the network
     * @return The parsed response, or null in the case of an error
     */
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        throw new AbstractMethodError();
    }

    protected void deliverResponse(T response) {
        throw new AbstractMethodError();
    }

    protected VolleyRequest() {
        super(null, null);
    }
}
