/*
 * Holds shared keys and codes for chat screens: intent extra names, chat type numbers and names of
 * message attributes.
 */
package com.valvira.betteru.custom.format.chat;

public class ChatConstants {

    public static final String EXTRA_CHAT_TYPE = "chatType";
    public static final String EXTRA_USER_ID = "userId";

    // 单聊
    public static final int CHAT_TYPE_SINGLE = 1;
    // 群聊
    public static final int CHAT_TYPE_GROUP = 2;
    //聊天室
    public static final int CHAT_TYPE_CHATROOM = 3;

    /**
     * ext attributes
     */
    public static final String KEY_VOICE_CALL = "is_voice_call";
    /**
     * Boolean message attributes; ChatMessageUtils reads the voice call, video call and
     * big-expression flags to label previews.
     */
    public static final String KEY_VIDEO_CALL = "is_video_call";
    public static final String KEY_MESSAGE_RECALL = "message_recall";
    public static final String KEY_BIG_EXPRESSION = "em_is_big_expression";
    public static final String KEY_EXPRESSION_ID = "em_expression_id";

    // @ 功能
    public static final String KEY_AT_LIST = "em_at_list";
    /**
     * Value for the @ list that stands for everyone.
     */
    public static final String AT_ALL = "ALL";

}
