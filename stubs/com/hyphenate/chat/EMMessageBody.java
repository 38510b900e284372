package com.hyphenate.chat;

/** Stand-in for Hyphenate's message body. */
public abstract class EMMessageBody {
}
