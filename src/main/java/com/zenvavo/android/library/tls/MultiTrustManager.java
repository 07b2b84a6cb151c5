/*
 * Accepts a certificate chain when any one of a list of X509 trust managers accepts it, trying
 * them in list order and stopping at the first success. The accepted issuers of all managers are
 * merged once, in the constructor, and returned by getAcceptedIssuers.
 */
package com.zenvavo.android.library.tls;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.X509TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This trust manager uses a list of trust managers to confirm or deny security credentials.
 */
public class MultiTrustManager implements X509TrustManager {
	private final static Logger LOGGER = LoggerFactory.getLogger(MultiTrustManager.class);
	
	private X509Certificate[] acceptedIssuers;
	private List<X509TrustManager> managers = new LinkedList<X509TrustManager>();

	
	/**
	 * The list is kept as passed, so later changes to it alter which managers are tried, while
	 * acceptedIssuers keeps the snapshot taken here.
	 */
	public MultiTrustManager(List<X509TrustManager> managers) {
		this.managers = managers;
		
		List<X509Certificate> issures = new LinkedList<X509Certificate>();		
		for (X509TrustManager manager : managers) {
			issures.addAll(Arrays.asList(manager.getAcceptedIssuers()));
		}
		
	    acceptedIssuers = new X509Certificate[issures.size()];
	    issures.toArray(acceptedIssuers);
	    LOGGER.debug("Found accepted issuers: {}", Arrays.asList(acceptedIssuers));
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		// Each manager's rejection is logged and swallowed, and a CertificateException with no
		// message is thrown only when all managers reject or the list is empty. For example, with
		// managers A and B, where A rejects and B accepts, the call returns normally.
		for (X509TrustManager manager : managers) {
			try {
				manager.checkClientTrusted(chain, authType);
				LOGGER.trace("Trust found.");
				return;
			} catch (CertificateException exc) {
				LOGGER.trace("No trust: ", exc);
			}
		}
		LOGGER.trace("No trust found.");
		throw new CertificateException();
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		for (X509TrustManager manager : managers) {
			try {
				manager.checkServerTrusted(chain, authType);
				LOGGER.trace("Trust found.");
				return;
			} catch (CertificateException exc) {
				LOGGER.trace("No trust: ", exc);
			}
		}
		
		LOGGER.trace("No trust found.");
		throw new CertificateException();
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return this.acceptedIssuers;
	}
}
