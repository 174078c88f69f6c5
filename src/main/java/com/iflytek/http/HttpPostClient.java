/*
 * Thread that POSTs a caller-supplied input stream and passes the server's response stream to a
 * ResponseListener. Callers call openConnection to build the connection, then setInput and
 * setListener, then start the thread. run copies the input in 4096-byte chunks and reads the
 * status code, mapping 408 to onStatus(2), 404 to 1 and other non-200 codes to 0. cancel sets a
 * flag and closes both streams, which ends the copy loop and silences notifyError and onStream.
 * The connection is disconnected and cleared whenever run exits with one set.
 */
package com.iflytek.http;

import android.content.Context;

import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NetworkUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/*
 * http协议请求，通过post方式上传文件或者数据
 * */
public class HttpPostClient extends Thread {

    /* 结果回调 */
    private ResponseListener listener = null;
    /* 连接句柄 */
    private HttpURLConnection connection = null;
    /* 文件上传数据流 */
    private InputStream requestStream;
    /* 服务器返回的数据流 */
    private InputStream responseStream;
    /* 请求数据长度 */
    private int contentLength;
    /* 取消标志 */
    private boolean cancelled = false;
    private Context context;

    public HttpPostClient(Context context) {
        this.context = context;
    }

    /**
     * 网络状态改变回调
     *
     * @param value 回调的值
     */
    private void notifyError(int value) {
        // A cancelled upload stays silent, since cancel closes the streams and the IOExceptions
        // that follow would otherwise surface as status 0.
        if (cancelled) {
            return;
        }
        if (null != listener) {
            listener.onStatus(value);
        }
    }

    /**
     * 是否使用默认代理连接（wap网络或网络类型未知）
     */
    private boolean needProxy() {
        // Starts as true, so a missing context or a null network type keeps the system proxy; only
        // a known type without "wap" bypasses it.
        boolean ret = true;
        if (context != null) {
            String network = NetworkUtils.getNetworkType(context);
            if (network != null) {
                if (!network.toLowerCase().contains("wap")) {
                    ret = false;
                }
            }
        }
        return ret;
    }

    /**
     * 取消上传
     */
    public void cancel() {
        // The flag is set before the streams close, so a read failing on a closed stream is not
        // reported as an error.
        this.cancelled = true;
        try {
            if (this.responseStream != null) {
                this.responseStream.close();
                this.responseStream = null;
            }
            if (this.requestStream != null) {
                this.requestStream.close();
                this.requestStream = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置回调
     *
     * @param listener
     */
    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    /**
     * 设置数据源
     *
     * @param stream 数据输入流
     * @param length 数据长度
     */
    public void setInput(InputStream stream, int length) {
        this.requestStream = stream;
        this.contentLength = length;
    }

    /**
     * 发起连接，设置请求头
     *
     * @param url
     * @param mimeType
     */
    public void openConnection(String url, String mimeType) {
        // Clears any earlier cancel flag before a new connection is built.
        cancelled = false;
        long start = System.currentTimeMillis();
        try {

            URL requestUrl = new URL(url);
            if (this.needProxy()) {
                // The no-argument openConnection follows the system proxy settings, while
                // Proxy.NO_PROXY forces a direct connection.
                connection = (HttpURLConnection) requestUrl.openConnection();
            } else {
                connection = (HttpURLConnection) requestUrl.openConnection(Proxy.NO_PROXY);
            }
            // 300 * 1000 ms gives five minutes for the connect and for each read.
            connection.setConnectTimeout(300 * 1000);
            connection.setReadTimeout(300 * 1000);
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Authorization", "Basic");
            connection.setRequestProperty("User-Agent", "Mozilla/5.0");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");

        } catch (IOException e) {

            notifyError(0);
            e.printStackTrace();
        } finally {
            long end = System.currentTimeMillis();
            LogUtil.log("somusic", "HttpPost - open: time = " + (end - start));
        }
    }

    @Override
    public void run() {
        try {

            // With no input or a non-positive length, run returns at once with no callback, though
            // finally still disconnects.
            if (null == requestStream || this.contentLength <= 0) {
                return;
            }

            // 设置请求的数据长度
            connection.setRequestProperty("Content-Length", String.valueOf(this.contentLength));

            connection.setRequestProperty("Accept-Encoding", "identity");

            // getOutputStream connects implicitly, so the later connect call has no further
            // effect.
            OutputStream os = connection.getOutputStream();
            byte[] buffer = new byte[4096];
            int bytes = 0;
            while ((bytes = requestStream.read(buffer)) > 0) {
                // The flag is checked after each read, so after a cancel one chunk may be read but
                // not written.
                if (cancelled) {
                    break;
                }
                LogUtil.log("HttpUploader", "读取数据量：" + bytes);
                os.write(buffer, 0, bytes);
            }
            os.flush();
            os.close();

            connection.connect();
            requestStream.close();
            requestStream = null;

            // 获取返回结果
            int statusCode = connection.getResponseCode();
            LogUtil.log("HttpUploader", "执行到此处：" + statusCode);
            // These onStatus calls bypass notifyError, so they fire even after cancel.
            if (statusCode != HttpURLConnection.HTTP_OK) {
                if (statusCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                    listener.onStatus(2);
                } else if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    listener.onStatus(1);
                } else {
                    listener.onStatus(0);
                }
                LogUtil.log("somusic", "StatusCode:" + statusCode);
                return;
            }

            // 获取返回结果
            responseStream = connection.getInputStream();
            LogUtil.log("somusic", "服务器数据：" + responseStream.toString());
            // 成功回调
            if (null != listener && null != responseStream && !cancelled) {
                listener.onStream(responseStream);
            }

        } catch (IOException e) {
            LogUtil.log("voicesearch", "IO异常：" + e.getMessage());
            notifyError(0);
            e.printStackTrace();
        } catch (Exception e) {
            LogUtil.log("voicesearch", "异常：" + e.getMessage());
            notifyError(0);
            e.printStackTrace();
        } finally {
            if (null != connection) {
                connection.disconnect();
                connection = null;
            }
        }
    }

}
