/*
 * Holds one mail message's recipients, subject, body and HTML flag in public fields, all set by
 * its constructor.
 */
package com.calletro.util.mail;

public class MailData
{
	public String[] recipients = null;
	public String subject = null;
	public String body = null;
	public boolean isHTML = false;
	
	public MailData(String[] recipients, String subject, String body, boolean isHTML)
	{
		this.recipients = recipients;
		this.subject = subject;
		this.body = body;
		this.isHTML = isHTML;
	}
}
