package com.iflytek.playnotification;

import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;

/**
 *
 *
 * @Title: PlayItemInfo.java
 * @Description: 播放音频信息
 */
public class PlayItemInfo{
	
	public String sourceId;
	public String id;
	public String ringName;
	public String author;
	public String audioUrl;
	public String aacUrl;
	
	/**
	 * 构造方法
	 * @param sourceId 资源id
	 * @param id id
	 * @param ringName 播放文件名
	 * @param author 作者
	 * @param info 朋友圈动态信息
	 */
	public PlayItemInfo(String sourceId, String id, String ringName, String author, FriendsDymInfo info) {
		super();
		this.sourceId = sourceId;
		this.id = id;
		this.ringName = ringName;
		this.author = author;
		// info must not be null, since its getters are called directly.
		this.audioUrl = info.getAudioUrl();
		this.aacUrl = info.getAACUrl();
	}
	
	/**
	 * 构造方法
	 * @param sourceId 资源id
	 * @param id id
	 * @param ringName 播放文件名
	 * @param author 作者
	 * @param info 铃声资源信息
	 */
	public PlayItemInfo(String sourceId, String id, String ringName, String author,
			QueryRingResListResult.RingResItem info) {
		super();
		this.sourceId = sourceId;
		this.id = id;
		this.ringName = ringName;
		this.author = author;
		this.audioUrl = info.getAudioUrl();
		this.aacUrl = info.getAACUrl();
	}
	
	/**
	 * 是否是当前返回的这个信息
	 */
	public boolean isSameItem(PlayItemInfo info)
	{
		// Same object only. Two infos with equal ids are still different.
		return info != null && this == info;
	}	
}
