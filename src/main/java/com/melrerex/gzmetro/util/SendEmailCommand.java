/*
 * Composes a mail through an Intent when execute is called; the constructors only store the
 * values, so nothing is checked until then. Without attachments it aims at mail apps through a
 * mailto: address, and with attachments it sends content URIs for the files.
 */
package com.melrerex.gzmetro.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

/**
 * Opens a mail app with subject, text, receivers and (optional) attached files filled in.
 */
public class SendEmailCommand extends Command {

    private final Context context;
    private final String subject;
    private final String content;
    private final String[] receivers;
    private final String[] attachments;

    public SendEmailCommand(Context context, String subject, String content, String[] receivers) {
        this(context, subject, content, receivers, null);
    }

    public SendEmailCommand(Context context, String subject, String content, String[] receivers, String[] attachments) {
        this.context = context;
        this.subject = subject;
        this.content = content;
        this.receivers = receivers;
        this.attachments = attachments;
    }

    @Override
    public void execute() {
        Intent intent;
        if (attachments == null || attachments.length == 0) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("application/octet-stream");
            ArrayList<Uri> uris = new ArrayList<>();
            for (String path : attachments) {
                // Each path becomes a content URI through the FileProvider whose authority is the
                // package name plus ".fileprovider". A path outside that provider's configured
                // folders makes getUriForFile throw.
                uris.add(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path)));
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            // The read grant lets the chosen app open those URIs.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        if (receivers != null) {
            intent.putExtra(Intent.EXTRA_EMAIL, receivers);
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        // FLAG_ACTIVITY_NEW_TASK is set on the chooser as well, because the context need not be an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, subject).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
