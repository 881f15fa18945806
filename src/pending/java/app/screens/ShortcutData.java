/*
 * Mutable holder for a launcher shortcut: application, icon, labels, intents, extras and rank. It
 * has no behaviour of its own.
 */
package app.screens;

import android.app.Application;
import android.content.Intent;
import android.os.PersistableBundle;

import androidx.core.graphics.drawable.IconCompat;

public final class ShortcutData {

    public Application application;

    public IconCompat icon;

    public String label;

    public String shortLabel;

    public String longLabel;

    public Intent[] intents;

    public PersistableBundle extras;

    public int rank;

}
