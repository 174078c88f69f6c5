/*
 * Finishes each download step of a DownloadManager on the handler's thread. Both messages close
 * the manager's output stream and delete any existing target file. They then either start the next
 * item or close the stream and report done. The handler reads and changes the manager's index,
 * items and outputStream directly.
 */
package com.iflytek.http;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;

public final class DownloadHandler extends Handler{
	
	final DownloadManager manager;
	
	public DownloadHandler(DownloadManager manager){
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch(msg.what){
		
		// On success (1) the temp file replaces the target; on error (2) the temp file is dropped.
		case 1:
		case 2:
		{
			/*处理此次下载的结果*/
			if (manager.index > manager.items.size() - 1) {
				manager.closeStream();
				return;
			}
			
			/* 取出当前下载项 */
			TempFileInfo info = manager.items.get(manager.index);
			try {
				
				/*关闭流*/
				manager.outputStream.close();
				
				/*目标文件*/
				String base = info.baseName;
				/*临时文件*/
				String temp = info.getTempName();
				if (base != null && temp != null) {

					File fileBase = new File(base);
					File fileTemp = new File(temp);
					/* 删除原文件*/
					if (fileBase.exists()) {
						fileBase.delete();
					}
					/* 重命名临时文件 */
					if (msg.what == 2) {
						fileTemp.delete();
					} else if (fileTemp.exists()) {
						fileTemp.renameTo(fileBase);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			/* 推进下一个下载 */
			if (manager.index < manager.items.size() - 1) {

				manager.advance();

			} else {
				/* 关闭流 */
				manager.closeStream();
				/* 下载完毕 */
				manager.notifyDone();
			}

			break;
		}}
	}

}
