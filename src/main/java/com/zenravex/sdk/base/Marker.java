package com.zenravex.sdk.base;

/**
 * 标记接口
 */
public interface Marker
{
}
