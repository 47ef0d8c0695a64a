/*
 * fetchOrders starts a new thread on each call and opens a plain HttpURLConnection. It reads the
 * whole body into memory and posts the bytes back through a Handler on the context's main looper.
 * Any exception, including an error status, which getInputStream reports as an IOException, is
 * only logged through ErrorLogger. Each call is independent, so two calls fetch twice and may
 * answer in either order.
 */
package com.belrarel.app;

import android.content.Context;
import android.os.Handler;

import com.weiliu.library.ErrorLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the user's Taobao order list (served at ApiRequest.serverUrl() + "/taobao/orders") on a
 * background thread and hands the raw response bytes to the callback on the main thread. The
 * bytes are not decoded here: the Taobao list comes in GBK. A failed read calls nothing.
 */
public class OrderFetcher {

    public interface OrderCallback {
        void onResult(byte[] bytes);
    }

    /**
     * @param callback may be null when only the fetch itself is wanted
     */
    public static void fetchOrders(Context context, final OrderCallback callback) {
        // Made on the caller's thread from the context's main looper, so it posts to the main
        // thread whichever thread calls fetchOrders.
        final Handler handler = new Handler(context.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(ApiRequest.serverUrl() + "/taobao/orders").openConnection();
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    // Reads 4 KB at a time; with a non-empty buffer read returns -1 at the end and
                    // never 0.
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    in.close();
                    // The final copy can be captured by the posted runnable.
                    final byte[] bytes = out.toByteArray();
                    if (callback != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(bytes);
                            }
                        });
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        }).start();
    }
}
