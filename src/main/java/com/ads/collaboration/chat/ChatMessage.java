/*
 * Holds one chat message as four strings: id, content, author and creation time, all set by the
 * constructor and changeable through setters. ChatHelper reads the author, time and content when
 * it renders a topic as an HTML email or a plain-text transcript. The time stays text and is never
 * parsed here.
 */
package com.ads.collaboration.chat;

public class ChatMessage {

    private String chatMessageId;
    private String chatMessageContent;
    private String createdBy;
    private String createdDateTime;

    public String getChatMessageId() {
        return chatMessageId;
    }

    public String getChatMessageContent() {
        return chatMessageContent;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setChatMessageId(String chatMessageId) {
        this.chatMessageId = chatMessageId;
    }

    public void setChatMessageContent(String chatMessageContent) {
        this.chatMessageContent = chatMessageContent;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    /**
     * Arguments come in field order: id, content, author, then time.
     */
    public ChatMessage(String ChatMessageId, String ChatMessageContent, String CreatedBy, String CreatedDateTime) {
        this.chatMessageId = ChatMessageId;
        this.chatMessageContent = ChatMessageContent;
        this.createdBy = CreatedBy;
        this.createdDateTime = CreatedDateTime;
    }
}
