package com.ads.collaboration.chat;

import lombok.Data;

/** A chat topic (thread) on a project or mapping, as the chat pane lists it. */
@Data
public class ChatThread {

	private int threadId;
	private String threadName;
	private String threadDescription;
	private int objectId;
	private int objectTypeId;
	private String createdBy;
	private String createdDateTime;
	private String archived;
	private String muteFlag;
	private int unreadCount;
}
