/*
 * Opens the messaging app with a prefilled text when execute runs.
 */
package com.melrerex.gzmetro.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the messaging app with a text filled in.
 */
public class SendSmsCommand extends Command {

    private final Context context;
    private final String message;

    public SendSmsCommand(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void execute() {
        // The smsto: address carries no number, so the user picks the recipient. The text travels
        // in the "sms_body" extra, and NEW_TASK lets a non-activity context start it.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", message);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
