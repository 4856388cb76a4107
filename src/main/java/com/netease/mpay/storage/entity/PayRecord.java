package com.netease.mpay.storage.entity;

/**
 * The last pay of a guest on this device: its order and whether it went through.
 */
public class PayRecord {
    public String orderId;
    /**
     * A null orderId is not kept: once stored, it reads back as no record.
     */
    public boolean paid;
}
