package com.igexin.sdk.message;

/** Stand-in for Getui's pass-through message: carries the payload bytes sent by the push server. */
public class GTTransmitMessage {
    private byte[] payload;

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }
}
