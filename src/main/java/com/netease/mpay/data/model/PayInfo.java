package com.netease.mpay.data.model;

/**
 * The pay details of a channel (ChannelDetail); the server sends none for the channels here.
 */
public class PayInfo {
}
