/*
 * Records one sent SMS: a send time as a long, the target number, the sender name and the message
 * text, all set by the constructor and replaceable through setters.
 */
package com.veldefen.swsapi;

public class SMSSentWrapper
{
	private long sentDate;

	private String SMSPhoneNumber;

	private String SMSFromName;

	private String SMSMessage;

	public SMSSentWrapper(long sentDate, String SMSPhoneNumber, String SMSFromName, String SMSMessage)
	{
		super();
		this.sentDate = sentDate;
		this.SMSPhoneNumber = SMSPhoneNumber;
		this.SMSFromName = SMSFromName;
		this.SMSMessage = SMSMessage;
	}

	
	
	
	public long getSentDate()
	{
		return sentDate;
	}




	public void setSentDate(long sentDate)
	{
		this.sentDate = sentDate;
	}




	public String getSMSPhoneNumber()
	{
		return SMSPhoneNumber;
	}




	public void setSMSPhoneNumber(String sMSPhoneNumber)
	{
		SMSPhoneNumber = sMSPhoneNumber;
	}




	public String getSMSFromName()
	{
		return SMSFromName;
	}




	public void setSMSFromName(String sMSFromName)
	{
		SMSFromName = sMSFromName;
	}




	public String getSMSMessage()
	{
		return SMSMessage;
	}




	public void setSMSMessage(String sMSMessage)
	{
		SMSMessage = sMSMessage;
	}




	public String toString()
	{
		// Builds a one-line summary that leaves out sentDate; null fields appear as the text null.
		return "SMS " + SMSMessage + " sent to " + SMSPhoneNumber + " from " + SMSFromName;
	}

}
