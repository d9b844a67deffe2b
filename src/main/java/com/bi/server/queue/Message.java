/*
 * Mutable queue entry: a type tag, a count and text content.
 */
package com.bi.server.queue;

public class Message
{
    public MessageType type;
    public int count;
    public String content;

    public enum MessageType
    {
        SCHEDULE, COUNT
    }
}
