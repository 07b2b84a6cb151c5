/*
 * A StorageException subtype whose four constructors hand message and cause straight to
 * StorageException, letting callers catch this case on its own.
 */
package com.zenvavo.android.library.storage;

public class CorrectException extends StorageException {

	private static final long serialVersionUID = 3208081960113918584L;

	public CorrectException() {
		super();
	}

	public CorrectException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public CorrectException(String detailMessage) {
		super(detailMessage);
	}

	public CorrectException(Throwable throwable) {
		super(throwable);
	}

}
