/*
 * Carries one alert definition: a trigger condition, a lifetime in days, and per-channel recipient
 * and message text for SMS, email, Yahoo, Skype and MSN, plus a trigger time, order type, previous
 * owner and push-device string. The three constructors differ in what they fill: one takes a known
 * ID, one also takes the previous owner and trigger time, and one leaves the ID unset for an alert
 * not yet stored. writeNewAllertMessage puts the condition, lifetime, channel fields and trigger
 * time on a DataOutputStream in a fixed order, and writeCompleteAlertMessage prefixes the ID to
 * that same layout, so the reading side must consume fields in exactly this order.
 */
package com.veldefen.swsapi;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 
 * A wrapper class for alerts to or from the
 * server in a 'stable' way.
 * 
 *
 */
public class AlertWrapper 
{
	/**
	 * -1 marks an alert with no ID yet; the ID-less constructor leaves it at this value, and
	 * writeCompleteAlertMessage would send -1 as is.
	 */
	private int alertID = -1;
	private String alertCondition = null;
	private int daysToLive = -1;
	private String smsPhoneNumber = null;
	private String smsFromName = null;
	private String smsMessage = null;
	private String emailAddress = null;
	private String emailFrom = null;
	private String emailSubject = null;
	private String emailContent = null;
	private String yahooID = null;
	private String yahooMessage = null;
	private String skypeID = null;
	private String skypeMessage = null;
	private String msnID = null;
	private String msnMessage = null;
	/**
	 * Stays 0 unless the constructor that takes a trigger date or setTriggerDate fills it; it is
	 * written at the end of every serialized message either way.
	 */
	private long triggerDate=0;
	
	/**
	 * Set by every constructor but never written by the two serializing methods nor shown by
	 * toString.
	 */
	private String orderType = null;
	/**
	 * Only the constructor that also takes a trigger date sets it and there is no setter, so
	 * objects built any other way return null here.
	 */
	private String previousOwner;
	
	/**
	 * Filled only through setPushDevices; no constructor, toString or write method touches it.
	 */
	private String pushDevices=null;
	/**
	 * Constructor.
	 * 
	 * Creates an AlertWrapper with a known alert ID.
	 */
	public AlertWrapper(int alertID, String alertCondition, int daysToLive, String smsPhoneNumber,
	 					String smsFromName, String smsMessage, String emailAddress, String emailFrom,
	 					String emailSubject, String emailContent, String yahooID, String yahooMessage,
	 					String skypeID, String skypeMessage, String msnID, String msnMessage,String orderType)
	 					{
		this.alertID = alertID;
		this.alertCondition = alertCondition;
		this.daysToLive = daysToLive;
		this.smsPhoneNumber = smsPhoneNumber;
		this.smsFromName = smsFromName;
		this.smsMessage = smsMessage;
		this.emailAddress = emailAddress;
		this.emailFrom = emailFrom;
		this.emailSubject = emailSubject;
		this.emailContent = emailContent;
		this.yahooID = yahooID;
		this.yahooMessage = yahooMessage;
		this.skypeID = skypeID;
		this.skypeMessage = skypeMessage;
		this.msnID = msnID;
		this.msnMessage = msnMessage;
		this.orderType = orderType;
	 }

	 /**
	  * The only constructor that sets previousOwner and triggerDate; the others leave them null
	  * and 0.
	  */
	 public AlertWrapper(int alertID, String previousOwner,
				String alertCondition, int daysToLive, String smsPhoneNumber,
				String smsFromName, String smsMessage, String emailAddress,
				String emailFrom, String emailSubject, String emailContent,
				String yahooID, String yahooMessage, String skypeID,
				String skypeMessage, String msnID, String msnMessage,
				long triggerDate, String orderType) {
			super();
			this.alertID = alertID;
			this.previousOwner = previousOwner;
			this.alertCondition = alertCondition;
			this.daysToLive = daysToLive;
			this.smsPhoneNumber = smsPhoneNumber;
			this.smsFromName = smsFromName;
			this.smsMessage = smsMessage;
			this.emailAddress = emailAddress;
			this.emailFrom = emailFrom;
			this.emailSubject = emailSubject;
			this.emailContent = emailContent;
			this.yahooID = yahooID;
			this.yahooMessage = yahooMessage;
			this.skypeID = skypeID;
			this.skypeMessage = skypeMessage;
			this.msnID = msnID;
			this.msnMessage = msnMessage;
			this.triggerDate= triggerDate;
			this.orderType = orderType;
		}

