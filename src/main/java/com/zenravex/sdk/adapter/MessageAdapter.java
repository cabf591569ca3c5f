/*
 * Every getView call builds a new row and ignores convertView, so nothing from a message shown
 * earlier carries over. A row is a vertical stack: an optional time label, the sender name for
 * agent messages, then a line with an optional failure note and the content bubble. The list is
 * not copied, so the controller calls notifyDataSetChanged after changing it.
 */
package com.zenravex.sdk.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenravex.sdk.model.ChatMessage;
import com.zenravex.sdk.net.DimenUtil;

import java.util.List;

/**
 * Rows of the customer-service chat over the controller's live list of ChatMessages: agent
 * messages (dir 0) on the left under the agent's name, the user's own (dir 1) on the right, a
 * centred time label when the item has one, and "发送失败" beside a message that failed (state 4).
 */
public class MessageAdapter extends BaseAdapter {

	private final Context context;
	private final List items;

	public MessageAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMessage item = (ChatMessage) items.get(position);
		int pad = DimenUtil.dipToPx(context, 5);
		// Any dir other than 1 is drawn as an agent message.
		boolean own = item.dir == 1;

		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		row.setPadding(pad * 2, pad, pad * 2, pad);
		// The row's gravity pushes all stacked children to the right for the user's messages and
		// to the left otherwise.
		row.setGravity(own ? Gravity.RIGHT : Gravity.LEFT);

		if (!TextUtils.isEmpty(item.timeText)) {
			TextView time = new TextView(context);
			time.setText(item.timeText);
			time.setTextSize(12);
			time.setTextColor(0xFF999999);
			time.setGravity(Gravity.CENTER);
			row.addView(time, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		// The user's own messages never show a sender name.
		if (!own && !TextUtils.isEmpty(item.sender)) {
			TextView name = new TextView(context);
			name.setText(item.sender);
			name.setTextSize(12);
			name.setTextColor(0xFF525252);
			row.addView(name, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		LinearLayout line = new LinearLayout(context);
		line.setGravity(Gravity.CENTER_VERTICAL);
		// Added before the content, so the note sits to the left of the bubble.
		if (item.state == 4) {
			TextView failed = new TextView(context);
			failed.setText("发送失败");
			failed.setTextSize(12);
			failed.setTextColor(0xFFE53935);
			failed.setPadding(0, 0, pad, 0);
			line.addView(failed);
		}
		TextView content = new TextView(context);
		content.setText(item.content);
		content.setTextSize(16);
		content.setTextColor(0xFF333333);
		content.setPadding(pad * 2, pad, pad * 2, pad);
		GradientDrawable bubble = new GradientDrawable();
		// The corner radius is twice the 5dp unit in pixels, the same as the bubble's side
		// padding.
		bubble.setCornerRadius(pad * 2);
		// Green bubble for the user, white for the agent.
		bubble.setColor(own ? 0xFFB4E47C : 0xFFFFFFFF);
		content.setBackgroundDrawable(bubble);
		line.addView(content);
		row.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return row;
	}
}
