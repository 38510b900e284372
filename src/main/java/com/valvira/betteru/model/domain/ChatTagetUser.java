/*
 * Holder of a chat target's id, nickname and avatar, all set through the only constructor.
 */
package com.valvira.betteru.model.domain;

public class ChatTagetUser {

    public String targetUserId;
    public String userNick;
    public String avatar;

    public ChatTagetUser(String targetUserId, String userNick, String avatar) {
        this.targetUserId = targetUserId;
        this.userNick = userNick;
        this.avatar = avatar;
    }
}
