/*
 * Downloads an HTTP or HTTPS resource on a background thread and pushes each chunk to the data
 * sink. It reports content type, length, completion and errors through the StreamSource callbacks.
 * open configures the URL and buffer, then starts a thread whose run calls download. download
 * opens a MultiInputStream at the current byte offset, checks the response code and content
 * length, then loops in pumpData. A network failure goes to retryConnect, which closes the stream
 * and starts a new thread that resumes at bytesRead, up to maxRetries times, before notifying an
 * error. stop and close mark the source stopped, which suppresses further retries and header
 * callbacks.
 */
package com.iflytek.player.streamplayer;

import com.iflytek.http.MultiInputStream;
import com.iflytek.utility.LogUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpStreamSource extends StreamSource implements Runnable {
   private boolean stopped;
   private URL url;
   private int bufferSize;
   private byte[] buffer;
   /**
    * Bytes delivered so far; each new connection starts from this offset, so a retry resumes
    * instead of restarting.
    */
   private long bytesRead;
   /**
    * Set by stopDownload to end pumpData's loop; startRetryThread clears it again.
    */
   private boolean finished;
   private MultiInputStream stream;
   private Thread thread;
   private boolean useFragmentDownload;
   /**
    * Retry limit. With 3, the first three failures each start a retry and the fourth notifies an
    * error.
    */
   private int maxRetries = 3;
   private int retryCount;

   /**
    * A malformed URL is only printed and url keeps its old value. On a first open url is then
    * null, so download's toURI call throws and the failure goes through onNetworkError.
    */
   private void configure(String url, int bufferSize) {
      try {
         String encodedUrl = this.encodeChinese(url);
         this.url = new URL(encodedUrl);
      } catch (MalformedURLException e) {
         e.printStackTrace();
      }

      this.bytesRead = 0L;
      this.finished = false;
      this.stopped = false;
      this.bufferSize = bufferSize;
      this.buffer = new byte[this.bufferSize];
      this.retryCount = 0;
      // The thread is created here but not started; open starts it.
      this.thread = new Thread(this);
   }

   private void handleHeaders(String contentType, long contentLength, String realUrl) {
      // Once stop has set stopped, header callbacks are dropped.
      if (!this.stopped) {
         reportContentType(contentType);
         notifyProgress(contentLength);
      }
   }

   // Percent-encodes CJK characters in the URL using GBK
   private String encodeChinese(String url) {
      // Matches each character in the U+4E00 to U+9FA5 ideograph range; each is replaced by its
      // GBK percent-encoding.
      Pattern pattern = Pattern.compile("[\\u4e00-\\u9fa5]");
      Matcher matcher = pattern.matcher(url);

      while (matcher.find()) {
         String chinese = matcher.group();

         try {
            url = url.replaceAll(chinese, URLEncoder.encode(chinese, "gbk"));
         } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
         }
      }

      return url;
   }

   private void onNetworkError(int errorCode) {
      if (!this.stopped) {
         this.retryConnect(errorCode);
      }
   }

   /**
    * An IOException ends this loop; a retry carries on reading on its own thread.
    */
   private void pumpData(long totalBytes) {
      // Ends when bytesRead reaches the Content-Length or the stream returns -1; both report
      // finish. E.g. totalBytes 1000 with a 400-byte buffer: reads of 400, 400 and 200 bring
      // bytesRead to 1000, and the next pass reports finish.
      while (!this.isFinished()) {
         if (this.bytesRead >= totalBytes) {
            LogUtil.log("StreamAudioPlayer", "HTTP读取数据：读取完成");
            notifyFinish();
            break;
         }

         try {
            int bytesReadNow = this.stream.read(this.buffer);
            if (bytesReadNow == -1) {
               notifyFinish();
               break;
            }

            this.bytesRead += bytesReadNow;
            pushData(this.buffer, bytesReadNow);
         } catch (IOException e) {
            this.onNetworkError(0);
            e.printStackTrace();
            break;
         } catch (Exception e) {
            LogUtil.log("StreamAudioPlayer", "HTTP读取数据：异常2, and call break, exp = " + e.toString());
            e.printStackTrace();
            break;
         }
      }
   }

   /**
    * With notify true (the stop path), it marks the source stopped, which blocks retries, and
    * reports pause after closing. Retries pass false, so only finished is set and the stream
    * closed.
    */
   private void stopDownload(boolean notify) {
      if (notify) {
         this.stopped = true;
      }

      this.setFinished(true);
      this.closeStream(notify);
   }

   private void retryConnect(int code) {
      if (!this.stopped) {
         // retryCount is raised in startRetryThread, so the bound compares against retries already
         // started.
         if (this.retryCount < this.maxRetries) {
            this.stopDownload(false);
            this.startRetryThread();
         } else {
            this.stopDownload(false);
            this.notifyError(code);
         }
      }
   }

   private void closeStream(boolean notify) {
      try {
         if (this.stream != null) {
            this.stream.close();
         }
      } catch (IOException e) {
         e.printStackTrace();
      }

      if (notify) {
         this.notifyPause();
      }
   }

   private boolean openConnection(boolean useRetry) throws IOException {
      boolean connected = false;
      // Resume from the bytes already read
      this.stream = new MultiInputStream(this.url, this.bytesRead, null);
      this.stream.setUseFragmentDownload(this.useFragmentDownload);
      this.stream.open();
      this.stream.setRetryCount(50);
      int responseCode = this.stream.getResponseCode();
      System.out.println("网络请求返回码-->" + responseCode);

      // 200 and 206 count as success. 404 reports code 1 and any other status reports code 0
      // through onNetworkError, which may retry. The false result stops download from reading.
      if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
         connected = true;
      } else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
         this.onNetworkError(1);
      } else {
         this.onNetworkError(0);
      }

      return connected;
   }

   private void download() {
      try {
         LogUtil.log("StreamAudioPlayer", ">>> 正在打开链接: " + this.url.toURI().toString());
         if (this.openConnection(true)) {
            long contentLength = this.stream.getContentLength();
            // A missing or zero Content-Length is handled like a network failure, since pumpData
            // needs the total to detect completion.
            if (contentLength > 0L) {
               this.handleHeaders(this.stream.getContentType(), contentLength, this.stream.getRealUrl());
               this.pumpData(contentLength);
            } else if (contentLength <= 0L) {
               this.onNetworkError(0);
            }
         }
      } catch (IOException e) {
         System.out.println("HttpDownload:" + e);
         this.onNetworkError(0);
         e.printStackTrace();
      } catch (Exception e) {
         System.out.println("HttpDownload:" + e);
         this.onNetworkError(0);
         e.printStackTrace();
      }
   }

   /**
    * retryCount grows before the start, so retryConnect's bound counts retries already started.
    * finished, set by the stop that preceded, is cleared so the new thread's pumpData runs.
    */
   private void startRetryThread() {
      this.finished = false;
      this.thread = new Thread(this);
      ++this.retryCount;
      this.thread.start();
   }

   @Override
   public void open(String url, int bufferSize, boolean useFragmentDownload) {
      // Each open resets bytesRead, finished, stopped and retryCount through configure, so the
      // download starts again at byte 0.
      this.useFragmentDownload = useFragmentDownload;
      this.configure(url, bufferSize);

      try {
         if (this.thread != null) {
            this.thread.start();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void setFinished(boolean finished) {
      this.finished = finished;
   }

   @Override
   public void close() {
      this.stop();
   }

   public boolean isFinished() {
      return this.finished;
   }

   /**
    * Sets stopped and finished, closes the stream and reports pause. Any IOException that then
    * reaches pumpData goes to onNetworkError, which sees stopped and does not retry.
    */
   public void stop() {
      this.stopDownload(true);
   }

   @Override
   public void run() {
      this.download();
   }
}
