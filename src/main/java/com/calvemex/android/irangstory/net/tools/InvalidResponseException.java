/*
 * Checked exception the parsers throw when a response cannot be read or converted; toString shows
 * its own message field, not the wrapped cause.
 */
package com.calvemex.android.irangstory.net.tools;

public class InvalidResponseException extends Exception {

    public final String message;

    public InvalidResponseException(final Throwable cause) {

        this("Incorrect Response", cause);

    }

    public InvalidResponseException(final String message, final Throwable cause) {

        super(cause);

        this.message = message;

    }

    @Override
    public String toString() {

        return "InvalidResponseException: " + message;

    }

}
