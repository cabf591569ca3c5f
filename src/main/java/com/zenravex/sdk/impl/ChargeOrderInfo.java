package com.zenravex.sdk.impl;

public class ChargeOrderInfo
{
    public String orderId;
    public int type;
    public String orderName;

    final ChatController owner;


    public ChargeOrderInfo(ChatController owner)
    {
	this.owner = owner;
    }
}
