/*
 * A plain holder for one chat line, filled by its constructor; LocalFiles writes these five fields
 * to the history file and reads them back from it.
 */
package com.zenravex.sdk.model;

/**
 * One chat message. dir 0 received, 1 sent; timeText "" hides the time; state 3 sent, 4 failed.
 */
public class ChatMessage {
	public int dir;
	public String sender;
	public String timeText;
	public String content;
	public int state;

	public ChatMessage(int dir, String sender, String timeText, String content, int state) {
		this.dir = dir;
		this.sender = sender;
		this.timeText = timeText;
		this.content = content;
		this.state = state;
	}
}
