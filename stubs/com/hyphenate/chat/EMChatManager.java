package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Hyphenate's chat manager: keeps every user's conversations in memory. A sent
 * message goes into the sender's conversation with the recipient and, unread, into the
 * recipient's conversation with the sender; the listeners hear that it was delivered.
 */
public class EMChatManager {
    private final EMClient client;
    private final Map<String, Map<String, EMConversation>> conversationsByUser = new HashMap<>();
    private final List<EMMessageListener> listeners = new ArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public synchronized void addMessageListener(EMMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** Would load the conversations from local storage; they are all in memory already. */
    public void loadAllConversations() {
    }

    /** The logged-in user's conversations by id (the peer's user name); empty when logged out. */
    public synchronized Map<String, EMConversation> getAllConversations() {
        String user = client.getCurrentUser();
        return user == null ? Collections.emptyMap() : new LinkedHashMap<>(conversations(user));
    }

    /** The logged-in user's conversation with the peer, made when missing if asked; null when logged out. */
    public synchronized EMConversation getConversation(String peer, EMConversation.EMConversationType type, boolean createIfNotExists) {
        String user = client.getCurrentUser();
        if (user == null || !createIfNotExists && !conversations(user).containsKey(peer)) {
            return null;
        }
        return conversation(user, peer);
    }

    public synchronized int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /** Sends the message from the logged-in user; ignored when logged out. */
    public void sendMessage(EMMessage message) {
        List<EMMessageListener> heard;
        synchronized (this) {
            String user = client.getCurrentUser();
            if (user == null) {
                return;
            }
            message.from = user;
            conversation(user, message.getTo()).add(message, false);
            if (!user.equals(message.getTo())) {
                conversation(message.getTo(), user).add(message, true);
            }
            heard = new ArrayList<>(listeners);
        }
        for (EMMessageListener listener : heard) {
            listener.onMessageDelivered(Collections.singletonList(message));
        }
    }

    private Map<String, EMConversation> conversations(String user) {
        Map<String, EMConversation> map = conversationsByUser.get(user);
        if (map == null) {
            map = new LinkedHashMap<>();
            conversationsByUser.put(user, map);
        }
        return map;
    }

    private EMConversation conversation(String user, String peer) {
        Map<String, EMConversation> map = conversations(user);
        EMConversation conversation = map.get(peer);
        if (conversation == null) {
            conversation = new EMConversation(peer);
            map.put(peer, conversation);
        }
        return conversation;
    }
}
