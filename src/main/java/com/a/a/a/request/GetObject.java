/*
 * Downloads one object from a bucket and returns it with its metadata and content. The constructor
 * sets bucket and key, and the optional range and conditional fields become headers in
 * buildHttpRequest, which the base class's sendRequest calls after validateParams. getObject then
 * reads the whole body, decrypts it when the user metadata names an encryption type, unzips it
 * when that metadata says zip, and shuts the client's connection manager down whether the send or
 * the reading fails or succeeds.
 */
package com.a.a.a.request;

import com.storage.oss.client.OssException;
import com.storage.oss.client.http.HttpHelper;
import com.storage.oss.client.http.HttpMethod;
import com.storage.oss.client.model.OssObject;
import com.storage.oss.client.model.Range;
import com.storage.oss.util.CommonUtils;
import com.storage.oss.util.CompressUtils;
import com.storage.oss.util.CryptoUtils;
import com.storage.oss.util.EncryptionType;

import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

public class GetObject extends OssRequest{
	
	private String bucketName;
	private String objectKey;
	/**
	 * When null, no Range header is sent; otherwise the header value is "bytes=" followed by
	 * range.toString().
	 */
	private Range<Integer> range;
	private Date ifModifiedSince;
	private Date ifUnmodifiedSince;
	private String ifMatch;
	private String ifNoneMatch;
	
	private String cacheControl=null;
	private  String contentDisposition=null;
	private  String  contentEncoding=null;
	private  String  contentType=null;
	private String expires=null;
	
	private String responseMetaKey=null;
	
	/**
	 * Needed only when the object's metadata carries x-oss-meta-encrypt; a null or empty key then
	 * ends in an OssException.
	 */
	private byte [] decryptKey;
	
	
	public GetObject(String bucketName, String objectKey) {
		super(HttpMethod.GET);
		this.bucketName=bucketName;
		this.objectKey=objectKey;
	}
	
	@Override
	protected void validateParams() {
		if (CommonUtils.isNullOrEmpty(bucketName)||CommonUtils.isNullOrEmpty(objectKey))
			throw new IllegalArgumentException("bucketName or objectKey not properly set");
	}

	@Override
	protected HttpUriRequest buildHttpRequest() {
		// The path is built unencoded, then encoded with slashes kept: bucket "b" and key "a
		// b.txt" give "/b/a b.txt", then "/b/a%20b.txt".
		String resourcePath = "/" +bucketName + "/"+objectKey;
		resourcePath = encodePath(resourcePath);
		String urlString = endpoint + resourcePath;
		
		HttpGet httpGet=new HttpGet(urlString);
		
		String date = CommonUtils.currentDate() ;
		// The encoded path and this date string are signed, and the same date is sent in the Date
		// header so the signature can be matched.
		String authorization = HttpHelper.buildAuthorization(accessId,accessKey,this.httpMethod.toString(),"","",date,"", resourcePath) ;
		
		httpGet.setHeader("Authorization", authorization) ;
		httpGet.setHeader("Date", date) ;
		httpGet.setHeader("Host", host);
		
		if (range != null) {
			HttpHelper.setHeaderIfNotNull(httpGet, "Range", "bytes="+range.toString());
		}

		HttpHelper.setHeaderIfNotNull(httpGet,"If-Modified-Since", CommonUtils.formatDate(ifModifiedSince));
		HttpHelper.setHeaderIfNotNull(httpGet,"If-Unmodified-Since", CommonUtils.formatDate(ifUnmodifiedSince));
		HttpHelper.setHeaderIfNotNull(httpGet,"If-Match", ifMatch);
		HttpHelper.setHeaderIfNotNull(httpGet,"If-None-Match", ifNoneMatch);
		
		return httpGet;
	}

	public OssObject getObject(){
		HttpResponse response;
		try {
			response = sendRequest();
		} catch (RuntimeException e) {
			// a failed send shuts this request's client down too.
			releaseConnection();
			throw e;
		}
		OssObject object = new OssObject(bucketName, objectKey);
		try {
		object.setMetadata(HttpHelper.parseMetadata(response));//sets object metadata
		
		// The whole body is read into memory before any decryption or decompression.
		byte [] content =HttpHelper.readBytes(response.getEntity().getContent());
		String encryptName = object.getMetadata().getUserMetadata().get("x-oss-meta-encrypt");
		if (!CommonUtils.isNullOrEmpty(encryptName)){
			
			if (decryptKey == null || CommonUtils.isNullOrEmpty(new String(decryptKey))){
				throw new IllegalArgumentException("decrypt should not be null");
			}
			
			// EncryptionType.valueOf throws for a name that matches no constant, and the catch
			// below wraps that failure.
			content = CryptoUtils.decrypt(content,decryptKey,EncryptionType.valueOf(encryptName));
		}
		
		// Unzipping runs after decryption, so it works on the decrypted bytes rather than on
		// ciphertext.
		String compressName = object.getMetadata().getUserMetadata().get("x-oss-meta-compress");
		if (!CommonUtils.isNullOrEmpty(compressName)&&compressName.equals("zip")){
			content = CompressUtils.unzip(content);
		}
		object.setContent(content);
		} catch (Exception e) {
			throw new OssException(e);
		}
		finally{
			releaseConnection();
		}
		
		return object;
	}
}
