/*
 * Carries one connect or login task's outcome back to the manager.
 */
package com.calletro.util.facebook.xmpp;

public class XMPPResponse {

	boolean didSucceed;
	Exception exception = null;
	
	RequestType requestType;
	public enum RequestType
	{
		CONNECT,
		LOGIN
	}
}
