/*
 * Collects the mail, SMS and chat messages sent for alerts of one request, keeping each kind in
 * its own Vector.
 */
package com.veldefen.swsapi.responses;

import com.veldefen.swsapi.ChatMessageSent;
import com.veldefen.swsapi.MailSentWrapper;
import com.veldefen.swsapi.SMSSentWrapper;

import java.util.Vector;

public class GetSentAlertMessagesResponse extends GeneralResponse {

	private int requestID;
	private Vector mailSent = new Vector();
	private Vector smsSent = new Vector();
	private Vector chatSent = new Vector();
	
	public GetSentAlertMessagesResponse(int requestID) {
		super(GeneralResponse. RESPONSE_GET_SENT_ALERT_MESSAGES);
		this.requestID = requestID;
	}

	/**
	 * The getters return the live Vectors, and getMailsNumber counts mail only.
	 */
	public Vector getMailSent(){return mailSent;}
	public int getMailsNumber(){return mailSent.size();}
	public void addMail(MailSentWrapper mail){mailSent.add(mail);}
	/**
	 * Setters accept any Vector and replace the stored one, so later add calls append to the new
	 * Vector; only the add methods restrict the element types.
	 */
	public void setMailSent(Vector mailSent) {this.mailSent = mailSent;}
	
	public Vector  getSmsSent() {return smsSent;}
	public void setSmsSent(Vector smsSent) {this.smsSent = smsSent;}
	public void addSMS(SMSSentWrapper sms){smsSent.add(sms);}
	
	public Vector  getChatSent() {return chatSent;}
	public void setChatSent(Vector chatSent) {this.chatSent = chatSent;}
	public void addChat(ChatMessageSent chat){chatSent.add(chat);}


	public int getRequestID(){return requestID;}

}
