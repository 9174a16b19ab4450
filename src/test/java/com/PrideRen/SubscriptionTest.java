/*
 * Runs a local API server in a separate JVM on a free port for each test and routes the app's HTTP
 * traffic to it as a proxy. The tests check what the Subscription screen shows for the free, paid,
 * expired and wrong-token cases, that error reports arrive, and that the manage link opens store
 * help. The server's console output is collected so tests can check what it received.
 */
package com.PrideRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.PrideRen.Fragment.Subscription;
import com.PrideRen.Utils.SaveSharedPrefernces;
import com.PrideRen.Utils.helper;
import com.android.volley.NetworkDispatcher;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Subscription screen against the web API stand-in, started for each test on a free port. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    Process server;
    /**
     * Copy-on-write because the reader thread appends while test threads stream over the list.
     */
    final List<String> output = new CopyOnWriteArrayList<>();
    final SaveSharedPrefernces ssp = new SaveSharedPrefernces();

    void startServer(String... settings) throws Exception {
        int port;
        // Binding port 0 picks a free port. The socket closes before the server starts so the
        // server can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // The JDK's java launcher runs the single-file ApiServer.java source directly. Extra
        // settings follow the port as arguments.
        List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "stubs/api/ApiServer.java", "" + port));
        command.addAll(Arrays.asList(settings));
        server = new ProcessBuilder(command).redirectErrorStream(true).start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(server.getInputStream()));
        // readLine blocks until the server prints its first line, so the app is not launched
        // before the server has spoken.
        output.add(reader.readLine());
        new Thread(() -> reader.lines().forEach(output::add)).start();
        // The JVM proxy properties send the app's HTTP requests to the local server, whatever host
        // they name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
    }

    @After
    public void stopServer() {
        // server stays null in tests that start no server, such as
        // manageSubscriptionOpensTheStoreHelp.
        if (server != null) {
            server.destroy();
        }
    }

    static TextView shownPlan(Activity activity) throws Exception {
        TextView currentlyActive = activity.findViewById(R.id.currently_active);
        // Waits up to 20 seconds for currently_active to be shown before any of its text is
        // checked.
        assertTrue(AppStart.waitFor(currentlyActive::isShown, 20000));
        return currentlyActive;
    }

    @Test
    public void freePlanShowsRenewDateAndRedSubscribe() throws Exception {
        startServer();
        Activity activity = AppStart.launch(new Intent(Intent.ACTION_MAIN));
        TextView currentlyActive = shownPlan(activity);
        // The renew date is the first day of the following month in yyyy-MM-dd form: any day of
        // one month gives the 1st of the next.
        String renew = LocalDate.now().withDayOfMonth(1).plusMonths(1).toString();
        assertEquals("Subscribe", currentlyActive.getText().toString());
        assertEquals(R.drawable.shape_corner_red, shadowOf(currentlyActive.getBackground()).getCreatedFromResId());
        assertEquals("Free Plan Next Renew Date: " + renew, ((TextView) activity.findViewById(R.id.renew_date)).getText().toString());
        assertTrue(activity.findViewById(R.id.active_on_free).isShown());
        assertEquals(renew, ssp.getRenew_plan_date(activity));
        // The free plan stores 50 as the maximum number of video views.
        assertEquals("50", ssp.getMax_video_view(activity));
        // No app store here: Subscribe leaves the plan unpaid.
        currentlyActive.performClick();
        assertEquals("0", ssp.getIs_subscribed_to_paid_plan(activity));
    }

    @Test
    public void completedPurchaseStoresThePaidPlanAndRestartsOnIt() throws Exception {
        startServer();
        FragmentActivity activity = (FragmentActivity) AppStart.launch(new Intent(Intent.ACTION_MAIN));
        shownPlan(activity);
        ((Subscription) activity.getSupportFragmentManager().findFragmentById(R.id.container))
                .onProductPurchased("com.seemcodersbv_player.purchase2", null);
        assertEquals("1", ssp.getIs_subscribed_to_paid_plan(activity));
        assertEquals(LocalDate.now().toString(), ssp.getSubscribed_date(activity));
        Intent[] restart = new Intent[1];
        assertTrue(AppStart.waitFor(() -> (restart[0] = shadowOf(activity).getNextStartedActivity()) != null, 20000));
        // The restart carries flag 4, and relaunching with that same intent shows the paid state.
        assertEquals(4, restart[0].getIntExtra("flag", 0));
        Activity again = AppStart.launch(restart[0]);
        TextView currentlyActive = again.findViewById(R.id.currently_active);
        // The relaunched screen updates its text once the API replies, so the test waits for it.
        assertTrue(AppStart.waitFor(() -> currentlyActive.getText().toString().equals("Currently Active"), 20000));
        assertTrue(again.findViewById(R.id.active_on_subscribe).isShown());
        assertEquals(ContextCompat.getColor(again, R.color.darkgreen), currentlyActive.getCurrentTextColor());
    }

    @Test
    public void noViewsLeftShowsExpired() throws Exception {
        // With the settings YOUR_API_TOKEN and 0, the server's reply makes the free-plan label
        // read (Expired).
        startServer("YOUR_API_TOKEN", "0");
        Activity activity = AppStart.launch(new Intent(Intent.ACTION_MAIN));
        TextView currentlyActive = shownPlan(activity);
        assertEquals("(Expired)", ((TextView) activity.findViewById(R.id.active_on_free)).getText().toString());
        assertEquals("Subscribe", currentlyActive.getText().toString());
    }

    @Test
    public void wrongTokenGivesTheAuthToast() throws Exception {
        // A token other than the one the app sends brings the auth_error toast.
        startServer("OTHER_TOKEN");
        Activity activity = AppStart.launch(new Intent(Intent.ACTION_MAIN));
        String authError = activity.getString(R.string.auth_error);
        assertTrue(AppStart.waitFor(() -> authError.equals(ShadowToast.getTextOfLatestToast()), 20000));
    }

    @Test
    public void errorReportReachesTheApi() throws Exception {
        startServer();
        helper.Call_on_Error(RuntimeEnvironment.getApplication(), "Canviewvideo", "broken reply");
        helper.Call_on_Error(RuntimeEnvironment.getApplication(), "Canviewvideo", "broken reply");
        // Each report prints one line on the server, so two calls must give exactly two matching
        // lines.
        assertTrue(AppStart.waitFor(() -> output.stream().filter("error report: api_action=Canviewvideo message=broken reply"::equals).count() == 2, 20000));
        // All reports share one queue: its four network threads, however many reports are sent.
        assertEquals(4, Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count());
    }

    @Test
    public void manageSubscriptionOpensTheStoreHelp() {
        // Needs no server: the manage link opens a VIEW intent on the Google Play help site.
        Activity activity = AppStart.launch(new Intent(Intent.ACTION_MAIN));
        activity.findViewById(R.id.manage_subscription).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertTrue(started.getDataString().startsWith("https://support.google.com/googleplay/"));
    }
}
