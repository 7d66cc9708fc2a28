/*
 * A checked exception that wraps a root cause, logs it as soon as it is built, and stores the
 * cause's simple class name in type. Nested subclasses mark JSON parse, connection and Twitter
 * failures. The connection subclass also carries a status code.
 */
package com.calletro.util.exception;

import android.util.Log;

public class APException extends Exception {
	/**
	 * This is static, so every new instance overwrites it with its own runtime class name.
	 */
	public static String TAG;
	public String type;

	Throwable rootCause;
	
	public APException(Throwable rootExc) {
		super(rootExc);
		rootCause = rootExc;
		TAG = getClass().getSimpleName();
		if (rootCause != null) {
			this.type = rootCause.getClass().getSimpleName();
		    Log.e(TAG, "Exception " + rootCause.getClass().getSimpleName() + " " + rootCause.getMessage());
		} else {
			// With a null cause, the log says "Exception null" and type stays null.
			Log.e(TAG, "Exception " + rootCause);
		}
	}

	public Throwable getRootCause() {
		return rootCause;
	}
	
	public static class APJsonParseException extends APException {
		public APJsonParseException(Throwable parseException) {
			super(parseException);
		}
	}

	public static class APConnectionException extends APException {
		public static final int TIMEOUT_CODE = 999;

		/**
		 * Stays -1 when the constructor used is given no status code.
		 */
		int statusCode = -1;

		public APConnectionException(int statusCode) {
			super(new Exception("returned status code "+statusCode));
			this.statusCode = statusCode;
		}
		
		public APConnectionException(Throwable cause) {
			super(cause);
		}

		public APConnectionException(Throwable cause, int statusCode) {
			super(cause);
			this.statusCode = statusCode;
		}

		public int getStatusCode() {
			return statusCode;
		}
	}
	
	public static class APTwitterException extends APException {
		public APTwitterException(Throwable twitterException) {
			super(twitterException);		
		}
	}
}
