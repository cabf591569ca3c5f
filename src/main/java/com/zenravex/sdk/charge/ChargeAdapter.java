package com.zenravex.sdk.charge;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenravex.sdk.model.PayChannelList;
import com.zenravex.sdk.net.ResourceLoader;

/**
 * Backs the payment grid. items must be non-null, since getCount reads its length.
 */
class ChargeAdapter extends BaseAdapter
{

	final ChargeView owner;

	private PayChannelList items[];

	public ChargeAdapter(ChargeView chargeView, PayChannelList aitem[])
	{
		super();
		owner = chargeView;
		items = aitem;
	}

	public int getCount()
	{
		return items.length;
	}

	public Object getItem(int i)
	{
		Object paytiemobject = items[i];
		return paytiemobject;
	}

	/**
	 * Ids are paymentId values, which reach the grid's item-click listener.
	 */
	public long getItemId(int i)
	{
		return items[i].paymentId;
	}

	public View getView(int i, View view, ViewGroup viewgroup)
	{
		ChargeItemView paytileview;
		// Recycled views come from this method, so the cast to ChargeItemView holds.
		paytileview = (ChargeItemView) view;
		if (view == null)
			paytileview = new ChargeItemView(owner, owner.context);
		paytileview.titleView.setText(items[i].paymentName);
		// 按支付渠道选择图标
		int paymentId = items[i].paymentId;
		// The icon is reset on every call, so a recycled row never keeps the previous icon.
		// Unknown ids get kuai.png.
		if (paymentId == 13)
		{
			paytileview.iconView
					.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable(
							owner.context, "zhifubao.png"));
		}
		else if (paymentId == 15)
		{
			paytileview.iconView
					.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable(
							owner.context, "yinlian.png"));
		}
		else if (paymentId == 14)
		{
			paytileview.iconView
					.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable(
							owner.context, "caifutong.png"));
		}
		else if (paymentId == 3)
		{
			paytileview.iconView
					.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable(
							owner.context, "yidong.png"));
		}
		else if (paymentId == 6)
		{
			paytileview.iconView
					.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable(
							owner.context, "liangtong.png"));
		}
		else if (paymentId == 17)
		{
			paytileview.iconView
					.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable(
							owner.context, "huafei.png"));
		}
		else
		{
			paytileview.iconView
					.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable(
							owner.context, "kuai.png"));
		}
		return paytileview;
	}
}