	/**
	 * For an alert not yet known to the server: alertID keeps its -1 default and triggerDate stays
	 * 0, which suits writeNewAllertMessage, since that omits the ID.
	 */
	public AlertWrapper (String alertCondition, int daysToLive, String smsPhoneNumber,
				        	    String smsFromName, String smsMessage, String emailAddress, String emailFrom,
				        	    String emailSubject, String emailContent, String yahooID, String yahooMessage,
				        	    String skypeID, String skypeMessage, String msnID, String msnMessage,String orderType)
					 	{
			this.alertCondition = alertCondition;
			this.daysToLive = daysToLive;
			this.smsPhoneNumber = smsPhoneNumber;
			this.smsFromName = smsFromName;
			this.smsMessage = smsMessage;
			this.emailAddress = emailAddress;
			this.emailFrom = emailFrom;
			this.emailSubject = emailSubject;
			this.emailContent = emailContent;
			this.yahooID = yahooID;
			this.yahooMessage = yahooMessage;
			this.skypeID = skypeID;
			this.skypeMessage = skypeMessage;
			this.msnID = msnID;
			this.msnMessage = msnMessage;
			this.orderType = orderType;
		 }
	
	
	public int getAlertID() {
		return alertID;
	}

	public void setAlertID(int alertID) {
		this.alertID = alertID;
	}

	public String getAlertCondition() {
		return alertCondition;
	}

	public void setAlertCondition(String alertCondition) {
		this.alertCondition = alertCondition;
	}

	public int getDaysToLive() {
		return daysToLive;
	}

	public void setDaysToLive(int daysToLive) {
		this.daysToLive = daysToLive;
	}

	public String getSmsPhoneNumber() {
		return smsPhoneNumber;
	}

	public void setSmsPhoneNumber(String smsPhoneNumber) {
		this.smsPhoneNumber = smsPhoneNumber;
	}

	public String getSmsFromName() {
		return smsFromName;
	}

	public void setSmsFromName(String smsFromName) {
		this.smsFromName = smsFromName;
	}

	public String getSmsMessage() {
		return smsMessage;
	}

