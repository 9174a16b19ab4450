/*
 * Opens the More tab with a chosen plan stored in preferences and checks what it shows and starts.
 * The banner appears only on the free plan, the info row opens the terms page, and the invite row
 * opens a share chooser.
 */
package com.PrideRen;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.PrideRen.Activity.TermsConditions;
import com.PrideRen.Utils.SaveSharedPrefernces;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The More screen, reached through MainActivity's bar. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    static Activity openMore(String plan) {
        // The plan is stored before the launch so the More fragment reads it when it is built. As
        // the banner test shows, 0 is the free plan and 1 the paid one.
        new SaveSharedPrefernces().setIs_subscribed_to_paid_plan(RuntimeEnvironment.getApplication(), plan);
        Activity activity = AppStart.launch(new Intent(Intent.ACTION_MAIN));
        activity.findViewById(R.id.tab_more).performClick();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void freePlanShowsTheBannerAndPaidPlanDoesNot() {
        ViewGroup adView = openMore("0").findViewById(R.id.adView);
        assertEquals("Ad", ((TextView) adView.getChildAt(0)).getText().toString());
        // A second launch with plan 1 builds a new fragment, and its adView holds no child.
        assertEquals(0, ((ViewGroup) openMore("1").findViewById(R.id.adView)).getChildCount());
    }

    @Test
    public void infoRowOpensTheTerms() {
        Activity activity = openMore("0");
        activity.findViewById(R.id.rel_info).performClick();
        // Robolectric records the start instead of opening the activity, so the test builds
        // TermsConditions itself from the recorded intent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TermsConditions.class.getName(), started.getComponent().getClassName());
        Activity terms = Robolectric.buildActivity(TermsConditions.class, started).setup().get();
        assertTrue(AppStart.find(terms.getWindow().getDecorView(), terms.getString(R.string.terms_conditions)) != null);
    }

    @Test
    public void inviteRowSharesTheInviteText() {
        Activity activity = openMore("0");
        activity.findViewById(R.id.rel_invite_friend).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the send intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.PrideRen"));
    }
}
