/*
 * Exercises the msgpack remote client against a local backend. Requests go out as msgpack-encoded
 * objects and replies are decoded into result classes. Error statuses become either user messages
 * or token-failure events on the test host. Results arrive on other threads, so each test stores
 * them in an AtomicReference and polls with LibsTestHost.waitFor. The last test writes a cached
 * object file directly and reads it back through MsgPackStorageUtils.
 */
package com.lanrovan.lib.extension.remote.protocol.msgpack;

import static org.junit.Assert.assertEquals;

import com.lanrovan.lib.LibsTestHost;
import com.lanrovan.lib.extension.remote.protocol.BaseRemoteClient;
import com.lanrovan.lib.extension.util.MsgPackStorageUtils;
import com.lanrovan.lib.wacvolley.VolleyTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.msgpack.MessagePack;
import org.msgpack.annotation.Message;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import rx.Subscriber;
import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class MsgPackRemoteTest {

    @Message
    public static class Query {
        public String name;
        public int count;
    }

    @Message
    public static class Answer {
        public String text;
    }

    private LibsTestHost host;

    @Before
    public void setUp() throws IOException {
        // The backend answers any body not labelled application/x-msgpack with 415, so a passing
        // request also proves that the client sets that Content-Type. /session gives 409 and any
        // unknown path gives 500.
        host = LibsTestHost.start(new Backend("libs") {
            @Override
            protected void serve(Call call) throws IOException {
                if (!"application/x-msgpack".equals(call.header("Content-Type"))) {
                    call.reply(415, "text/plain", "msgpack only");
                } else if (call.path.equals("/repeat")) {
                    MessagePack pack = new MessagePack();
                    Query query = pack.read(call.body, Query.class);
                    Answer answer = new Answer();
                    // new char[count] holds count NUL characters, and replacing each one with name
                    // repeats it: name "ab" with count 3 gives "ababab", and count 0 gives an
                    // empty string.
                    answer.text = new String(new char[query.count]).replace("\0", query.name);
                    call.reply(200, "application/x-msgpack", pack.write(answer));
                } else if (call.path.equals("/session")) {
                    call.reply(409, "text/plain", "session ended");
                } else {
                    call.reply(500, "text/plain", "broken");
                }
            }
        });
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Puts either the next value or the error into the same reference, so a wait for non-null ends
     * on success or failure alike. onCompleted leaves it unchanged.
     */
    private static Subscriber<Object> into(final AtomicReference<Object> result) {
        return new Subscriber<Object>() {
            @Override public void onCompleted() {
            }

            @Override public void onError(Throwable e) {
                result.set(e);
            }

            @Override public void onNext(Object o) {
                result.set(o);
            }
        };
    }

    private static Query query(String name, int count) {
        Query query = new Query();
        query.name = name;
        query.count = count;
        return query;
    }

    /** A request object goes out as msgpack and the reply comes back decoded; a server error gets the user's message. */
    @Test
    public void requestDecodesTheReplyAndTranslatesErrors() throws Exception {
        final AtomicReference<Object> result = new AtomicReference<Object>();
        new BaseRemoteClient().request(LibsTestHost.BASE + "/repeat", query("ab", 3), Answer.class, 10000, 0)
                .subscribe(into(result));
        LibsTestHost.waitFor(() -> result.get() != null);
        assertEquals("ababab", ((Answer) result.get()).text);

        // Reset so that the next wait does not return at once on the first request's answer.
        result.set(null);
        new BaseRemoteClient().request(LibsTestHost.BASE + "/broken", query("x", 1), Answer.class, 10000, 0)
                .subscribe(into(result));
        LibsTestHost.waitFor(() -> result.get() != null);
        // The server's body "broken" is not passed on. The 500 reaches the subscriber as an error
        // that carries the client's fixed message.
        assertEquals("服务器出错了", ((Throwable) result.get()).getMessage());
    }

    /** A 409 (or 5004/5005) tells the host that the token is no longer valid. */
    @Test
    public void tokenFailureReachesTheHost() throws Exception {
        final AtomicReference<Object> result = new AtomicReference<Object>();
        Subscriber<Object> subscriber = into(result);
        // Builds the request straight from RemoteClient, with Rx listeners bridging to the
        // subscriber. It is queued on the default Volley queue instead of going through
        // BaseRemoteClient.request.
        VolleyTools.getDefaultRequestQueue().add(new RemoteClient().buildRequest(Answer.class, query("x", 1),
                LibsTestHost.BASE + "/session", new RemoteClient.RxResponseListener<Answer>(subscriber),
                new RemoteClient.RxErrorListener(subscriber)).build());
        LibsTestHost.waitFor(() -> result.get() != null);
        // The test host's recorded events, printed as a list, must read as the 409 status followed
        // by the token-expiry text.
        assertEquals("[409 token失效, 请重新再试]", host.events.toString());
    }

    /** A cached msgpack object is read back from the app's directory by its key. */
    @Test
    public void storedObjectLoadsByKey() throws Exception {
        Answer answer = new Answer();
        answer.text = "cached";
        java.io.File dir = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "answers");
        dir.mkdirs();
        // The file is named by the MD5 of the key inside files/answers, which is where loadFromDir
        // with "answers" and "latest" looks.
        java.nio.file.Files.write(new java.io.File(dir, com.lanrovan.lib.common.utils.MD5Util.md5("latest")).toPath(),
                MsgPackStorageUtils.getMessagePack().write(answer));
        assertEquals("cached", MsgPackStorageUtils.loadFromDir(Answer.class, "answers", "latest").text);
        // load without a directory does not look in answers, so the same key gives null rather
        // than an exception.
        assertEquals(null, MsgPackStorageUtils.load(Answer.class, "latest"));
    }
}
