/*
 * Keeps one static Context set by init, which CopytoClip uses to put plain text on the system
 * clipboard and show a short "Copied" toast.
 */
package com.PrideRen.MyExtractor;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

public class ContextUtils {

    public static Context context;

    public static void init(Context context) {
        ContextUtils.context = context;
    }

    /**
     * init must run first, since context stays null until then and getSystemService would throw.
     */
    public static void CopytoClip(String copyString) {

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("clipboard", copyString);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show();
    }
}
