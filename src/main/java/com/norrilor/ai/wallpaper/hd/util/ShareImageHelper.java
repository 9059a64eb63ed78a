package com.norrilor.ai.wallpaper.hd.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Shares a saved image through the app the user picks. */
public final class ShareImageHelper {

    private ShareImageHelper() {}

    static void startShareImageIntent(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets whichever app is picked read the URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
