/*
 * Turns a response stream into a result object by reading the text whole and mapping it onto the
 * result class with Gson, using a fixed date pattern.
 */
package com.calvemex.android.irangstory.net.tools;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calvemex.android.irangstory.widget.LogUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MomsParser {

    private final String convertString(final InputStream is) throws InvalidResponseException {

        try {

            final BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            final StringBuffer response = new StringBuffer();

            String line;

            // Lines are joined without their terminators, so two lines "a" and "b" become "ab"
            // before Gson sees them.
            while ((line = reader.readLine()) != null) {

                response.append(line);

            }

            reader.close();

            LogUtil.logError("parser", response.toString());

            return response.toString();

        } catch (final Exception e) {

            throw new InvalidResponseException(e);

        }

    }

    public <T> T parse(final Class<T> resultClass, final InputStream is)
            throws InvalidResponseException, ResponseCodeException {

        String str = convertString(is);

        // A null or empty body yields null without invoking Gson.
        if (TextUtils.isEmpty(str)) {

            return null;

        }

        try {

            final GsonBuilder builder = new GsonBuilder();

            // Date fields are read with the pattern month/day/two-digit year, then 24-hour time.
            builder.setDateFormat("MM/dd/yy HH:mm:ss");

            Gson gson = builder.create();

            return gson.fromJson(str, resultClass);

        } catch (Exception e) {

            // When the thrown exception's cause is one of the two declared exception types it is
            // rethrown as that type; every other failure is wrapped in InvalidResponseException.
            if (e.getCause() instanceof InvalidResponseException) {

                throw (InvalidResponseException) e.getCause();

            }

            if (e.getCause() instanceof ResponseCodeException) {

                throw (ResponseCodeException) e.getCause();

            }

            throw new InvalidResponseException(e);

        }
    }

}
