package com.utils;

public class ChatMessage {
	String senderName,receiverName,messageText,timestamp;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	String type;
	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getMessageText() {
		return messageText;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setMessageText(String messageText) {
		this.messageText = messageText;
	}


	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
