/*
 * Checked exception whose string form lists a response code, a response message and a response
 * body, in that order.
 */
package com.calvemex.android.irangstory.net.tools;

public class ResponseCodeException extends Exception {

    private int responseCode;
    private String responseMessage;
    private String responseBody;

    @Override
    public String toString() {

        return String.format("ResponseCodeException(%1$d, %2$s): %3$s",
                responseCode, responseMessage, responseBody);

    }

}
