/*
 * Checked exception that carries any number of message strings as an array.
 */
package com.netease.mpay.exception;

public class MessageException extends Exception {

    private String[] messages;

    public MessageException(String... messages) {
        super();
        this.messages = messages;
    }

}
