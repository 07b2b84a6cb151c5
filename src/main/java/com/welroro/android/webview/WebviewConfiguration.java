/*
 * Sets up a WebView for the app: JavaScript on, a fixed user agent, a TabEvaluator exposed as
 * "tabEvaluator", a WelroroClient for navigation and a chrome client that sends file inputs to a
 * system chooser. WelroroClient reports load events to the inner WebViewLoadedListenerImpl, which
 * forwards them to the caller's listener and, after each finished load, asks the page to refresh
 * cookies and runs tab detection. A picked file returns through handleChooserResult, which the
 * owning fragment has to call with the Uri from its activity result. uploadHandler holds the
 * pending page callback between opening the chooser and that call.
 */
package com.welroro.android.webview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.welroro.android.Constants;
import com.welroro.android.fragments.AbstractWebFragment;
import com.zenvavo.android.library.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebviewConfiguration {

	/**
	 * Extending TabFinishedListener lets one object take both load events and the active-tab
	 * result, since getActiveTab hands this same listener to the TabEvaluator.
	 */
	public static interface WebViewLoadedListener extends TabEvaluator.TabFinishedListener {

		public void onWebViewLoaded(String url);

		public void onWebViewStarted(String url);

		public void onLoadingFailed(int errorCode, String description, String failingUrl);

	}

	private static final Logger LOGGER = LoggerFactory.getLogger(WebviewConfiguration.class);

	private Fragment fragment;

	private WebView webView;

	private TabEvaluator evaluator;

	private WebViewLoadedListener listener;

	/**
	 * Set when a chooser opens and cleared after one delivery; null means no upload is waiting.
	 */
	private ValueCallback<Uri> uploadHandler;

	/**
	 * configure runs last because it reads evaluator and fragment.
	 */
	public WebviewConfiguration(Fragment fragment, WebView webview, WebViewLoadedListener listener) {
		this.fragment = fragment;
		this.webView = webview;
		this.evaluator = new TabEvaluator();
		this.listener = listener;
		configure(webview);
	}

	/**
	 * Delivers at most once per opened chooser; with nothing pending the call is ignored, and a
	 * null uri is passed on as is.
	 */
	public void handleChooserResult(Uri uri) {
		if (uploadHandler != null) {
			uploadHandler.onReceiveValue(uri);
			uploadHandler = null;
		}
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void configure(WebView webView) {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUserAgentString("welroro Android client 1.1");
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		// The name must match the identifier the injected scripts call, such as
		// tabEvaluator.updateCookies().
		webView.addJavascriptInterface(evaluator, "tabEvaluator");
		// The client reports to the inner impl, not straight to listener, so every finished load
		// also triggers the cookie update and tab detection.
		webView.setWebViewClient(new WelroroClient(fragment, new WebViewLoadedListenerImpl()));

		// Important for uploading images via file elements.
		webView.setWebChromeClient(new WebChromeClient() {

			// These overloads are not overrides of public WebChromeClient methods; each only opens
			// the chooser for the callback it gets.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				openChooser(uploadMsg);
			}

			public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
				openChooser(uploadMsg);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				openChooser(uploadMsg);
			}

			// Android 5 and later call this one instead; the picked file goes on as a one-element array.
			@Override
			public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> uploadMsg,
					FileChooserParams params) {
				openChooser(new ValueCallback<Uri>() {
					@Override
					public void onReceiveValue(Uri value) {
						uploadMsg.onReceiveValue(value == null ? null : new Uri[] { value });
					}
				});
				// Returning true tells the WebView a result will come through uploadMsg.
				return true;
			}

			private void openChooser(ValueCallback<Uri> uploadMsg) {
				Utils.hideKeyboard(webView.getContext(), webView);
				// Only one callback is kept; opening a chooser again replaces an earlier one that
				// was never answered.
				uploadHandler = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				// The result comes back to the fragment under FILECHOOSER_REQUESTCODE and has to
				// be passed to handleChooserResult for the page to get the file.
				fragment.startActivityForResult(Intent.createChooser(i, "File Chooser"),
						AbstractWebFragment.FILECHOOSER_REQUESTCODE);
			}

			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				LOGGER.debug("Console: {},  {}, {}", consoleMessage.messageLevel(), consoleMessage.lineNumber(),
						consoleMessage.message());
				return super.onConsoleMessage(consoleMessage);
			}
		});
	}

	/**
	 * Returns nothing despite its name: the tab arrives later through the listener's
	 * onTabFinished, and the listener is set again before each run so the result goes to the
	 * caller.
	 */
	public synchronized void getActiveTab() {
		evaluator.setTabFinishedListener(listener);
		evaluator.evaluate(webView);
	}

	public TabEvaluator getTabEvaluator() {
		return evaluator;
	}

	public void load(Uri uri) {
		LOGGER.debug("Loading: {}", uri);
		// The Accept-Language header goes only with this request, not with navigations the WebView
		// starts itself.
		webView.loadUrl(uri.toString(), getHeaders());
	}

	private Map<String, String> getHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Accept-Language", Constants.getDefaultLanguage());
		return headers;
	}

	private class WebViewLoadedListenerImpl implements WebViewLoadedListener {

		/**
		 * Left empty because tab results go straight to the caller's listener through
		 * getActiveTab.
		 */
		@Override
		public void onTabFinished(String name) {
		}

		@Override
		public void onWebViewStarted(String url) {
			listener.onWebViewStarted(url);
		}

		@Override
		public void onWebViewLoaded(String url) {
			listener.onWebViewLoaded(url);
			// The page calls back into TabEvaluator.updateCookies, which posts the session update
			// to the handler's thread.
			webView.loadUrl("javascript:(function() { tabEvaluator.updateCookies(); })()");
			getActiveTab();
		}

		@Override
		public void onLoadingFailed(int errorCode, String description, String failingUrl) {
			listener.onLoadingFailed(errorCode, description, failingUrl);
		}
	}
}
