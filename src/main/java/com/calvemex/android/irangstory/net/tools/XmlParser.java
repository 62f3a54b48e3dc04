/*
 * Hands the response stream to a static parseObject(InputStream) method declared on the result
 * class and returns what it produces.
 */
package com.calvemex.android.irangstory.net.tools;

import java.io.InputStream;
import java.lang.reflect.Method;

public class XmlParser {

    static final String PARSER_METHOD = "parseObject";

    public <T> T parse(final Class<T> resultClass, final InputStream is)
            throws InvalidResponseException, ResponseCodeException {

        try {
            final Method parser = resultClass.getDeclaredMethod(PARSER_METHOD, InputStream.class);
            // Invoked with no receiver, so the method must be static; exceptions it throws come
            // back wrapped, and the cause check below unwraps the two declared types.
            final T result = (T) parser.invoke(null, is);

            return result;

        } catch (final Exception e) {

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
