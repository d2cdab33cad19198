/*
 * A message with id, title, date and content, all strings. It is Serializable, so it can be put
 * whole into an Intent or Bundle.
 */
package com.meldalor.vpn.entity;

import java.io.Serializable;

public class MessageInfo implements Serializable {
    private String id;
    private String title;
    private String date;
    private String content;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getContent() {
        return content;
    }
}
