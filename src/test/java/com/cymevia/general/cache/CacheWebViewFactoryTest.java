/*
 * Checks CacheWebViewFactory's page cache against a local HTTP server that counts each request to
 * /page and answers with a fixed body. Each test starts from a new singleton set up by reflection.
 * The blocking calls are judged by their boolean result and by how long they took. The async calls
 * answer through a callback whose answers are collected in a list, and the test waits for them by
 * idling the main looper.
 */
package com.cymevia.general.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class CacheWebViewFactoryTest
{
    private final AtomicInteger hits = new AtomicInteger();
    private HttpServer server;
    private String base;
    private CacheWebViewFactory factory;

    @Before
    public void setUp() throws Exception
    {
        // Port 0 lets the system choose a free port, and the base URL is then built from the port
        // actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/page", exchange -> {
            // Counting hits lets a test prove that a key already cached is not fetched a second
            // time.
            hits.incrementAndGet();
            byte[] body = "<html>player</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // each test starts from a new singleton with an empty cache
        Field instance = CacheWebViewFactory.class.getDeclaredField("single_instance");
        instance.setAccessible(true);
        // The field is static, so the receiver passed is null, and writing null forces getInstance
        // to build a fresh factory.
        instance.set(null, null);
        factory = CacheWebViewFactory.getInstance();
    }

    @After
    public void tearDown()
    {
        server.stop(0);
    }

    /** Idles the main looper until the callback has answered, for at most ten seconds. */
    private List<Boolean> await(List<Boolean> answers) throws InterruptedException
    {
        // The loop runs at most 200 rounds of 50 ms, about ten seconds. Idling runs the callbacks
        // posted to the main looper, and the sleep gives the background fetch time to finish.
        for (int i = 0; i < 200 && answers.isEmpty(); i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return answers;
    }

    private CacheWebViewFactory.CacheWebViewFactoryCallBack callback(final List<Boolean> answers)
    {
        return new CacheWebViewFactory.CacheWebViewFactoryCallBack()
        {
            @Override
            public void onReady(boolean status)
            {
                // Records true only when the status is true and the callback ran on the main
                // looper, so a success reported from another thread shows up as false.
                answers.add(status && Looper.myLooper() == Looper.getMainLooper());
            }

            @Override
            public void onError(String message)
            {
            }
        };
    }

    @Test
    public void addCacheKeepsTheFetchedPage() throws Exception
    {
        long begin = System.nanoTime();
        assertTrue(factory.addCache("k", base + "/page"));
        // 10_000_000_000 ns is ten seconds, an upper bound on the blocking fetch.
        assertTrue(System.nanoTime() - begin < 10_000_000_000L);
        assertEquals("<html>player</html>", factory.getCache("k").getData());

        List<Boolean> answers = new ArrayList<>();
        factory.addCacheAsync("async", base + "/page", callback(answers));
        // Exactly one answer is expected, so a second callback or a failure would change the list.
        assertEquals(List.of(true), await(answers));
        assertTrue(factory.hasCache("async"));
    }

    @Test
    public void addCacheSkipsCachedKeysAndReportsFailures() throws Exception
    {
        factory.addCache("k", base + "/page");
        assertTrue(factory.addCache("k", base + "/page"));
        // hits stays at 1 because the second addCache for "k" returns true without a request.
        assertEquals(1, hits.get());

        // a non-http URL is not fetched or waited for; a failed request caches nothing
        long begin = System.nanoTime();
        assertFalse(factory.addCache("file", "file:///page"));
        // The one-second bound shows that the file URL returned at once instead of waiting out a
        // timeout.
        assertTrue(System.nanoTime() - begin < 1_000_000_000L);
        // No context is registered for /missing, so the server answers it with 404.
        assertFalse(factory.addCache("missing", base + "/missing"));
        assertNull(factory.getCache("missing"));

        // no preset player URLs: start fetches nothing and reports success; addCache still fetches
        List<Boolean> answers = new ArrayList<>();
        factory.startAsync(callback(answers));
        assertEquals(List.of(true), await(answers));
        // Fetching still works after startAsync has reported.
        assertTrue(factory.addCache("after", base + "/page"));
    }
}
