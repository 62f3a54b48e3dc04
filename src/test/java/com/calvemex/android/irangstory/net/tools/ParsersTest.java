/*
 * Checks the three response parsers through parse(Class, InputStream), using small target classes.
 * Greeting is built from a JSONObject constructor and can be made to throw. Counter has a static
 * parseObject that counts bytes. Each test covers a good body, an empty body and a broken body,
 * and which exception comes out. It also checks that VolleyInitializer starts its request threads
 * only once.
 */
package com.calvemex.android.irangstory.net.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.calvemex.android.irangstory.model.MomsProtos;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    private static InputStream body(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    public static class Greeting {
        final String name;

        public Greeting(JSONObject json) throws Exception {
            // A "fail" key makes the constructor throw, so a test can see how the parser handles
            // exceptions from the target itself.
            if (json.has("fail")) {
                throw new ResponseCodeException();
            }
            name = json.getString("name");
        }
    }

    public static class Counter {
        final int count;

        Counter(int count) {
            this.count = count;
        }

        /**
         * Counts every byte of the body and fails on an empty one, so the result shows exactly
         * what the parser passed in.
         */
        public static Counter parseObject(InputStream is) throws Exception {
            int n = 0;
            while (is.read() != -1) {
                n++;
            }
            if (n == 0) {
                throw new InvalidResponseException(new Exception("empty"));
            }
            return new Counter(n);
        }
    }

    @Test
    public void jsonParserBuildsThroughTheJsonConstructor() throws Exception {
        JsonParser parser = new JsonParser();
        // A newline inside the JSON is accepted, and an empty body gives null instead of an
        // exception.
        assertEquals("mom", parser.parse(Greeting.class, body("{\"name\":\n\"mom\"}")).name);
        assertNull(parser.parse(Greeting.class, body("")));
        try {
            parser.parse(Greeting.class, body("{\"fail\":1}"));
            fail();
        } catch (ResponseCodeException expected) {
            // the constructor's own exception comes through unwrapped
        }
        try {
            // JSON that does not parse comes out as InvalidResponseException.
            parser.parse(Greeting.class, body("{broken"));
            fail();
        } catch (InvalidResponseException expected) {
        }
    }

    @Test
    public void momsParserReadsAdInfoWithGson() throws Exception {
        MomsParser parser = new MomsParser();
        MomsProtos.MomsAdInfo info = parser.parse(MomsProtos.MomsAdInfo.class,
                body("{\"info\":{\"response\":\"ok\",\"detail_top\":null}}"));
        assertEquals("ok", info.info.response);
        assertNull(info.info.home);
        assertNull(parser.parse(MomsProtos.MomsAdInfo.class, body("")));
        try {
            // A truncated object is reported as InvalidResponseException.
            parser.parse(MomsProtos.MomsAdInfo.class, body("{\"info\":"));
            fail();
        } catch (InvalidResponseException expected) {
        }
    }

    @Test
    public void xmlParserCallsTheStaticParseObject() throws Exception {
        XmlParser parser = new XmlParser();
        // "<a/>\n" is 5 bytes, so a count of 5 shows the stream reached parseObject whole and
        // unread.
        assertEquals(5, parser.parse(Counter.class, body("<a/>\n")).count);
        try {
            parser.parse(Counter.class, body(""));
            fail();
        } catch (InvalidResponseException expected) {
            // The exact class is checked, so the exception thrown by parseObject is not replaced
            // by a subclass.
            assertSame(InvalidResponseException.class, expected.getClass());
        }
        try {
            parser.parse(Greeting.class, body("<a/>"));
            fail();
        } catch (InvalidResponseException expected) {
            // no parseObject method
        }
    }

    private static int volleyThreads() {
        int n = 0;
        // Counts live threads whose class is in the Volley package, such as the dispatchers a
        // request queue starts.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            n += thread.getClass().getName().startsWith("com.android.volley.") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void volleyInitializerSetsUpOneQueueOnly() {
        VolleyInitializer.initialize(RuntimeEnvironment.getApplication());
        int threads = volleyThreads();
        // A second call must not start a new queue, so the count stays the same.
        VolleyInitializer.initialize(RuntimeEnvironment.getApplication());
        assertEquals(threads, volleyThreads());
    }
}
