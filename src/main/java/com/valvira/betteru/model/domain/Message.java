/*
 * Holds message fields as strings plus a Gson JsonObject, and carries that object through Java
 * serialization as its JSON text because the field itself is transient.
 */
package com.valvira.betteru.model.domain;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Serializable; notifyData is written out as its JSON text, the other fields as they are.
 */
public class Message implements Serializable{
    public transient JsonObject notifyData;
    public String news_type;
    public String news_url;
    public String news_title;
    public String news_img;
    public String news_value;
    public String news_msg;
    public String push_time;

    /**
     * Writes the default fields first, then the JSON text or null; readObject must read them back
     * in this same order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(notifyData == null ? null : notifyData.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String json = (String) in.readObject();
        // Null text restores a null object; any other text is parsed and must be a JSON object.
        notifyData = json == null ? null : new JsonParser().parse(json).getAsJsonObject();
    }
}
