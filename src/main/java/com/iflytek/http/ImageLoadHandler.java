/*
 * Completes each step of an ImageLoader on the handler's thread. Message 1 takes the buffered
 * bytes for the current item and, in Bitmap mode, decodes them with the loader's decoder or
 * BitmapFactory. Otherwise it hands them to the data callback; either way it notifies listeners,
 * closes the buffer and calls loadNext or finishLoading. Message 2 reports the error, closes the
 * buffer and advances, or calls onAllLoaded on every listener when the last item failed.
 */
package com.iflytek.http;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

public final class ImageLoadHandler extends Handler{
	
	/**
	 * Must be set before any message arrives, since no constructor assigns it.
	 */
	ImageLoader loader;

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
		case 1:
			
			byte[] buffer = loader.dataStream.toByteArray();
			
			if(loader.index > loader.items.size()-1){
				return;
			}
			ImageItem item = loader.items.get(loader.index);
			
			if(loader.mode == ImageLoader.ImageLoaderMode.Bitmap){
				try{
					if(loader.decoder == null){
						loader.items.get(loader.index).bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
					}else{
						loader.items.get(loader.index).bitmap = loader.decoder.decode(buffer, null);
					}
					
				}catch(Exception e)
				{
					e.printStackTrace();
					item.bitmap = null;
				}catch(Throwable te)
				{
					te.printStackTrace();
					item.bitmap = null;
				}
				loader.notifyBitmapLoaded(item.bitmap);
			}else if(loader.dataCallback != null){
				loader.items.get(loader.index).data = buffer;
				loader.dataCallback.onDataLoaded(loader, item.name, buffer);
			}
			
			loader.notifyItemLoaded(item, buffer);
			try {
				loader.dataStream.flush();
				loader.dataStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			if(loader.index<loader.items.size()-1){
				loader.loadNext();
			}else
			{
				loader.finishLoading();
			}
			break;
		case 2:
		
			loader.notifyLoadError(msg.arg1);
			try {
				loader.dataStream.flush();
				loader.dataStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(loader.index < loader.items.size()-1){
				loader.loadNext();
			}else{
				for(int loop=0;loop<loader.listeners.size();loop++)
				{
					loader.listeners.get(loop).onAllLoaded(loader);
				}
			}
			break;
		}
		
		super.handleMessage(msg);
	}

}
