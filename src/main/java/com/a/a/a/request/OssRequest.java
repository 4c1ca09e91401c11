/*
 * Base for OSS requests, each instance owning the DefaultHttpClient created in its constructor.
 * Subclasses supply validateParams and buildHttpRequest, and sendRequest runs validation, building
 * and execution in that order. endpoint and host are static, so changing them affects every
 * request. releaseConnection shuts that client's connection manager down once a caller is
 * finished.
 */
package com.a.a.a.request;

import com.storage.oss.client.OssException;
import com.storage.oss.client.http.HttpHelper;
import com.storage.oss.client.http.HttpMethod;
import com.storage.oss.client.model.OssError;
import com.storage.oss.client.parser.ErrorParser;

import android.net.Uri;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 本类为所有Oss请求类的基类，提供基础的功能，其中包括发送http请求等功能
 */
public abstract class OssRequest{
	//API endpoint,默认是官方的服务
	public static String endpoint="https://oss.aliyuncs.com";
	/**
	 * Sent as the Host header by subclasses.
	 */
	public static String host="oss.aliyuncs.com";
	protected HttpClient httpClient=null;
	protected HttpMethod httpMethod=null;
	protected HttpHelper helper=new HttpHelper();
	protected String accessId;
	protected String accessKey;
	
	
	public OssRequest(HttpMethod method) {
		httpMethod=method;
		httpClient=new DefaultHttpClient();
	}
	public void setCredentials(String accessId,String accessKey) {
		this.accessId =accessId;
		this.accessKey=accessKey;
	}
	
	/**
	 * 该方法用于验证请求实参的合法性
	 */
	protected abstract void validateParams();
	
	/**
	 * 最后就是构造要发送的HTTP请求对象，然后发送在业务逻辑处理。本身不处理http请求，解耦
	 */
	protected  abstract HttpUriRequest buildHttpRequest();
	
	protected HttpResponse sendRequest(){
		validateParams();
		try{
			HttpUriRequest request=buildHttpRequest();
			HttpResponse response=httpClient.execute(request);
			int statusCode=response.getStatusLine().getStatusCode();
			// Integer division groups codes by hundreds: 404/100 is 4 and throws, while 304/100 is
			// 3 and is returned as a normal response.
			if(statusCode/100 >3){
				OssError error=parseError(response);
				throw new OssException(error);
			}
			return response;
		}catch(OssException se){
			throw se;
		}catch(Exception e){
			throw new OssException(e);
		}
	}
	protected OssError parseError(HttpResponse response) throws IOException {
		return new ErrorParser().parse(response.getEntity().getContent());
	}
	
	protected String encodePath(String path){
		// "/" is passed as an allowed character so path separators stay literal.
		return Uri.encode(path, "/");
	}
	
	protected void releaseConnection(){
		// Shuts down this request's own client's connection manager, closing its connections.
		httpClient.getConnectionManager().shutdown();
	}
	
	public void setAccessId(String accessId)
	  {
	    this.accessId = accessId;
	  }

	  public void setAccessKey(String accessKey)
	  {
	    this.accessKey = accessKey;
	  }
}
