/*
 * Fetches and sends JSON over HTTP and turns the responses into IJsonable2 objects or lists of
 * them, optionally serving GET results from an IRestGetCache. Each public read or write method
 * calls genValue, which dispatches the request to HttpUtils, throws StorageException on any status
 * other than 200 and maps empty bodies to null. The calling method then parses the text through
 * the analyzeResult or analyzeResults hooks and fills a new instance of the requested class. GET
 * methods look in the cache first and store freshly parsed results there afterwards. close
 * releases the HttpUtils instance.
 */
package com.zenvavo.android.library.rest;

import android.net.Uri;

import com.zenvavo.android.library.storage.StorageException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RestStorageModel {

	protected enum HTTP_OPERATION_TYPE {PUT,DELETE,GET,POST}
	private static final Logger LOGGER = 
		LoggerFactory.getLogger(RestStorageModel.class);
	
	protected HttpUtils utils;
	/**
	 * Optional; while null, every GET goes to the network and nothing is stored.
	 */
	private IRestGetCache cache;
	
	// Ctors -------------------------------------------------------------------
	
	public RestStorageModel() {
		utils = new HttpUtils();
	} 
	
	public RestStorageModel(HttpUtils utils) {
		this.utils = utils;
	}
	
	public RestStorageModel(IRestGetCache cache, HttpUtils utils) {
		this.utils = utils;
		this.cache = cache;
	} 
	
	/**
	 * Chains to the default constructor, so a fresh HttpUtils exists before the cache is set.
	 */
	public RestStorageModel(IRestGetCache cache) {
		this();
		this.cache = cache;
	}
	
	
	// Getter & Setter ---------------------------------------------------------

	/**
	 * @param cache the cache to set
	 */
	public void setCache(IRestGetCache cache) {
		this.cache = cache;
	}
	
	// Put & Post --------------------------------------------------------------

	public <E extends IJsonable2> E postJson(final Uri directory,final String requestBody, final Class<E> datatype) throws StorageException{
		final String value = genValue(
				HTTP_OPERATION_TYPE.POST,
				directory,
				requestBody);
		
		// genValue returns null for an empty body, "{}" or "[]", so any of those responses yields
		// null here rather than an empty object.
		if(value==null){
			return null;
		}
		try {
			return stringToJson(value,datatype,directory);
		} catch (StorageException e) {
			LOGGER.error("post error: " + directory, e);
			throw e;
		}
	}

	public <E extends IJsonable2> E putJson(final Uri directory,final String requestBody, final Class<E> datatype) throws StorageException{
		final String value = genValue(
				HTTP_OPERATION_TYPE.PUT,
				directory,
				requestBody);
		
		if(value==null){
			return null;
		}
		try {
			return stringToJson(value,datatype,directory);
		} catch (StorageException e) {
			LOGGER.error("put error: " + directory, e);
			throw e;
		}
	}
	
	private <E extends IJsonable2> List<E> returnEmptyList() {
		return new ArrayList<E>();
	}

	public <E extends IJsonable2> List<E> postJsonArray(final Uri directory,final String requestBody, final Class<E> datatype) throws StorageException{
		final String value = genValue(
				HTTP_OPERATION_TYPE.POST,
				directory,
				requestBody);
		
		// An empty response becomes an empty list, never null, unlike the single-object methods.
		if(value==null){
			return returnEmptyList();
		}
		try {
			return stringToJsonArray(value,datatype,directory);
		} catch (StorageException e) {
			LOGGER.error("post error: " + directory, e);
			throw e;
		}
	}

	// Delete & Get ------------------------------------------------------------


	
	public <E extends IJsonable2> List<E> getJsonArray(final Uri directory,final Class<E> datatype) throws StorageException{
		//Search if entry in cache
		List<E> cacheResult = null;
		if(cache!=null){
			cacheResult = cache.getJsonArray(
					directory, 
					datatype);
			// A null from the cache counts as a miss and falls through to the network.
			if(cacheResult!=null){
				return cacheResult;
			}
		}
		
		final String value = genValue(
				HTTP_OPERATION_TYPE.GET,
				directory,
				null);
		
		List<E> result = returnEmptyList();
		if(value!=null){
			try {
				result = stringToJsonArray(value,datatype,directory);
				
				// Only non-empty responses reach the cache, so a resource that answers "[]" is
				// fetched again on every call. The size passed is the raw text length in
				// characters, for example 120 for a 120-character body.
				if(cache!=null){
					cache.put(directory, result, value.length());
				}
			} catch (StorageException e) {
				LOGGER.error("get error: " + directory, e);
				throw e;
			}
		}
		
		return result;
	}

	private <E extends IJsonable2> E stringToJson(String value, Class<E> datatype, Uri uri) throws StorageException {
		try {
			final JSONObject jsonResult =analyzeResult(value,datatype,uri);
			// Needs an accessible no-argument constructor on datatype; a failure there, or any
			// other exception that is not a StorageException, is wrapped in StorageException.
			final E result = datatype.newInstance();	
			result.fillFromJSON(jsonResult);
			return result;
		} catch (StorageException e) {
			throw e;
		} catch (Exception e) {
			throw new StorageException(e);
		}
	}

	private <E extends IJsonable2> List<E> stringToJsonArray(String value,Class<E> datatype, Uri uri) throws StorageException {
		try {
			final JSONArray jsonResult = analyzeResults(value,datatype,uri);
			return JsonUtils.parseList(datatype, jsonResult);
		} catch (JSONException e) {
			throw new StorageException(e);
		} 
	}
	
	protected JSONObject analyzeResult(String value) throws StorageException, JSONException {
		return new JSONObject(value);	
	}

	/**
	 * The three-argument form receives the target class and URI but by default ignores them and
	 * delegates to the one-argument parse, so a subclass can override either form to change how a
	 * response is read.
	 */
	protected <E extends IJsonable2> JSONObject analyzeResult(String value,Class<E> datatype, Uri uri) throws StorageException, JSONException {
		return analyzeResult(value);	
	}

	protected JSONArray analyzeResults(String value) throws StorageException, JSONException {
		return new JSONArray(value);	
	}
	
	protected <E extends IJsonable2> JSONArray analyzeResults(String value,Class<E> datatype, Uri uri) throws StorageException, JSONException {
		return analyzeResults(value);	
	}


	public <E extends IJsonable2> E deleteJson(final Uri directory, final Class<E> datatype) throws StorageException {
		
		final String value = genValue(
				HTTP_OPERATION_TYPE.DELETE,
				directory,
				null);
		
		if(value==null){
			return null;
		}
		try {
			return stringToJson(value,datatype,directory);
		} catch (StorageException e) {
			LOGGER.error("delete error: " + directory, e);
			throw e;
		}
	}
	
	public <E extends IJsonable2> E getJson(final Uri directory, final Class<E> datatype) throws StorageException {
		
		//Search for cache entry
		E cacheResult = null;
		if(cache!=null){
			cacheResult = cache.getJson(
					directory, 
					datatype);
			if(cacheResult!=null){
				return cacheResult;
			}
		}
		
		final String value = genValue(
				HTTP_OPERATION_TYPE.GET,
				directory,
				null);
		
		E result;
		if(value==null){
			result = null;
		} else {
			try {
				result = stringToJson(value,datatype,directory);

				if(cache!=null){
					cache.put(directory,result,value.length());
				}
			} catch (StorageException e) {
				LOGGER.error("get error: " + directory, e);
				throw e;
			}
		}
		
		return result;
	}

	// HTTP operations ---------------------------------------------------------
	
	protected boolean isSuccess(StatusLine statusLine){
		// Only 200 counts as success, so 201 or 204 makes genValue throw. Being protected, the
		// rule can be overridden by subclasses.
		return statusLine.getStatusCode()==HttpStatus.SC_OK;
	}
	
	public String genValue(final HTTP_OPERATION_TYPE optype,final Uri directory) throws StorageException {	
		return genValue(optype,directory,null);
	}
	
	public String genValue(
			final HTTP_OPERATION_TYPE optype,
			final Uri directory,
			final String requestBody) throws StorageException {	
	
		try {
			LOGGER.info("{} request: {}", optype, directory);
			HttpResponse response = null;
			// Request bodies are sent as UTF-8 text; a null body on POST or PUT is passed on as a
			// null entity.
			if(optype==HTTP_OPERATION_TYPE.GET)
			 response = this.utils.getRequest(directory);
			else if(optype==HTTP_OPERATION_TYPE.DELETE)
			 response = this.utils.deleteRequest(directory);
			else if(optype==HTTP_OPERATION_TYPE.POST)
			 response = this.utils.postRequest(directory, requestBody==null?
					 null:
					 (new StringEntity(requestBody,"UTF-8")	)		);
			else if(optype==HTTP_OPERATION_TYPE.PUT)
			 response = this.utils.putRequest(directory, requestBody==null?
					 null:
					 (new StringEntity(requestBody,"UTF-8")	)		);
			
			final int statusCode = response.getStatusLine().getStatusCode();
			
			LOGGER.info("{} statuscode: {} code: {} code: ",optype,directory,statusCode);
			
			final HttpEntity entity = response.getEntity();
			// The body is read before the status check so that the error message can include the
			// server's response text.
			final String value = EntityUtils.toString(entity, "UTF-8");
			
			if(!isSuccess(response.getStatusLine())){
				final StorageException se = new StorageException(
							String.format("Error during %s request: %s statuscode: %d message: %s",
								optype,
							directory,
							response.getStatusLine().getStatusCode(),
							value)
						);
				// The numeric status travels on the exception, letting callers tell, say, 404 from
				// 500.
				se.setStatusCode(statusCode);
				throw se;
			}
			
			LOGGER.debug("{} result: {} data: {}",optype,directory,value);
			return nulliFy(value);
			
		} catch (StorageException e){
			LOGGER.error(optype + " error: " + directory, e);
			throw e;
		} catch (Exception e){
			LOGGER.error(optype + " error: " + directory, e);
			throw new StorageException(e);
		}
	}

	public HttpUtils getUtils(){
		return utils;
	}
	
	public void close() {
		utils.close();
	}

	public IRestGetCache getCache() {
		return cache;
	}

	/**
	 * Compares exact strings only, so "[ ]" or "{}" with surrounding whitespace is returned
	 * unchanged.
	 */
	public String nulliFy(String value) {
		if(value.equals("") || value.equals("{}") || value.equals("[]")){
			return null;
		}
		return value;
	}
}
