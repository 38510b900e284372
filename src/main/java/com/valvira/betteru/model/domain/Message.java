package com.valvira.betteru.model.domain;

import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * Serializable, so every field type, including notifyData, must be serializable too.
 */
public class Message implements Serializable{
    public JsonObject notifyData;
    public String news_type;
    public String news_url;
    public String news_title;
    public String news_img;
    public String news_value;
    public String news_msg;
    public String push_time;
}
