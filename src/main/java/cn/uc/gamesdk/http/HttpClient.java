/*
 * Sends one HTTP request through HttpURLConnection, configured by chained setters, and turns every
 * outcome into an HttpResponse instead of an exception. send checks network availability, then
 * execute opens the connection (through the system proxy when one is set), applies method,
 * timeouts and headers, and hands off to sendData, which writes the body for POST and reads the
 * reply. The connection and cancelled fields are volatile and shared with cancel, so a cancel from
 * another thread can disconnect a request in flight and be reported as such.
 */
package cn.uc.gamesdk.http;

import android.text.TextUtils;

import cn.tornevia.sdk.shell.util.IoUtil;
import cn.tornevia.sdk.shell.util.NetworkUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;

public class HttpClient {

    private static final String appTag = "UC";
    private String url;
    /**
     * Used for both the connect and the read timeout, in milliseconds.
     */
    private int timeoutMillis;
    private HttpMethod method;
    private volatile HttpURLConnection connection;
    /**
     * Read by send to tell a user cancel apart from a plain I/O failure; execute clears it when
     * each request starts.
     */
    private volatile boolean cancelled = false;
    private String userAgent;
    /**
     * In seconds; the constructor turns it into 10000 ms.
     */
    private final static int defaultTimeout = 10;

    public enum HttpMethod {
        GET, POST
    }

    /**
     * Defaults are 10 s timeouts and POST; url and userAgent stay null until set.
     */
    public HttpClient() {
        setTimeout(defaultTimeout);
        setMethod(HttpMethod.POST);
    }

    /**
     * Zero or negative input is ignored and the previous value kept; 15 gives 15000 ms.
     */
    public HttpClient setTimeout(int seconds) {
        if (seconds <= 0)
            return this;
        this.timeoutMillis = seconds * 1000;
        return this;
    }

    /**
     * Null or empty input is ignored, so sending with no url ever set yields code -20.
     */
    public HttpClient setUrl(String url) {
        if (TextUtils.isEmpty(url))
            return this;
        this.url = url;
        return this;
    }

    public HttpClient setUserAgent(String userAgent) {
        if (TextUtils.isEmpty(userAgent))
            return this;
        this.userAgent = userAgent;
        return this;
    }

    /**
     * Must not be null, since execute calls method.name().
     */
    public HttpClient setMethod(HttpMethod method) {
        this.method = method;
        return this;
    }

    /**
     * The connection is captured before cancelled is set, because isConnected reads cancelled and
     * would report false afterwards, skipping the disconnect.
     */
    public void cancel() {

        final HttpURLConnection connection = isConnected() ? this.connection : null;
        this.cancelled = true;
        if (connection != null) {
            connection.disconnect();
        }
        this.connection = null;
    }

    private boolean isConnected() {
        return !this.cancelled && null != connection;
    }

    public HttpResponse send(byte[] data) {

        // Never throws IOException: no network gives -3, an I/O error gives -11 if cancelled or -5
        // otherwise, and cancel then releases the connection.
        HttpResponse response;
        if (NetworkUtil.isAvailable()) {
            try {
                response = execute(data);
            } catch (IOException ex) {
                response = cancelled ? HttpResponse.create(-11, "取消请求")
                        : HttpResponse.create(-5, "网络异常");
                cancel();
            }
        } else {
            response = HttpResponse.create(-3, "没有网络");
        }
        return response;
    }

    private HttpResponse execute(byte[] data) throws IOException {
        final HttpResponse response;
        this.cancelled = false;
        if (!TextUtils.isEmpty(this.url)) {
            final URL url = new URL(this.url);
            // 考虑代理
            final Proxy proxy = findProxy();
            final HttpURLConnection connection;
            // findProxy returns a proxy only when the system reports both a host and a port.
            if (proxy != null) {
                connection = (HttpURLConnection) url.openConnection(proxy);
            } else {
                connection = (HttpURLConnection) url.openConnection();
            }
            connection.setRequestMethod(method.name());
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            // Only POST opens an output stream; for GET the data argument is not sent.
            connection.setDoOutput(method == HttpMethod.POST);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("User-Agent", userAgent);
            // Stored in the field before any blocking I/O so a concurrent cancel can reach it.
            this.connection = connection;
            response = sendData(data);
            // Releases the connection once the whole response body has been read.
            cancel();
        } else
            response = HttpResponse.create(-20, "请求地址为空");
        return response;
    }

    private HttpResponse sendData(byte[] data) throws IOException {

        final HttpURLConnection connection = this.connection;
        // For POST, data must be non-null, because DataOutputStream.write on null throws
        // NullPointerException, which send does not catch.
        if (connection.getDoOutput()) {
            DataOutputStream os = new DataOutputStream(connection.getOutputStream());
            os.write(data);
            os.flush();
            os.close();
        }
        // The status code decides the stream: 400 and above read the error stream, which can be
        // null, hence the empty-array fallback; a 404, for example, returns the error body with
        // code 404.
        int responseCode = connection.getResponseCode();
        InputStream body = responseCode < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream()
                : connection.getErrorStream();
        byte[] realData = body != null ? readAll(body) : new byte[0];
        return HttpResponse.create(responseCode, realData);
    }

    /**
     * Reads 1 KB at a time until end of stream; a 2500-byte body takes reads of 1024, 1024 and 452
     * bytes.
     */
    private byte[] readAll(InputStream is) throws IOException {

        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final byte[] b = new byte[1024];

        int len;
        while ((len = is.read(b, 0, 1024)) != -1) {
            baos.write(b, 0, len);
        }
        final byte[] data = baos.toByteArray();
        IoUtil.close(baos);
        return data;
    }

    private Proxy findProxy() {
        // These getters give a null host and port -1 when no proxy is configured.
        final String hostname = android.net.Proxy.getDefaultHost();
        final int port = android.net.Proxy.getDefaultPort();
        Proxy proxy = null;
        if ((hostname != null) && (-1 != port)) {
            SocketAddress socketAddress = new InetSocketAddress(hostname, port);
            proxy = new Proxy(Proxy.Type.HTTP, socketAddress);
        }
        return proxy;
    }

}
