package com.valvira.betteru.aoperation.consult.chat

import android.os.Bundle

import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMMessage
import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseActivity
import com.valvira.betteru.custom.format.AppUtils
import com.valvira.betteru.custom.format.chat.ChatConstants
import com.valvira.betteru.custom.util.EventBusUtils
import com.valvira.betteru.custom.util.UserSessionUtils
import com.valvira.betteru.model.event.MsgChatRefreshEvent

/**
 * 单聊基类: the Hyphenate conversation with the user in the "userId" extra. A chat with the
 * signed-in user is refused. Messages go through the chat client, and incoming ones are taken
 * while the screen is open.
 */
abstract class ChatActivity : BaseActivity() {

    protected var toChatUserId = ""
    protected lateinit var conversation: EMConversation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toChatUserId = intent.getStringExtra(ChatConstants.EXTRA_USER_ID)
        if (toChatUserId == UserSessionUtils.getCurrentUser(this).userId) {
            AppUtils.showToast(this, R.string.Cant_chat_with_yourself)
            finish()
            return
        }
        conversation = EMClient.getInstance().chatManager()
                .getConversation(toChatUserId, EMConversation.EMConversationType.Chat, true)
        conversation.markAllMessagesAsRead()
        initChatView()
        EMClient.getInstance().chatManager().addMessageListener(messageListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        EMClient.getInstance().chatManager().removeMessageListener(messageListener)
    }

    /** Sets up the screen once the conversation is open. */
    protected abstract fun initChatView()

    /** The conversation's messages changed: one was sent or received. */
    protected abstract fun onMessagesChanged()

    protected fun sendTextMessage(content: String) {
        val message = EMMessage.createTxtSendMessage(content, toChatUserId)
        EMClient.getInstance().chatManager().sendMessage(message)
        onMessagesChanged()
        // The conversation list shows the last message of each chat.
        EventBusUtils.postEvent(MsgChatRefreshEvent())
    }

    private val messageListener = object : EMMessageListener {

        override fun onMessageReceived(messages: List<EMMessage>) {
            runOnUiThread {
                // Messages from this peer are read here, so they do not count as unread.
                if (messages.any { it.from == toChatUserId }) {
                    conversation.markAllMessagesAsRead()
                    onMessagesChanged()
                }
            }
        }

        override fun onCmdMessageReceived(messages: List<EMMessage>) {
        }

        override fun onMessageRead(messages: List<EMMessage>) {
        }

        override fun onMessageDelivered(messages: List<EMMessage>) {
        }

        override fun onMessageRecalled(messages: List<EMMessage>) {
        }

        override fun onMessageChanged(message: EMMessage, change: Any) {
        }
    }
}
