/*
 * Shows the chat SDK's conversations that hold at least one message, with the most recent last
 * message on top, and rebuilds the whole list on each load. The activity is on the event bus from
 * onCreate to onDestroy, so a MsgChatRefreshEvent runs the same load as onResume.
 */
package com.valvira.betteru.aoperation.consult.chat

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.hyphenate.chat.EMClient
import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseActivity
import com.valvira.betteru.custom.adapter.ConversationAdapter
import com.valvira.betteru.custom.util.EventBusUtils
import com.valvira.betteru.model.event.MsgChatRefreshEvent
import kotlinx.android.synthetic.main.activity_chat_conversation_list.*
import org.greenrobot.eventbus.Subscribe

/**
 * 我的消息: the chat conversations that hold messages, the latest first. The list is read again
 * on every resume and whenever a message arrives or is sent (MsgChatRefreshEvent).
 */
class ChatConversationListActivity : BaseActivity() {

    /**
     * Filled only by loadConversations, which clears it first, so repeated loads never duplicate
     * rows.
     */
    private lateinit var conversationAdapter: ConversationAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_conversation_list)
        setTransparentStatusBar()
        initBackButton()
        setTitleText("我的消息")
        EventBusUtils.registerIfNeeded(this)
        recyclerview_list.layoutManager = LinearLayoutManager(this)
        conversationAdapter = ConversationAdapter(this)
        recyclerview_list.adapter = conversationAdapter
    }

    override fun onResume() {
        super.onResume()
        loadConversations()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregisterIfNeeded(this)
    }

    @Subscribe
    fun onMsgChatRefresh(event: MsgChatRefreshEvent) {
        loadConversations()
    }

    private fun loadConversations() {
        // Conversations with zero messages are dropped first. This means lastMessage is read only
        // for conversations that have at least one message. Sorting by its msgTime in descending
        // order puts the newest chat first.
        val conversations = EMClient.getInstance().chatManager().allConversations.values
                .filter { it.allMsgCount != 0 }
                .sortedByDescending { it.lastMessage.msgTime }
        conversationAdapter.clear()
        // The empty text is set only when nothing is left after the filter. The addAll call below
        // then adds no rows.
        if (conversations.isEmpty()) {
            conversationAdapter.setEmptyText("暂无消息")
            conversationAdapter.setShowEmpty(true)
        }
        conversationAdapter.addAll(conversations)
    }
}
