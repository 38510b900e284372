package com.igexin.sdk.message;

/** Stand-in for Getui's command-result message (the app reads none of its fields). */
public class GTCmdMessage {
}
