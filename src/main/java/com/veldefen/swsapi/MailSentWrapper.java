/*
 * Holds one sent mail, with its send time, sender, recipient, subject and body, all fixed at
 * construction; the alert tests cast entries of a sent-messages response to this type.
 */
package com.veldefen.swsapi;

/**
 * Plain value holder for one sent mail.
 */
public class MailSentWrapper
{
	private long sentDate;

	private String mailFrom;

	private String mailTo;

	private String mailSubject;

	private String mailBody;

	public MailSentWrapper(long sentDate, String mailFrom, String mailTo, String mailSubject, String mailBody)
	{
		super();
		this.sentDate = sentDate;
		this.mailFrom = mailFrom;
		this.mailTo = mailTo;
		this.mailSubject = mailSubject;
		this.mailBody = mailBody;
	}

	public long getSentDate()
	{
		return sentDate;
	}

	public String getMailFrom()
	{
		return mailFrom;
	}

	public String getMailTo()
	{
		return mailTo;
	}

	public String getMailSubject()
	{
		return mailSubject;
	}

	public String getMailBody()
	{
		return mailBody;
	}

	/**
	 * This includes the body as well, so the whole mail shows in one line.
	 */
	public String toString()
	{
		return "Mail " + mailSubject + " sent to " + mailTo + " from " + mailFrom + ": " + mailBody;
	}

}
