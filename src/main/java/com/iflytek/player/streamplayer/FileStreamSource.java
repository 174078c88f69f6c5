package com.iflytek.player.streamplayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads a local file on its own thread in bufferSize chunks and reports its extension ("mp3",
 * "aac", "m4a") as the content type.
 */
public class FileStreamSource extends StreamSource implements Runnable {
   private volatile boolean stopped = false;
   private FileInputStream input;
   private byte[] buffer;
   private Thread thread;

   @Override
   public void open(String path, int bufferSize, boolean useFragmentDownload) throws FileNotFoundException {
      File file = new File(path);
      if (file.exists()) {
         this.input = new FileInputStream(file);
         this.buffer = new byte[bufferSize];
         this.stopped = false;
         // Start, total length and content type are all sent before the reader thread starts, so
         // listeners get them before any data.
         notifyStart();
         notifyProgress(file.length());
         reportContentType(path.substring(path.lastIndexOf('.') + 1));
         this.thread = new Thread(this);
         this.thread.start();
      } else {
         notifyError(-1);
      }
   }

   @Override
   public void close() throws IOException {
      // The interrupt wakes the reader from its sleep. input is cleared before it is closed.
      this.stopped = true;
      if (this.thread != null) {
         this.thread.interrupt();
         this.thread = null;
      }

      FileInputStream current;
      if ((current = this.input) != null) {
         this.input = null;
         current.close();
      }

      this.buffer = null;
      this.notifyPause();
   }

   @Override
   public void run() {
      // Leaving the loop through stopped, a pending interrupt or end of file reports onFinish.
      // Only an IOException that close() did not cause suppresses it.
      boolean readFailed = false;
      // close() clears the fields, so this thread reads through its own references.
      FileInputStream input = this.input;
      byte[] buffer = this.buffer;

      while (!this.stopped) {
         boolean isInterrupted = Thread.interrupted();

         try {
            if (!isInterrupted) {
               int read = input.read(buffer);
               if (read != -1) {
                  this.pushData(buffer, read);
                  try {
                     // Sleeps 100 ms after each chunk, so a 4096-byte buffer delivers at most
                     // about 40 KB per second. An interrupt here clears the flag and reading
                     // continues.
                     Thread.sleep(100L);
                     continue;
                  } catch (InterruptedException ex) {
                     ex.printStackTrace();
                     continue;
                  }
               }
            }
         } catch (IOException e) {
            e.printStackTrace();
            readFailed = !this.stopped;
         }
         break;
      }

      if (!readFailed) {
         this.notifyFinish();
      }
   }
}
