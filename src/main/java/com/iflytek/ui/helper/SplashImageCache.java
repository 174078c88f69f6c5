/*
 * Keeps the last splash image query result. It restores the result from shared preferences at
 * construction and writes the result's XML back when a new one is saved. Loading runs the stored
 * XML through SplashImagesParser and stores the text on the parsed result again; a failure leaves
 * no result. The query methods filter the stored items by time window and validity, and the delete
 * methods remove the files of timed-out items.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.http.protocol.querysplashimages.QuerySplashImagesResult;
import com.iflytek.http.protocol.querysplashimages.SplashImageItem;
import com.iflytek.http.protocol.querysplashimages.SplashImagesParser;
import com.iflytek.voicemodel.ImageFileDeleter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 启动画面图片缓存。
 */
public class SplashImageCache {
	/**
	 * 加载的动态图片的结果
	 */
	private QuerySplashImagesResult splashResult;
	
	/**
	 * 构建的实体。
	 */
	public SplashImageCache(Context context){
		loadFromPrefs(context);
	}

	/**
	 * 加载。
	 * @param context
	 */
	private void loadFromPrefs(Context context){
		// The file name "splash.xml" and key "content" must match saveContent, which writes the
		// XML that is read back here. The file is private to the app.
		SharedPreferences prefs = context.getSharedPreferences("splash.xml", Context.MODE_PRIVATE);
		// A missing key gives null, so the cache starts with no result until one is saved.
		String xml = prefs.getString("content", null);
		if(xml != null){
			try {
				// The parser takes a ByteArrayOutputStream, so the XML bytes are written into one
				// first. getBytes uses the platform default charset.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				try {
					baos.write(xml.getBytes());
					QuerySplashImagesResult result = (QuerySplashImagesResult) 
							new SplashImagesParser().parse(baos);
					if(result != null){
						// Storing the text on the result lets saveResult write it again through
						// getXML later.
						result.setXML(xml);
						splashResult = result;
					}
				} catch (Exception e2) {
					if(baos != null){
						baos.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}	
	
	/**
	 * 删除过时图片。
	 * @param result
	 */
	public final static void deleteTimeoutImages(QuerySplashImagesResult result){
		// Skips a null result, a null list, null items and items without a path. Only items whose
		// isTimeout is true lose their files.
		if(result != null){
			List list = result.getImageList();
			if(list != null){
				int size = list.size();
				for(int i=0; i<size; i++){
					SplashImageItem item = (SplashImageItem) list.get(i);
					if(item != null && item.isTimeout()){
						String filePath = item.getFilePath();
						if(filePath != null){
							ImageFileDeleter.delete(filePath);
						}
					}
				}
			}
		}
	}
	
	/**
	 * 清理过期的图片
	 */
	public final void cleanupExpiredImages(){
		deleteTimeoutImages(splashResult);
	}

	/**
	 * 保存查询结果。
	 * @param context
	 * @param result
	 */
	public void saveResult(Context context, QuerySplashImagesResult result){
		// A null result keeps the previous result, both in memory and on disk.
		if(result != null){
			splashResult = result;
			// If getXML returns null, saveContent writes nothing. The in-memory result then
			// changes while the stored copy stays as it was.
			saveContent(context, result.getXML());
		}
	}
	
	/**
	 * 保存下来。
	 * @param context
	 * @param xml
	 */
	public void saveContent(Context context, String xml){
		if(xml != null){
			SharedPreferences prefs = context.getSharedPreferences("splash.xml",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("content", xml);
			// commit writes synchronously and returns only after the preference file is updated.
			editor.commit();
		}
	}
	
	/**
	 * 返回时间上有效的图片组。
	 */
	public SplashImageGroup getInTimeImages(){
		SplashImageGroup imageGroup = null;
		// getInTimeImages keeps every item inside its time window, whether or not isValid is true.
		if(splashResult != null && !splashResult.isEmpty()){
			List imageList = splashResult.getImageList();
			List list = new ArrayList();
			int size = imageList.size();
			for(int i=0; i<size; i++){
				SplashImageItem item = (SplashImageItem) imageList.get(i);
				if(item != null && item.isInTime()){
					list.add(item);
				}
			}
			// An empty selection gives null rather than an empty group, so callers must check for
			// null.
			if(!list.isEmpty()){
				imageGroup = new SplashImageGroup(list);
			}
		}
		
		return imageGroup;
	}
	
	/**
	 * 返回均有效的图片组。
	 */
	public SplashImageGroup getValidImages(){
		SplashImageGroup imageGroup = null;
		if(splashResult != null && !splashResult.isEmpty()){
			List imageList = splashResult.getImageList();
			List list = new ArrayList();
			int size = imageList.size();
			for(int i=0; i<size; i++){
				SplashImageItem item = (SplashImageItem) imageList.get(i);
				// Unlike getInTimeImages, an item must pass both isValid and isInTime to be kept.
				if(item != null && item.isValid() && item.isInTime()){
					list.add(item);
				}
			}
			if(!list.isEmpty()){
				imageGroup = new SplashImageGroup(list);
			}
		}
		
		return imageGroup;
	}
	
	/**
	 * 获取在时间上合法的所有的文件项。
	 * @return
	 */
	public List getInTimeFileItems(){
		List list = null;
		// Returns null when there is no result or it is empty. Returns an empty list when items
		// exist but none is in time.
		if(splashResult != null && !splashResult.isEmpty()){
			list = new ArrayList();
			List imageList = splashResult.getImageList();
			
			 int size = imageList.size();
			 for(int i=0; i<size; i++){
				 SplashImageItem item = (SplashImageItem) imageList.get(i);
				 if(item != null && item.isInTime()){
					 list.add(item.toFileItem());
				 }
			 }
		}
		
		return list;
	}
}
