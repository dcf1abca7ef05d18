package com.peldevo.bonus.bean;

/**
 * Posted on the EventBus to ask the host screen for a tab: "withdraw" or "invite".
 */
public class MessageEvent {

    private String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
