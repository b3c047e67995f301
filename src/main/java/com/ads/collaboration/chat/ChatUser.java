/*
 * Carries one user id with two flags, selected and read-only, set at construction and changeable
 * through setters. ChatHelper passes lists of these from ThreadSubscriptions straight to its
 * callers.
 */
package com.ads.collaboration.chat;

public class ChatUser {

    private String userId;
    private boolean isSelected;
    private boolean isReadonly;

    public ChatUser(String userId, boolean isSelected, boolean isReadonly) {
        this.userId = userId;
        this.isSelected = isSelected;
        this.isReadonly = isReadonly;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isIsReadonly() {
        return isReadonly;
    }

    public void setIsReadonly(boolean isReadonly) {
        this.isReadonly = isReadonly;
    }
}
