package com.belrarel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belrarel.app.data.AlipayData;
import com.sun.net.httpserver.HttpServer;
import com.weiliu.library.task.PageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** Requests through ApiRequest and ApiCallback against a server the test starts. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    private HttpServer server;
    /**
     * These fields are written on one thread and read on the server's handler thread, hence
     * volatile. reply must be set before send, since the handler encodes it for every request.
     */
    private volatile String reply;
    private volatile String query;
    private volatile String body;
    /**
     * Slots filled by the callbacks: 0 holds the parsed data on success or the code on failure, 1
     * the message, 2 the error, 3 "success" or "failure". Slot 3 is written last and send waits on
     * it. JUnit makes a new instance per test, so the array starts empty each time.
     */
    private final Object[] result = new Object[4];

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URL; the
        // second 0 asks for the default backlog.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api", exchange -> {
            query = exchange.getRequestURI().getRawQuery();
            body = read(exchange.getRequestBody());
            // The content length is the UTF-8 byte count, not the character count, because the
            // replies hold non-ASCII text.
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Set before any request is made, so that requests in these tests reach this server.
        System.setProperty("gyq.server.url", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void send() throws Exception {
        // A fresh PageLoader on the Robolectric application is used each time. The request adds no
        // parameters of its own, so whatever the query and body hold besides m and c comes from
        // ApiRequest itself.
        new PageLoader(RuntimeEnvironment.getApplication()).startRequest(new ApiRequest("Account", "getAliPayInfo"),
                new ApiCallback<AlipayData>() {
                    @Override
                    public void onSuccess(AlipayData data, String message) {
                        result[0] = data;
                        result[3] = "success";
                    }

                    @Override
                    public void onFailure(AlipayData data, int httpStatus, int code, String message, Throwable error) {
                        result[0] = code;
                        result[1] = message;
                        result[2] = error;
                        result[3] = "failure";
                    }
                });
        // Blocks until result[3] is set, which each callback does as its last step.
        TestSupport.waitFor(() -> result[3] != null);
    }

    @Test
    public void successParsesDataAndParamsLandWhereGyqParamsPutThem() throws Exception {
        // A Code of 200 takes the success path, with Data parsed into AlipayData.
        reply = "{\"Code\":200,\"Info\":\"ok\",\"Data\":{\"AliPayAccount\":\"a@b.cn\",\"TrueName\":\"张三\"}}";
        send();
        assertEquals("success", result[3]);
        assertEquals("张三", ((AlipayData) result[0]).TrueName);
        // m, c and AppId travel in the query string, while Sign and Platform travel in the body,
        // which must not repeat m.
        assertTrue(query, query.contains("m=Account") && query.contains("c=getAliPayInfo") && query.contains("AppId=1"));
        assertTrue(body, body.contains("Sign=") && body.contains("Platform=1") && !body.contains("m=Account"));
    }

    @Test
    public void businessFailureReachesTheFailureHookWithCodeAndInfo() throws Exception {
        // HTTP 200 with business Code 201 must reach onFailure with that code and the Info text,
        // and with no Throwable.
        reply = "{\"Code\":201,\"Info\":\"未绑定支付宝\",\"Data\":null}";
        send();
        assertEquals("failure", result[3]);
        assertEquals(201, result[0]);
        assertEquals("未绑定支付宝", result[1]);
        assertNull(result[2]);
    }

    @Test
    public void networkFailureReachesTheFailureHook() throws Exception {
        // Stopping the server before send makes the connection fail, so the handler never runs and
        // reply is never read; the failure hook gets code -1 and a non-null error.
        server.stop(0);
        send();
        assertEquals("failure", result[3]);
        assertEquals(-1, result[0]);
        assertNotNull(result[2]);
    }

    /**
     * Reads the request body to its end; read returns -1 at end of stream, which ends the loop.
     */
    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
