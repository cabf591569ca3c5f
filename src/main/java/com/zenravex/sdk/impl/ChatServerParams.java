/*
 * Holds a chat server's host, port and label together with the ChatController that owns them.
 */
package com.zenravex.sdk.impl;

public class ChatServerParams
{
    public String host;
    public int port;
    public String label;

    final ChatController owner;


    public ChatServerParams(ChatController owner)
    {
	this.owner = owner;
    }
}
