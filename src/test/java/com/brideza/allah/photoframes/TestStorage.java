/*
 * Helpers for external storage and sharing. reset wipes target/sdcard and points Robolectric's
 * external storage at it, jpeg writes solid-colour pictures there, and sentStream reads back the
 * file a share chooser sent. Tests call reset first, since jpeg writes to whatever external
 * storage is current.
 */
package com.brideza.allah.photoframes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Paths;

/**
 * One external storage folder for every test: FileProvider caches the roots it has read per
 * authority, so a per-test folder would fall outside the cached root.
 */
final class TestStorage {
    static File reset() {
        // Resolved against the working directory, so every test gets the same absolute folder.
        File root = Paths.get("target", "sdcard").toAbsolutePath().toFile();
        delete(root);
        root.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        // Read back through Environment so callers build paths the way the app sees them.
        return Environment.getExternalStorageDirectory();
    }

    static String jpeg(String name, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps the solid colour close to exact after decoding.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file.getPath();
    }

    /** The stream of the ACTION_SEND chooser that the activity started last. */
    static Uri sentStream(Activity activity) {
        // Consumes the next started activity, so call this once per share.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    private static void delete(File file) {
        // listFiles is null for a plain or missing file, which ends the recursion; children go
        // first because a directory must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
