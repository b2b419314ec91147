package com.meldeza.android.welink.wechat.model;

/**
 * The status part of a chat server reply.
 */
public class BaseResponse {
}