	public void setSmsMessage(String smsMessage) {
		this.smsMessage = smsMessage;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getEmailFrom() {
		return emailFrom;
	}

	public void setEmailFrom(String emailFrom) {
		this.emailFrom = emailFrom;
	}

	public String getEmailSubject() {
		return emailSubject;
	}

	public void setEmailSubject(String emailSubject) {
		this.emailSubject = emailSubject;
	}

	public String getEmailContent() {
		return emailContent;
	}

	public void setEmailContent(String emailContent) {
		this.emailContent = emailContent;
	}

	public String getYahooID() {
		return yahooID;
	}

	public void setYahooID(String yahooID) {
		this.yahooID = yahooID;
	}

	public String getYahooMessage() {
		return yahooMessage;
	}

	public void setYahooMessage(String yahooMessage) {
		this.yahooMessage = yahooMessage;
	}

	public String getSkypeID() {
		return skypeID;
	}

	public void setSkypeID(String skypeID) {
		this.skypeID = skypeID;
	}

	public String getSkypeMessage() {
		return skypeMessage;
	}

	public void setSkypeMessage(String skypeMessage) {
		this.skypeMessage = skypeMessage;
	}
	
	/**
	 * Lists the ID, condition, lifetime and the thirteen channel fields one per line; triggerDate,
	 * orderType, previousOwner and pushDevices are left out, and null fields appear as the text
	 * null.
	 */
	public String toString()
	{
	    StringBuffer str = new StringBuffer();
	    str.append("alert ID:" + getAlertID() + "\n");
	    str.append("alert condition:" + getAlertCondition() + "\n");
	    str.append("DTL:" + getDaysToLive() + "\n");
	    str.append("sms phone number:" + getSmsPhoneNumber() + "\n");
	    str.append("sms from:" + getSmsFromName() + "\n");
	    str.append("sms message:" + getSmsMessage() + "\n");
	    str.append("email address:" + getEmailAddress() + "\n");
	    str.append("email from:" + getEmailFrom() + "\n");
	    str.append("email subject:" + getEmailSubject() + "\n");
	    str.append("email content:" + getEmailContent() + "\n");
	    str.append("yahoo id:" + getYahooID() + "\n");
	    str.append("yahoo message:" + getYahooMessage() + "\n");
	    str.append("skype id:" + getSkypeID() + "\n");
	    str.append("skype message:" + getSkypeMessage() + "\n");
	    str.append("msn id:" + getMsnID() + "\n");
	    str.append("msn message:" + getMsnMessage() + "\n");
	    return str.toString();
	}

	/**
	 * @return the msnID
	 */
	public String getMsnID() {
		return msnID;
	}

	/**
	 * @param msnID the msnID to set
	 */
	public void setMsnID(String msnID) {
		this.msnID = msnID;
	}

	/**
	 * @return the msnMessage
	 */
	public String getMsnMessage() {
		return msnMessage;
	}

	/**
	 * @param msnMessage the msnMessage to set
	 */
	public void setMsnMessage(String msnMessage) {
		this.msnMessage = msnMessage;
	}
	
	/**
	 * Write a Alert message to server.
	 * 
	 * Alert ID should NOT be written.
	 * 
	 * @param out
	 * @throws IOException
	 */
	public void writeNewAllertMessage(DataOutputStream out) throws IOException
	{
		// DataOutputStream.writeUTF throws NullPointerException for a null string, so every string
		// field read here must be non-null before writing; each string also carries a two-byte
		// length prefix and must encode to at most 65535 bytes.
		out.writeUTF(getAlertCondition());
		// The lifetime goes as a four-byte int between the condition and the SMS fields; after it
		// come thirteen UTF strings in SMS, email, Yahoo, Skype, MSN order.
		out.writeInt(getDaysToLive());
		out.writeUTF(getSmsPhoneNumber());
		out.writeUTF(getSmsFromName());
		out.writeUTF(getSmsMessage());
		out.writeUTF(getEmailAddress());
		out.writeUTF(getEmailFrom());
		out.writeUTF(getEmailSubject());
		out.writeUTF(getEmailContent());
		out.writeUTF(getYahooID());
		out.writeUTF(getYahooMessage());
		out.writeUTF(getSkypeID());
		out.writeUTF(getSkypeMessage());
		out.writeUTF(getMsnID());
		out.writeUTF(getMsnMessage());
		// The trigger time closes the message as an eight-byte long, sent even when it is still 0.
		out.writeLong(getTriggerDate());
	}
	
	
	/**
	 * Write a Alert message to server.
	 * 
	 * Alert ID should be included
	 * 
	 * @param out
	 * @throws IOException
	 */
	public void writeCompleteAlertMessage(DataOutputStream out) throws IOException
	{
		// The ID is written first as a four-byte int, so after it the bytes are identical to a
		// new-alert message; for example an alert with ID 42 starts with 00 00 00 2A followed by
		// the condition string.
		out.writeInt(alertID);
		writeNewAllertMessage(out);
	}

	/**
	 * @return the triggerDate
	 */
	public long getTriggerDate() {
		return triggerDate;
	}

	/**
	 * @param triggerDate the triggerDate to set
	 */
	public void setTriggerDate(long triggerDate) {
		this.triggerDate = triggerDate;
	}

	/**
	 * @return the previousOwner
	 */
	public String getPreviousOwner() {
		return previousOwner;
	}

	public String getOrderType()
	{
		return orderType;
	}

	public void setOrderType(String orderType)
	{
		this.orderType = orderType;
	}

	public void setPushDevices(String pushDevices)
	{
		this.pushDevices=pushDevices;
	}

	public String getPushDevices()
	{
		return pushDevices;
	}

	

	

}
