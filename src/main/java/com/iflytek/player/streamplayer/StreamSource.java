/*
 * Base for input sources that produce raw audio bytes. Subclasses implement open and close, and
 * call the notify methods, pushData and reportContentType as data arrives. Each helper forwards to
 * an optional collaborator (lifecycle listener, data sink or content listener) and does nothing
 * when that one is unset. Events raised before the setters run are therefore lost.
 */
package com.iflytek.player.streamplayer;

import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class StreamSource {
   private StreamSourceListener listener;
   private DataSink dataSink;
   private ContentTypeListener contentListener;
   /**
    * Set true after the first report and never reset, so reopening the same instance reports no
    * new type.
    */
   private boolean contentReported = false;

   public void notifyStart() {
      if (this.listener != null) {
         this.listener.onStart();
      }
   }

   public void notifyError(int code) {
      if (this.listener != null) {
         this.listener.onError(code);
      }
   }

   public void notifyProgress(long length) {
      if (this.listener != null) {
         this.listener.onProgress(length);
      }
   }

   public void setListener(StreamSourceListener listener) {
      this.listener = listener;
   }

   public void setDataSink(DataSink dataSink) {
      this.dataSink = dataSink;
   }

   public void setContentListener(ContentTypeListener contentListener) {
      this.contentListener = contentListener;
   }

   // Reports the content type only once per source
   public void reportContentType(String contentType) {
      // The flag is set only after a listener was called, so reports made while no listener is set
      // do not use up the single report.
      if (!this.contentReported && this.contentListener != null) {
         this.contentListener.onContentType(contentType);
         this.contentReported = true;
      }
   }

   public abstract void open(String path, int bufferSize, boolean useFragmentDownload) throws FileNotFoundException;

   /**
    * Forwards synchronously, so the sink runs on the source's reading thread.
    */
   public void pushData(byte[] data, int length) {
      if (this.dataSink != null) {
         this.dataSink.write(data, length);
      }
   }

   public void notifyPause() {
      if (this.listener != null) {
         this.listener.onPause();
      }
   }

   public void notifyFinish() {
      if (this.listener != null) {
         this.listener.onFinish();
      }
   }

   public abstract void close() throws IOException;
}
