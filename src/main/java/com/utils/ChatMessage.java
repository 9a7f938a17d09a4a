package com.utils;

public class ChatMessage {
	String messageId,senderId,messageText,timestamp;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	String type;
	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getMessageText() {
		return messageText;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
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
