/*
 * Feeds an array of pay channels to a grid as rows. Each row shows the channel's name and an icon
 * picked by its payment id, and the row id is that same payment id. Rows are ChargeItemView
 * instances built with the owning ChargeView and its context, and are reused when the grid hands
 * one back.
 */
package com.zenravex.sdk.charge;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenravex.sdk.model.PayChannelList;
import com.zenravex.sdk.net.ResourceLoader;

class ChargeAdapter extends BaseAdapter
{

	/**
	 * Supplies the context used to build rows and load icons.
	 */
	final ChargeView owner;

	private PayChannelList items[];

	public ChargeAdapter(ChargeView chargeView, PayChannelList channels[])
	{
		super();
		owner = chargeView;
		// The array is stored as passed, not copied, so later changes to it show up in the grid.
		items = channels;
	}

	public int getCount()
	{
		return items.length;
	}

	public Object getItem(int i)
	{
		return items[i];
	}

	public long getItemId(int i)
	{
		// Two channels sharing a payment id also share an item id.
		return items[i].paymentId;
	}

	public View getView(int i, View view, ViewGroup viewgroup)
	{
		ChargeItemView tileView;
		// The cast assumes any recycled view came from this adapter.
		tileView = (ChargeItemView) view;
		if (view == null)
			tileView = new ChargeItemView(owner, owner.context);
		// Each bind overwrites the title, so a recycled row shows the current channel's name.
		tileView.titleView.setText(items[i].paymentName);
		// 按支付渠道选择图标
		int paymentId = items[i].paymentId;
		// The icon is reset on every call, so a recycled row never keeps the previous icon.
		// Unknown ids get kuai.png.
		if (paymentId == 13)
		{
			tileView.iconView
					.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable(
							owner.context, "zhifubao.png"));
		}
		else if (paymentId == 15)
		{
			tileView.iconView
					.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable(
							owner.context, "yinlian.png"));
		}
		else if (paymentId == 14)
		{
			tileView.iconView
					.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable(
							owner.context, "caifutong.png"));
		}
		else if (paymentId == 3)
		{
			tileView.iconView
					.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable(
							owner.context, "yidong.png"));
		}
		else if (paymentId == 6)
		{
			tileView.iconView
					.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable(
							owner.context, "liangtong.png"));
		}
		else if (paymentId == 17)
		{
			tileView.iconView
					.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable(
							owner.context, "huafei.png"));
		}
		else
		{
			tileView.iconView
					.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable(
							owner.context, "kuai.png"));
		}
		return tileView;
	}
}
