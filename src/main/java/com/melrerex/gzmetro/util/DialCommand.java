/*
 * A Command that opens the dialer with a number filled in; ACTION_DIAL only fills the number and
 * never places the call itself.
 */
package com.melrerex.gzmetro.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the dialer with a phone number filled in.
 */
public class DialCommand extends Command {

    private final Context context;
    private final String number;

    public DialCommand(Context context, String number) {
        this.context = context;
        this.number = number;
    }

    @Override
    public void execute() {
        // Spaces are removed, so "12 34" is dialed as "1234"; a null number opens an empty dialer.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (number == null ? "" : number.replace(" ", ""))));
        // NEW_TASK lets a context that is not an activity, such as the application, start the
        // dialer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
