/*
 * Message-center entry holding an id, its text and a creation time, exposed only through getters.
 */
package com.zenlabex.bustracker.model;

import java.util.Date;

/**
 * One entry of the user's message center.
 */
public class Message {

    /**
     * This class has no setters, so all three fields stay null unless filled from outside it.
     */
    private String messageId;
    private String message;
    private Date createdDate;

    public Message() {
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageId() {
        return messageId;
    }
}
