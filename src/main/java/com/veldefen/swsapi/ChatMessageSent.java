/*
 * Holds one sent chat message, with its send time, recipient and text, all fixed at construction;
 * the alert tests read these from the chat list of a sent-messages response.
 */
package com.veldefen.swsapi;

/**
 * Plain value holder for one sent chat message.
 */
public class ChatMessageSent
{
	private long sentDate;

	private String chatTo;

	private String chatMessage;

	public ChatMessageSent(long sentDate, String chatTo, String chatMessage)
	{
		super();
		this.sentDate = sentDate;
		this.chatTo = chatTo;
		this.chatMessage = chatMessage;
	}

	public long getSentDate()
	{
		return sentDate;
	}

	public String getChatTo()
	{
		return chatTo;
	}

	public String getChatMessage()
	{
		return chatMessage;
	}

	public String toString()
	{
		return "Chat " + chatMessage + " sent to " + chatTo;
	}

}
