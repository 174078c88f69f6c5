package com.iflytek.http;

/**
 * 文件缓存对象.
 */
public final class TempFileInfo {
	
	/** 文件名.*/
	public String name = null;
	/** 文件基础名称.*/
	public String baseName = null;
	
	/**
	 * 构造方法.
	 * 
	 * @param name 文件名称.
	 * @param baseName 文件基础名称.
	 */
	public TempFileInfo(String name,String baseName) {
		
		this.name = name;
		this.baseName = baseName;
	}

	/**
	 * 获取临时的缓存文件名称.
	 * 
	 * @return 临时缓存文件名称.
	 */
	public String getTempName() {
		
		// The temp name comes from baseName, not name: a baseName of "song" gives "song.tmp".
		return baseName + ".tmp";
	}
	
}
