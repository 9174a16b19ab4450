/*
 * Drives the whole app inside Robolectric from system properties. links (comma separated) picks
 * the VIEW intents to launch, steps lists the actions to run, seconds sets how long each one
 * settles, and shot names the PNG written at the end. launch and startAskedService act for the
 * system by starting MainActivity and then any service it asked for. The other tests share
 * waitFor, find and printTexts. report prints each state and follows launches within the app.
 */
package com.PrideRen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.PrideRen.Activity.ExoPlayerManager;
import com.PrideRen.Activity.MainActivity;
import com.PrideRen.MyExtractor.ContextUtils;
import com.PrideRen.Utils.AudioPlayerService;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (see README): launches the app under Robolectric, runs the given steps and prints what
 * the screen, the player and the notifications show; tests use its helpers to start the app alike.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Static so that every launch in one run talks to the same service, as the system keeps one
     * running service. report clears it once the service stops itself.
     */
    static ServiceController<AudioPlayerService> service;
    Activity current;
    /**
     * The toast printed last, compared by reference so that the same toast is not printed again
     * after every step.
     */
    CharSequence lastToast;

    /** Starts MainActivity as the system would, on a device with no app store to bind billing to. */
    public static Activity launch(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        // setup runs create, start and resume, so onCreate has already handled the intent's link
        // by the time this returns.
        Activity activity = Robolectric.buildActivity(MainActivity.class, intent.setClass(app, MainActivity.class)).setup().get();
        // Runs after the activity so that the service intent queued by play is already recorded.
        startAskedService();
        return activity;
    }

    /** Creates AudioPlayerService when the app asked for it, as the system would. */
    public static AudioPlayerService startAskedService() {
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The service is built only once. A later asked start, such as one from a second link,
        // only delivers another start command to it.
        if (asked != null && service == null) {
            service = Robolectric.buildService(AudioPlayerService.class, asked).create();
        }
        if (asked != null) {
            service.startCommand(0, 1);
        }
        return service == null ? null : service.get();
    }

    /** Lets the main looper and real time run until done holds or the time is up. */
    public static boolean waitFor(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            // Idling the main looper runs the tasks posted to it, such as player callbacks, which
            // Robolectric would otherwise hold back.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            // The sleep lets background threads make progress in real time between idles. A
            // supplier that always returns false, as start uses, waits the full time.
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    @Test
    public void start() throws Exception {
        long millis = 1000L * Integer.parseInt(System.getProperty("seconds", "5"));
        String links = System.getProperty("links", "");
        // Without links the app opens as from the launcher. With links each one is a separate
        // launch, and current ends on the last.
        if (links.isEmpty()) {
            current = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        }
        for (String link : links.isEmpty() ? new String[0] : links.split(",")) {
            current = launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }
        waitFor(() -> false, millis);
        report("start");
        String steps = System.getProperty("steps", "");
        for (String step : steps.isEmpty() ? new String[0] : steps.split(",")) {
            step(step);
            waitFor(() -> false, millis);
            report(step);
        }
        View root = current.getWindow().getDecorView();
        // Draws the final current screen into a bitmap the size of its decor view, which needs the
        // native graphics mode set on the class.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("shot", "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    void step(String step) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // ring and hangup set the call state the service watches. dismiss fires every
        // notification's delete intent, as a swipe would. copy:text copies text. Any other step
        // taps the shown view whose trimmed text equals it.
        if (step.equals("ring") || step.equals("hangup")) {
            shadowOf(telephony).setCallState(step.equals("ring") ? TelephonyManager.CALL_STATE_RINGING : TelephonyManager.CALL_STATE_IDLE);
        } else if (step.equals("dismiss")) {
            for (Notification notification : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
                notification.deleteIntent.send();
            }
        } else if (step.startsWith("copy:")) {
            ContextUtils.CopytoClip(step.substring(5));
        } else {
            View view = find(current.getWindow().getDecorView(), step);
            // The matched text is often a label inside a clickable row, so the walk climbs through
            // parents until it reaches one that takes clicks.
            while (view != null && !view.isClickable()) {
                view = (View) view.getParent();
            }
            if (view == null) {
                System.out.println("no shown view to tap with the text: " + step);
                return;
            }
            view.performClick();
        }
    }

    static View find(View view, String text) {
        // Depth-first in child order: it returns the first shown TextView, buttons included, whose
        // trimmed text matches exactly.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().trim().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            printTexts(((ViewGroup) view).getChildAt(i));
        }
    }

    void report(String after) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        // Drains every activity the screen started. One inside the app becomes the new current,
        // while others, such as a share chooser, are only printed.
        while ((started = shadowOf(current).getNextStartedActivity()) != null) {
            Intent shared = started.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("started: " + started.getAction() + " " + started.getDataString() + " " + started.getComponent() + " " + started.getExtras()
                    + (shared == null ? "" : " sharing: " + shared.getStringExtra(Intent.EXTRA_TEXT)));
            if (started.getComponent() != null && started.getComponent().getClassName().startsWith("com.PrideRen.")) {
                current = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
                waitFor(() -> false, 2000);
            }
        }
        AudioPlayerService running = startAskedService();
        // A service that stopped itself is destroyed and forgotten, so the next launch builds a
        // fresh one.
        if (running != null && shadowOf(running).isStoppedBySelf()) {
            service.destroy();
            service = null;
            System.out.println("AudioPlayerService stopped");
        }
        System.out.println("== after " + after + ": " + current.getClass().getSimpleName());
        printTexts(current.getWindow().getDecorView());
        if (ExoPlayerManager.mPlayer != null) {
            // Items are numbered from 1, so window 0 of two prints as item 1 of 2.
            System.out.println("player: item " + (ExoPlayerManager.mPlayer.getCurrentMediaItemIndex() + 1) + " of "
                    + ExoPlayerManager.mPlayer.getMediaItemCount() + ", play when ready " + ExoPlayerManager.mPlayer.getPlayWhenReady()
                    + ", state " + ExoPlayerManager.mPlayer.getPlaybackState());
        }
        for (Notification notification : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            System.out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE));
        }
        if (ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast() != lastToast) {
            lastToast = ShadowToast.getTextOfLatestToast();
            System.out.println("toast: " + lastToast);
        }
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard.hasPrimaryClip()) {
            System.out.println("clipboard: " + clipboard.getPrimaryClip().getItemAt(0).getText());
        }
    }
}
