/*
 * Stand-in for the CCB pay SDK's SyncMessageReminder (com.ccb.ccbnetpay, not served): hands a
 * message to the listener when run (on the thread that runs it).
 */
package com.ccb.ccbnetpay.util;

public class SyncMessageReminder implements Runnable {

    public interface OnSyncMessageReceivedListener {
        void receivedMessage(int what, String message);
    }

    private final int mWhat;
    private final String mMessage;
    private final OnSyncMessageReceivedListener mListener;

    public SyncMessageReminder(int what, String message, OnSyncMessageReceivedListener listener) {
        mWhat = what;
        mMessage = message;
        mListener = listener;
    }

    @Override
    public void run() {
        if (mListener != null) {
            mListener.receivedMessage(mWhat, mMessage);
        }
    }
}
