/*
 * Wraps a billing response code with a readable message. The constructor always substitutes or
 * appends IabHelper's description of the code, and isSuccess compares the code only against the OK
 * constant.
 */
package com.calletro.billing.v3.util;

/**
 * Result of an in-app billing operation: a response code and a message. Code 0 (BILLING_RESPONSE_RESULT_OK)
 * is success, anything else a failure.
 */
public class IabResult {
	int mResponse;
	String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		// A null or blank message such as "  " falls back to the code's description alone. Any
		// other message gets that description appended in parentheses.
		if (message == null || message.trim().length() == 0) {
			mMessage = IabHelper.getResponseDesc(response);
		} else {
			mMessage = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
		}
	}

	public int getResponse() { return mResponse; }
	public String getMessage() { return mMessage; }
	public boolean isSuccess() { return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK; }
	public boolean isFailure() { return !isSuccess(); }
	public String toString() { return "IabResult: " + getMessage(); }
}
