/*
 * A checked exception for storage failures that can carry an HTTP status. The status is set after
 * construction with setStatusCode, since no constructor takes it.
 */
package com.zenvavo.android.library.storage;

/**
 * Raised when loading or saving data fails. For HTTP failures the status code of the answer is
 * attached; it stays 0 otherwise.
 */
public class StorageException extends Exception {

	/**
	 * A fixed value keeps serialized instances compatible across builds.
	 */
	private static final long serialVersionUID = -4218770385128316451L;

	private int statusCode;

	public StorageException() {
		super();
	}

	public StorageException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public StorageException(String detailMessage) {
		super(detailMessage);
	}

	public StorageException(Throwable throwable) {
		super(throwable);
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

}
