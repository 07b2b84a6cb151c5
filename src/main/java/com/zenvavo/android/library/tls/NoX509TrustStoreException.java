/*
 * Checked exception that ExpandableTrustmanager throws when building its trust managers fails,
 * carrying an optional message and cause.
 */
package com.zenvavo.android.library.tls;

public class NoX509TrustStoreException extends Exception {

	private static final long serialVersionUID = -9072889942108676541L;

	public NoX509TrustStoreException() {
		super();
	}

	public NoX509TrustStoreException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public NoX509TrustStoreException(String detailMessage) {
		super(detailMessage);
	}

	public NoX509TrustStoreException(Throwable throwable) {
		super(throwable);
	}

}
