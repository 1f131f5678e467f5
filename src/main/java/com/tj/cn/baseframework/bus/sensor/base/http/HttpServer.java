/*
 * Sends form POSTs to the platform and answers each one through an HttpCallback. request picks the
 * thread: the blocking method code runs execute inline, and every other code goes to a pool of two
 * daemon threads. execute builds the URL from the connection's address and the wrapper's url,
 * encodes the wrapper's map as the body, and passes the body of a 200 or an error text to answer.
 * answer drops the result when there is no callback. After stop, the pool refuses new requests.
 */
package com.tj.cn.baseframework.bus.sensor.base.http;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.HttpWrapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The platform's HTTP API. A request is a form POST to http://host:port (the connection's address)
 * plus the wrapper's url, with the wrapper's map as the form (a null value is sent empty). HTTP 200
 * answers onSuccess with the body, anything else onError. Method codes 2, 3 and 4 are run on a
 * background thread and answer there; code 5 runs on the caller's thread and answers before
 * request returns.
 */
public class HttpServer extends SensorServer<Observer, Subject<Observer>> {

    private static final String TAG = "HttpServer";
    /**
     * Only this code runs on the caller's thread; request sends any other code, not just 2, 3 and
     * 4, to the pool.
     */
    protected static final int BLOCK = 5;
    /**
     * Milliseconds allowed for the TCP connect, and below for each read of the response. A timeout
     * is caught in execute and answered with onError.
     */
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 10000;

    private final ConnectionParam connection;
    /**
     * At most two requests run at once, and further ones wait in the pool's queue. Daemon threads
     * do not keep the process alive.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable runnable) {
            Thread thread = new Thread(runnable, "http");
            thread.setDaemon(true);
            return thread;
        }
    });

    public HttpServer(@NonNull String sensorKey, ConnectionParam connection) {
        super(sensorKey);
        this.connection = connection;
    }

    public void request(final HttpWrapper wrapper, final HttpCallback callback) {
        if (wrapper.getMethod() == BLOCK) {
            execute(wrapper, callback);
            return;
        }
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    execute(wrapper, callback);
                }
            });
        } catch (Exception e) {
            // After stop, the pool rejects new work with RejectedExecutionException, which is
            // answered here as onError on the caller's thread.
            answer(callback, false, "request refused: " + e.getMessage());
        }
    }

    private void execute(HttpWrapper wrapper, HttpCallback callback) {
        HttpURLConnection http = null;
        try {
            URL url = new URL("http://" + connection.getAddress() + wrapper.getUrl());
            byte[] form = encode(wrapper.getMap()).getBytes(StandardCharsets.UTF_8);
            http = (HttpURLConnection) url.openConnection();
            http.setConnectTimeout(CONNECT_TIMEOUT);
            http.setReadTimeout(READ_TIMEOUT);
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The body stream has to be written and closed before getResponseCode, which sends the
            // request and waits for the answer.
            try (OutputStream out = http.getOutputStream()) {
                out.write(form);
            }
            // Any status but 200, including another 2xx such as 204, is answered as an error with
            // the status code and url, and no body is read.
            int status = http.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                answer(callback, true, read(http.getInputStream()));
            } else {
                answer(callback, false, "HTTP " + status + " " + wrapper.getUrl());
            }
        } catch (Exception e) {
            Log.e(TAG, wrapper.getUrl() + ": " + e);
            // The text is the exception's class and message, for example "SocketTimeoutException:
            // timeout".
            answer(callback, false, e.getClass().getSimpleName() + ": " + e.getMessage());
        } finally {
            if (http != null) {
                http.disconnect();
            }
        }
    }

    private static void answer(HttpCallback callback, boolean success, String data) {
        if (callback == null) {
            return;
        }
        if (success) {
            callback.onSuccess(data);
        } else {
            callback.onError(data);
        }
    }

    private static String encode(Map<String, String> map) throws IOException {
        StringBuilder form = new StringBuilder();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // Example: entries a=1, b=null, c="x y" give a=1&b=&c=x+y, in the map's own
                // iteration order.
                String value = entry.getValue() == null ? "" : entry.getValue();
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        }
        return form.toString();
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The body is decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        }
    }

    /**
     * Replaces the server already registered under this key when the platform's address changed.
     */
    @Override
    public boolean checkDevice(SensorServer old) {
        // True means replace: an old server of another class is always replaced, and an HttpServer
        // only when its address string differs.
        return !(old instanceof HttpServer)
                || !connection.getAddress().equals(((HttpServer) old).connection.getAddress());
    }

    /**
     * Requests already queued still run; later ones answer onError.
     */
    @Override
    public void stop() {
        super.stop();
        // shutdown neither waits for nor interrupts requests that are already running.
        executor.shutdown();
    }
}
