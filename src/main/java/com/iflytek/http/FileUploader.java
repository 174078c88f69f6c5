/*
 * Thread that uploads one file as the body of a caller-prepared HttpURLConnection and hands the
 * response stream to a ResponseListener. run sets Content-Length from the file size, connects and
 * copies the file in 1024-byte chunks. It then maps the status code: 200 passes the stream to
 * onStream and closes it afterwards, 408 reports 2, 404 reports 1 and any other code 0. An
 * IOException reports 0 through notifyState.
 */
package com.iflytek.http;

import com.iflytek.utility.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/*
 * 文件上传基类
 * */
public class FileUploader extends Thread {

    private String filePath;
    /* 结果回调 */
    private ResponseListener listener;
    /* 服务器返回的数据流 */
    private InputStream responseStream;
    /* 连接句柄 */
    private HttpURLConnection connection;

    /**
     * @param connection 已设好地址和方法（POST、可输出）的连接，run里连接并写入文件
     */
    public FileUploader(String filePath, HttpURLConnection connection, ResponseListener listener) {
        this.filePath = filePath;
        this.connection = connection;
        this.listener = listener;
    }

    /**
     * 网络状态改变回调
     *
     * @param value 回调的值
     */
    private void notifyState(int value) {

        if (listener != null) {

            listener.onStatus(value);
        }
    }

    @Override
    public void run() {

        OutputStream os = null;
        try {
            LogUtil.log("uploadlog", "录音文件" + this.filePath);
            File f_req = new File(this.filePath);
            // Existence is only logged here; when the file is missing, run still connects but
            // writes no body and reports nothing to the listener.
            if (f_req.exists()) {
                LogUtil.log("uploadlog", "录音文件存在");
            }


            LogUtil.log("uploadlog", "文件长度：" + f_req.length());
            // Set before connect because request headers can't be changed once connected;
            // File.length gives 0 for a missing file.
            connection.setRequestProperty("Content-Length",
                    String.valueOf(f_req.length()));
            connection.connect();
            if (f_req.exists()) {
                os = connection.getOutputStream();
                FileInputStream fis = new FileInputStream(this.filePath);
                byte[] b = new byte[1024];
                int n = 0;
                while ((n = fis.read(b)) > 0) {
                    LogUtil.log("uploadlog", n + "");
                    os.write(b, 0, n);
                }

                os.flush();
                os.close();
                fis.close();

                // The status is read only after the body stream is flushed and closed, which
                // completes the request.
                int statusCode = connection.getResponseCode();
                LogUtil.log("voicesearch", "执行到此处：" + statusCode);
                if (statusCode != HttpURLConnection.HTTP_OK) {
                    if (statusCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                        listener.onStatus(2);
                    } else if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                        listener.onStatus(1);
                    } else {
                        listener.onStatus(0);
                    }
                    return;
                }

                //获取返回结果
                responseStream = connection.getInputStream();
                LogUtil.log("aaaaaaaaaaaaaaa", "bbbbbbb" + responseStream.toString());


                // 成功回调
                if (null != listener && null != responseStream) {
                    // The stream is closed as soon as onStream returns, so the listener must
                    // consume it during the call.
                    listener.onStream(responseStream);
                }
                try {
                    responseStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } catch (IOException e) {
            LogUtil.log("voicesearch", "异常：" + e.getMessage());
            notifyState(0);
            e.printStackTrace();
        }
    }

}
