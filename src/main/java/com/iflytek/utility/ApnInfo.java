/*
 * Holds one APN's name, proxy and port as plain mutable values, together with the APNMgr passed in
 * at construction, which nothing in this class reads.
 */
package com.iflytek.utility;

/**
 * APN信息
 */
public class ApnInfo {

	final APNMgr mgr;
	private String name;
	private String proxy;
	/**
	 * 端口
	 */
	private int port;
	
    public ApnInfo(APNMgr mgr) {
    	this.mgr = mgr;
    }

    /**
     * 获取名称
     */
    public String getName() {
        return name;
    }

    public void setPort(int value) {
        port = value;
    }
    
    public void setName(String value) {
        name = value;
    }

    /**
     * 获取代理
     */
    public String getProxy() {
        return proxy;
    }
    
    public void setProxy(String value) {
        proxy = value;
    }

    /**
     * 获取端口
     */
    public int getPort() {
        return port;
    }
}
