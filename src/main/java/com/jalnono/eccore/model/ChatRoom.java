/*
 * Holds one chat room's identity, its two participants, its kind and its latest message in a
 * mutable bean. Each getter and setter pair defines one stored child name. The five-argument
 * constructor sets every field at once, and the setters change one field at a time, so a room can
 * be built in one call or adjusted afterwards.
 */
package com.jalnono.eccore.model;

/**
 * A chat room as written to Firebase with setValue under rooms/{eventId}/{userId}/{id}. The getters
 * give the child names that the readers use: id, sender, receiver, type and lastMessage. type is
 * "dialog", "organizer", "group" or "". lastMessage may be null.
 */
public class ChatRoom {

    private String id;
    private String sender;
    private String receiver;
    private ChatMessage lastMessage;
    private String type;

    /**
     * No argument is checked. A null for any of them is kept as given, and a null lastMessage
     * stays null until setLastMessage is called.
     */
    public ChatRoom(String id, String sender, String receiver, ChatMessage lastMessage, String type) {
        this.id = id;
        this.sender = sender;
        this.receiver = receiver;
        this.lastMessage = lastMessage;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public ChatMessage getLastMessage() {
        return lastMessage;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getSender() {
        return sender;
    }

    public String getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastMessage(ChatMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setType(String type) {
        this.type = type;
    }
}
