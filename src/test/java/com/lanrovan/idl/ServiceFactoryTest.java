/*
 * Tests the RPC client that ServiceFactory builds from an interface, against a local server that
 * checks the request. A call on GreetIService becomes a POST to the "libs" app, whose location
 * RpcAppLocation points at LibsTestHost's base URL. The body holds the packed arguments and a sign
 * header. The server replies with a packed Greeting or a ResultError, which reaches the Callback
 * on the main looper. Setup starts the server before each test and tearDown stops it.
 */
package com.lanrovan.idl;

import static org.junit.Assert.assertEquals;

import com.lanrovan.idl.client.BaseCallback;
import com.lanrovan.idl.client.Callback;
import com.lanrovan.idl.client.MD5Util;
import com.lanrovan.idl.client.RpcAppLocation;
import com.lanrovan.idl.client.ServiceFactory;
import com.lanrovan.idl.service.ResultError;
import com.lanrovan.idl.service.SClient;
import com.lanrovan.lib.LibsTestHost;
import com.lanrovan.pack.factory.CastFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class ServiceFactoryTest {

    /**
     * The app name picks the RpcAppLocation entry. The server accepts only the path
     * /r/libs/GreetI/greet for this method.
     */
    @AppName("libs")
    public interface GreetIService extends SClient {
        /**
         * The callback comes last. The other parameters are packed in order as a String and an
         * int.
         */
        void greet(String name, int times, Callback<Greeting> callback);
    }

    public static class Greeting implements Marshal {
        /**
         * Field id 1 must match the id that decode checks.
         */
        @FieldId(1)
        public String text;

        @Override
        public void decode(int id, Object value) {
            // Ids other than 1 are ignored.
            if (id == 1) {
                text = (String) value;
            }
        }
    }

    private LibsTestHost host;

    /** The service's server: checks the signature, reads the packed arguments, answers packed. */
    @Before
    public void setUp() throws IOException {
        host = LibsTestHost.start(new Backend("libs") {
            @Override
            protected void serve(Call call) throws IOException {
                // The dt header marks the body as packed with the "p" cast, which the client uses
                // to read it.
                call.exchange.getResponseHeaders().set("dt", "p");
                try {
                    // The sign is recomputed from the request path and raw body. A mismatch gets a
                    // packed 403 error.
                    if (!MD5Util.checkSum(call.path.getBytes(StandardCharsets.UTF_8), call.body).equals(call.header("sign"))) {
                        call.reply(403, "application/octet-stream", CastFactory.getCast("p").cast(new ResultError("403", "bad sign"), false));
                        return;
                    }
                    // The body is unpacked with the same argument types the interface declares.
                    Object[] args = CastFactory.getCast("p").cast(call.body, new Type[]{String.class, int.class});
                    // A wrong path or an empty name gets a packed 400 error, which the second call
                    // in the test relies on.
                    if (!call.path.equals("/r/libs/GreetI/greet") || ((String) args[0]).isEmpty()) {
                        call.reply(400, "application/octet-stream", CastFactory.getCast("p").cast(new ResultError("400", "name required"), false));
                        return;
                    }
                    Greeting greeting = new Greeting();
                    // For example, "Ann" and 3 give "hello Ann x3".
                    greeting.text = "hello " + args[0] + " x" + args[1];
                    call.reply(200, "application/octet-stream", CastFactory.getCast("p").cast(greeting, false));
                } catch (Exception e) {
                    // Cast failures are rethrown unchecked, because serve may only throw
                    // IOException.
                    throw new IllegalStateException(e);
                }
            }
        });
        // The debug URL that LibsTestHost registers redirects this base to the local server.
        RpcAppLocation.put("libs", LibsTestHost.BASE);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Whichever callback method runs stores its value in result. An error stores the ResultError
     * if there is one, and otherwise the Throwable.
     */
    private static Callback<Greeting> into(final AtomicReference<Object> result) {
        return new BaseCallback<Greeting>() {
            @Override
            public void onSuccess(Greeting value) {
                result.set(value);
            }

            @Override
            public void caught(ResultError error, Throwable t) {
                result.set(error != null ? error : t);
            }
        };
    }

    /** The sign header is the MD5 of the path and the body in hex digits, as a service checks it. */
    @Test
    public void signIsTheMd5OfPathAndBodyInHex() {
        // The checksum over "a" then "bc" equals the MD5 of "abc", so path and body are hashed as
        // one concatenated input.
        assertEquals("900150983cd24fb0d6963f7d28e17f72",
                MD5Util.checkSum("a".getBytes(StandardCharsets.UTF_8), "bc".getBytes(StandardCharsets.UTF_8)));
    }

    /** A call on the client interface is a signed, packed POST to its app; the packed answer or error comes back. */
    @Test
    public void callsTheServiceAndDecodesItsAnswer() throws Exception {
        GreetIService service = ServiceFactory.get(GreetIService.class);
        final AtomicReference<Object> result = new AtomicReference<Object>();
        service.greet("Ann", 3, into(result));
        // The callback runs on the main looper, so waitFor has to idle it.
        LibsTestHost.waitFor(() -> result.get() != null);
        assertEquals("hello Ann x3", ((Greeting) result.get()).text);

        result.set(null);
        service.greet("", 1, into(result));
        LibsTestHost.waitFor(() -> result.get() != null);
        // ResultError prints as code, colon, message.
        assertEquals("400: name required", result.get().toString());
    }
}
