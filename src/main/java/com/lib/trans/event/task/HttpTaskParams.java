/*
 * Mutable holder of public fields that the HTTP tasks read to build a request. Defaults give a GET
 * with an empty url, body and user agent, timeout 0, an empty header map and a null params map.
 */
package com.lib.trans.event.task;

import java.util.HashMap;
import java.util.Map;

/**
 * <h1>网络任务所需要的参数</h1> 需要添加相关参数在此处添加到中
 * 
 * 
 */
public class HttpTaskParams {

	public  enum RequestType
	{
		GET,
		POST,
		HTTPS,
		POSTHTTPS,
		DOWNLOAD,
		/**
		 * No HTTP task switch has a branch for UPLOAD.
		 */
		UPLOAD,
	}
	
	public String url = "";
	
	public  RequestType requestType = RequestType.GET;
	
	/**
	 * 设置自定义的参数
	 */
	public Map<String, String> params;
	
	/**
	 * 设置自定义的头部信息
	 */
	public Map<String, String> headers = new HashMap<String, String>();

	public boolean verifyResult=false;

	/** 设置带入的数据 */
	public String body = "";
    
    public String userAgent ="";
    
    public int timeout = 0;
}
