/*
 * Keeps one outgoing notification as two strings, the topic and the already built JSON body, so it
 * can be stored and sent later unchanged.
 */
package com.jalnono.eccore.model;

/**
 * A chat push notification queued while offline: the topic it goes to and its JSON body.
 */
public class MessageToSend {

    String topic;
    String body;

    public MessageToSend(String topic, String body) {
        this.topic = topic;
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    public String getTopic() {
        return topic;
    }
}
