/*
 * Checks the launcher screen through AppStart.launch. It opens on Subscription, and the two tab
 * views swap the container's fragment each way. Once the activity has initialized ContextUtils,
 * copying puts the text on the clipboard.
 */
package com.PrideRen;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.PrideRen.Fragment.More;
import com.PrideRen.Fragment.Subscription;
import com.PrideRen.MyExtractor.ContextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensOnSubscriptionAndTheBarSwapsTheScreens() {
        FragmentActivity activity = (FragmentActivity) AppStart.launch(new Intent(Intent.ACTION_MAIN));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Subscription);
        activity.findViewById(R.id.tab_more).performClick();
        // The replace transaction is committed asynchronously, so the main looper must idle before
        // the container holds the new fragment.
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof More);
        activity.findViewById(R.id.tab_subscription).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Subscription);
    }

    @Test
    public void copyAfterTheStartPutsTheTextOnTheClipboard() {
        FragmentActivity activity = (FragmentActivity) AppStart.launch(new Intent(Intent.ACTION_MAIN));
        // Called after launch because MainActivity.onCreate is where ContextUtils gets its
        // context.
        ContextUtils.CopytoClip("file:///music/one.wav");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("file:///music/one.wav", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // CopytoClip also shows a Copied toast, which is read back as Robolectric's latest toast.
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    }
}
