package com.valvira.betteru.aoperation.consult.chat

import android.support.v7.widget.LinearLayoutManager

import com.valvira.betteru.R
import com.valvira.betteru.action.LoginGate
import com.valvira.betteru.action.UserInfoCallback
import com.valvira.betteru.custom.adapter.MessageAdapter
import kotlinx.android.synthetic.main.activity_chat.*

/**
 * 私聊页面: the messages of the conversation, oldest first, with a box to send text. The peer's
 * messages sit on the left with the avatar, one's own on the right.
 */
class ChatNormalActivity : ChatActivity() {

    private lateinit var messageAdapter: MessageAdapter

    override fun initChatView() {
        setContentView(R.layout.activity_chat)
        setTransparentStatusBar()
        initBackButton()
        // Replaced by the nickname once it arrives.
        setTitleText(toChatUserId)
        recyclerview_list.layoutManager = LinearLayoutManager(this)
        messageAdapter = MessageAdapter(this, toChatUserId)
        recyclerview_list.adapter = messageAdapter
        onMessagesChanged()
        tv_send.setOnClickListener {
            val content = et_message.text.toString()
            if (content.trim().isNotEmpty()) {
                sendTextMessage(content)
                et_message.setText("")
            }
        }
        // The peer's name and avatar come from the app server.
        LoginGate.fetchUserInfo(this, toChatUserId, UserInfoCallback { userInfo ->
            setTitleText(userInfo.nickName)
            messageAdapter.setPeerIcon(userInfo.iconUrl)
            messageAdapter.notifyDataSetChanged()
        })
    }

    override fun onMessagesChanged() {
        messageAdapter.setItems(conversation.allMessages)
        if (messageAdapter.itemCount > 0) {
            recyclerview_list.scrollToPosition(messageAdapter.itemCount - 1)
        }
    }
}
