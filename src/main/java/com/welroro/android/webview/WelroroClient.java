/*
 * A WebViewClient that reports page start, finish and load errors to a WebViewLoadedListener,
 * answers HTTP auth for the API host with configured credentials and decides for each link whether
 * the WebView loads it or the app does. shouldOverrideUrlLoading tests its cases in order: mail
 * and phone links go to other apps; sign-in, sign-up and profile links open their fragments unless
 * the host fragment is already of that class. Next, API language roots and those same paths load
 * in place, other API URLs open a DetailFragment, and about:blank reloads the fragment. Remaining
 * http and https links go to an outside viewer, and anything else is left to the WebView.
 */
package com.welroro.android.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welroro.android.Constants;
import com.welroro.android.MainActivity;
import com.welroro.android.fragments.AbstractWebFragment;
import com.welroro.android.fragments.DetailFragment;
import com.welroro.android.fragments.LoginFragment;
import com.welroro.android.fragments.ProfileFragment;
import com.welroro.android.fragments.RegisterFragment;
import com.welroro.android.helpers.FragmentHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WelroroClient extends WebViewClient {

	private static final Logger LOGGER = LoggerFactory.getLogger(WelroroClient.class);

	private Fragment fragment;

	private WebviewConfiguration.WebViewLoadedListener listener;

	public WelroroClient(Fragment fragment, WebviewConfiguration.WebViewLoadedListener listener) {
		this.fragment = fragment;
		this.listener = listener;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		listener.onWebViewStarted(url);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public synchronized void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		listener.onWebViewLoaded(url);
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
		String apiHost = Constants.getApi().getHost();
		// The host compare ignores case; a null API host or any other host falls to the default
		// handling.
		if (apiHost != null && apiHost.equalsIgnoreCase(host)) {
			handler.proceed(Constants.getAuthUser(), Constants.getAuthPwd());
		} else {
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		LOGGER.error("Loading failed code: [{}] desc: [{}] url: [{}]", errorCode, description,
				failingUrl);

		listener.onLoadingFailed(errorCode, description, failingUrl);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Look for specials
		LOGGER.debug("Url: {}", url);

		if (url.startsWith("mailto:")) {
			Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
			view.getContext().startActivity(i);
		} else if (url.startsWith("tel:")) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			view.getContext().startActivity(i);
		}

		// Normal login
		else if (url.contains("/users/sign_in") && fragment.getClass() != LoginFragment.class) {
			launchFragment(new LoginFragment());
		}

		// Normal register
		else if (url.contains("/users/sign_up") && fragment.getClass() != RegisterFragment.class) {
			launchFragment(new RegisterFragment());
		}

		// Normal Profile
		else if (url.contains("/mobile/users/profile") && fragment.getClass() != ProfileFragment.class) {
			launchFragment(new ProfileFragment());
		}

		// Loading logic; a sign-in, sign-up or profile link on its own page (e.g. after a failed
		// login) loads in place
		else if (url.matches(Constants.getApi().toString() + "/(de|it)") || url.contains("/users/sign_in")
				|| url.contains("/users/sign_up") || url.contains("/mobile/users/profile")) {
			return false;
		} else if (url.startsWith(Constants.getApi().toString())) {
			// The new fragment is launched with this fragment's id, so the detail view opens where
			// the current fragment sits.
			FragmentHelper.launchFragment(fragment.getFragmentManager(), DetailFragment.newInstance(url),
					fragment.getId());
		} else if (url.equals("about:blank")) {
			((AbstractWebFragment) fragment).reload();
		} else if (url.startsWith("http")) {
			// The "http" prefix test also takes https links.
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			fragment.startActivity(i);
		} else {
			LOGGER.debug("Url will not be overwritten {}", url);
			return false;
		}
		// Every branch that acted on the URL ends here, telling the WebView not to load it.
		return true;
	}

	private void launchFragment(Fragment newFragment) {

		// If the activity is gone, finishing or not a MainActivity, the launch is dropped with no
		// message, though the caller still returns true.
		if (hasActivity() && hasMainActivity()) {
			getMainActivity().setFragment(newFragment);
		}
	}

	private Activity getActivity() {
		return fragment.getActivity();
	}

	private boolean hasMainActivity() {
		return hasActivity() && getActivity() instanceof MainActivity;
	}

	private boolean hasActivity() {
		return fragment.getActivity() != null && !fragment.getActivity().isFinishing();
	}

	private MainActivity getMainActivity() {
		return (MainActivity) getActivity();
	}
}
