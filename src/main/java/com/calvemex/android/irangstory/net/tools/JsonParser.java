/*
 * Turns a response stream into a result object: the text is read whole, parsed as a JSON object
 * and passed to the result class's constructor that takes a JSONObject.
 */
package com.calvemex.android.irangstory.net.tools;

import android.text.TextUtils;

import com.calvemex.android.irangstory.widget.LogUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;

import org.json.JSONObject;

public class JsonParser {

    private final String convertString(final InputStream is) throws InvalidResponseException {

        try {

            final BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            final StringBuffer response = new StringBuffer();

            String line;

            // Lines are joined without their terminators, so two lines "a" and "b" become "ab";
            // closing the reader also closes the stream.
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

        // A null or empty body yields null instead of a result object.
        if (TextUtils.isEmpty(str)) {

            return null;

        }

        try {

            final JSONObject json = new JSONObject(str);
            // the result class must declare a constructor taking a JSONObject
            final Constructor<T> ctor = resultClass.getDeclaredConstructor(JSONObject.class);

            return ctor.newInstance(json);

        } catch (final Exception e) {

            // Constructor failures arrive wrapped by reflection, so their cause is checked and
            // either declared exception thrown by the constructor passes through unchanged;
            // anything else, including a body that is not a JSON object, is wrapped.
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
