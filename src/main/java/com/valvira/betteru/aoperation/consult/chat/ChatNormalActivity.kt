package com.valvira.betteru.aoperation.consult.chat

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.valvira.betteru.R
import com.valvira.betteru.action.LoginGate
import com.valvira.betteru.action.UserInfoCallback
import com.valvira.betteru.custom.format.chat.ChatMessageUtils
import kotlinx.android.synthetic.main.activity_chat.*

/**
 * 私聊页面: the messages of the conversation, oldest first, with a box to send text. The peer's
 * messages sit on the left with the avatar, one's own on the right.
 */
class ChatNormalActivity : ChatActivity() {

    private lateinit var messageAdapter: MessageAdapter
    private var peerIcon: String? = null

    override fun initChatView() {
        setContentView(R.layout.activity_chat)
        setTransparentStatusBar()
        initBackButton()
        // Replaced by the nickname once it arrives.
        setTitleText(toChatUserId)
        recyclerview_list.layoutManager = LinearLayoutManager(this)
        messageAdapter = MessageAdapter()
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
            peerIcon = userInfo.iconUrl
            messageAdapter.notifyDataSetChanged()
        })
    }

    override fun onMessagesChanged() {
        messageAdapter.notifyDataSetChanged()
        if (messageAdapter.itemCount > 0) {
            recyclerview_list.scrollToPosition(messageAdapter.itemCount - 1)
        }
    }

    private inner class MessageAdapter : RecyclerView.Adapter<MessageViewHolder>() {

        override fun getItemCount(): Int = conversation.allMessages.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
            return MessageViewHolder(LayoutInflater.from(this@ChatNormalActivity).inflate(R.layout.item_chat_message, parent, false))
        }

        override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
            val message = conversation.allMessages[position]
            holder.message.text = ChatMessageUtils.getMessageSummary(message, this@ChatNormalActivity)
            if (message.from == toChatUserId) {
                holder.layout.gravity = Gravity.START
                holder.avatar.visibility = View.VISIBLE
                holder.avatar.setImageURI(peerIcon)
            } else {
                holder.layout.gravity = Gravity.END
                holder.avatar.visibility = View.GONE
            }
        }
    }

    private class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val layout: LinearLayout = itemView.findViewById(R.id.layout_item)
        val avatar: SimpleDraweeView = itemView.findViewById(R.id.iv_avatar)
        val message: TextView = itemView.findViewById(R.id.tv_message)
    }
}
