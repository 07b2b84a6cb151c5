/*
 * Builds a MultiTrustManager from the X509 trust managers of the platform's default
 * TrustManagerFactory. Given a KeyStore, the managers initialised from it come first and those
 * from the default trust store (init with null) follow, so a chain trusted by either is accepted;
 * given null, only the default managers are used. Any failure, including finding no X509 manager,
 * surfaces as NoX509TrustStoreException.
 */
package com.zenvavo.android.library.tls;

import java.security.KeyStore;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Delivers an expandable trust manager. The JVM standard storage should be
 * added here as fallback.
 */
public class ExpandableTrustmanager extends MultiTrustManager {
	private final static Logger LOGGER = LoggerFactory.getLogger(ExpandableTrustmanager.class);

	public static ExpandableTrustmanager getInstance(KeyStore keyStore) throws NoX509TrustStoreException {
		try {
			List<X509TrustManager> managers = getManagers(keyStore);
			
			// Order matters because MultiTrustManager stops at the first manager that accepts, so
			// the KeyStore's managers are tried before the defaults.
			if (keyStore != null) {
				managers.addAll(getManagers(null));	
			}
					
			return new ExpandableTrustmanager(managers);
		} catch (Exception exc) {
			throw new NoX509TrustStoreException("Error occured during initialization.", exc);
		}
	}

	private static List<X509TrustManager> getManagers(KeyStore keyStore) throws NoX509TrustStoreException {
		try {
			List<X509TrustManager> managers = new LinkedList<X509TrustManager>();
		    TrustManagerFactory tmf;

			tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
	        tmf.init(keyStore);

	        for (TrustManager manager : tmf.getTrustManagers()) {
	            if (manager instanceof X509TrustManager) {
	                managers.add((X509TrustManager) manager);
	            }
	        }
	        
	        // An empty list throws here, and the catch below wraps it once more, so callers see a
	        // NoX509TrustStoreException whose cause is another one.
	        if (managers.size() == 0){
	        	throw new NoX509TrustStoreException("No X509TrustManager found...");	
	        }
	        
	        LOGGER.debug("Found managers: {} inkeystore: {}, {}", managers.size(), keyStore, managers);
	        
	        return managers;
		} catch (Exception exc) {
			throw new NoX509TrustStoreException("Error occured during initialization.", exc);
		}	        
	}
	
	private ExpandableTrustmanager(List<X509TrustManager> managers) {
		super(managers);
	}
}
