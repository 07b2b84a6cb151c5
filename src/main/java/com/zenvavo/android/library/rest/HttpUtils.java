/*
 * Wraps one Apache DefaultHttpClient behind GET, DELETE, POST and PUT helpers, all of which go
 * through execute. There, an optional RequestPassThrough sees each request before it is sent and
 * each response after it arrives. The client and its pooling connection manager are built in the
 * constructor and live until close. Responses are returned with their bodies unread, so the caller
 * owns consuming them.
 */
package com.zenvavo.android.library.rest;

import android.net.Uri;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs HTTP requests with one shared client. The client pools its connections, so several threads
 * may request at once. Every request passes through the request modifier, when one is set.
 */
@SuppressWarnings("deprecation")
public class HttpUtils {
	private static final Logger LOGGER = LoggerFactory.getLogger(HttpUtils.class);

	/**
	 * Connections kept per host; further requests to the same host wait for a free one.
	 */
	private static final int MAX_CONNECTIONS_PER_ROUTE = 8;
	/**
	 * This is the cap across all hosts: with 8 per host, at most two hosts can use their full
	 * share at the same time.
	 */
	private static final int MAX_CONNECTIONS = 16;

	private DefaultHttpClient client;
	private RequestPassThrough requestModifier;

	public HttpUtils() {
		final PoolingClientConnectionManager manager = new PoolingClientConnectionManager();
		manager.setDefaultMaxPerRoute(MAX_CONNECTIONS_PER_ROUTE);
		manager.setMaxTotal(MAX_CONNECTIONS);
		// The manager is handed to the client, so close reaches this same pool through
		// getConnectionManager.
		client = new DefaultHttpClient(manager);
	}

	public HttpResponse getRequest(Uri uri) throws IOException {
		// The Uri becomes a string for the request, but the modifier and the log line still get
		// the Uri itself.
		return execute(uri, new HttpGet(uri.toString()));
	}

	public HttpResponse deleteRequest(Uri uri) throws IOException {
		return execute(uri, new HttpDelete(uri.toString()));
	}

	/**
	 * A null entity sends the request without a body.
	 */
	public HttpResponse postRequest(Uri uri, HttpEntity entity) throws IOException {
		final HttpPost request = new HttpPost(uri.toString());
		request.setEntity(entity);
		return execute(uri, request);
	}

	/**
	 * A null entity sends the request without a body.
	 */
	public HttpResponse putRequest(Uri uri, HttpEntity entity) throws IOException {
		final HttpPut request = new HttpPut(uri.toString());
		request.setEntity(entity);
		return execute(uri, request);
	}

	/**
	 * The caller must consume the response's entity, which gives its connection back to the pool.
	 */
	private HttpResponse execute(Uri uri, HttpUriRequest request) throws IOException {
		if (requestModifier != null) {
			// This runs before the log line and the send, so headers it adds are part of what goes
			// out.
			requestModifier.preRequest(uri, request);
		}
		LOGGER.debug("Executing {} {}", request.getMethod(), uri);
		// If this throws IOException, postRequest is skipped and the exception reaches the caller.
		final HttpResponse response = client.execute(request);
		if (requestModifier != null) {
			// This is called for every answer whatever its status code, because the client does
			// not treat 4xx or 5xx answers as errors.
			requestModifier.postRequest(uri, response);
		}
		return response;
	}

	public void setRequestModifier(RequestPassThrough requestModifier) {
		this.requestModifier = requestModifier;
	}

	/**
	 * The client holds the cookie store that is sent with every request.
	 */
	public DefaultHttpClient getClient() {
		return client;
	}

	/**
	 * Shuts the connection pool down; the client cannot be used afterwards.
	 */
	public void close() {
		client.getConnectionManager().shutdown();
	}

	/**
	 * Sees every request before it is sent and every response before it is returned.
	 */
	public interface RequestPassThrough {

		public void preRequest(Uri uri, HttpUriRequest request);

		public void postRequest(Uri uri, HttpResponse response);

	}

}
