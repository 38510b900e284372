/*
 * Builds a one-line preview for a chat message from its type and attributes, using string
 * resources as labels for non-text types.
 */
package com.valvira.betteru.custom.format.chat;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.util.EMLog;
import com.valvira.betteru.R;

/**
 * common utils
 * 
 */
public class ChatMessageUtils {
    private static final String TAG = "CommonUtils";

    /**
     * 得到对话消息的摘要
     * @param message
     * @param context
     * @return
     */
    public static String getMessageSummary(EMMessage message, Context context){
        String summary = "";
        // Image, voice and video map to a fixed label, text is refined by attributes, and every
        // other type gives "".
        switch (message.getType()) {
        case IMAGE:
            summary = getString2(context, R.string.chat_msg_type_pic);
            break;
        case VOICE:
            summary = getString2(context, R.string.chat_msg_type_voice);
            break;
        case VIDEO:
            summary = getString2(context, R.string.chat_msg_type_video);
            break;
        case TXT:
            EMTextMessageBody messageBody = (EMTextMessageBody)message.getBody();
            // The call flags are checked before the big-expression flag, so a text carrying both
            // is labelled as a call, with the body text appended after the label.
            if(message.getBooleanAttribute(ChatConstants.KEY_VOICE_CALL, false)){
                summary = getString2(context, R.string.chat_msg_type_voice_call) + messageBody.getMessage();
            }else if(message.getBooleanAttribute(ChatConstants.KEY_VIDEO_CALL, false)){
                summary = getString2(context, R.string.chat_msg_type_video_call) + messageBody.getMessage();
            }else if(message.getBooleanAttribute(ChatConstants.KEY_BIG_EXPRESSION, false)){
                // A big expression with empty body text falls back to the dynamic-expression
                // label.
                if(!TextUtils.isEmpty(messageBody.getMessage())){
                    summary = messageBody.getMessage();
                }else{
                    summary = getString2(context, R.string.chat_msg_type_dynamic_expression);
                }
            } else{
                summary = messageBody.getMessage();
            }
            break;
        default:
        	// Other types are only logged; summary stays "".
        	EMLog.e(TAG, "error, unknow type");
            break;
        }
        
        return summary;
    }
    
    /**
     * Package-private shorthand for reading a string resource.
     */
    static String getString2(Context context, int resId){
        return context.getResources().getString(resId);
    }
}
