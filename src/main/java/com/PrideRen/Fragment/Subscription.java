/*
 * Shows the user's plan status and drives subscription purchase and restore through
 * BillingProcessor. Each time the view is built, it starts the billing library and posts a
 * "Canviewvideo" request. The response stores the renew date, monthly video limit and plan flag in
 * SaveSharedPrefernces, switches the status widgets between free, paid and expired layouts, and
 * installs a Subscribe handler that starts the purchase flow. When a purchase completes,
 * onProductPurchased stores today's date and flag "1", and Subscription_status posts them to the
 * server. On success it restarts MainActivity, and billing results reach the library only because
 * onActivityResult forwards them.
 */
package com.PrideRen.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.PrideRen.Activity.MainActivity;
import com.PrideRen.R;
import com.PrideRen.Utils.SaveSharedPrefernces;
import com.PrideRen.Utils.helper;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Subscription extends Fragment implements BillingProcessor.IBillingHandler{

    /**
     * Status widgets; CanViewVideo's response decides their text, colours and visibility.
     */
    TextView restore_purchase,manage_subscription,currently_active,renew_date,max_video_view;
    TextView free_subscription_active,paid_subscription_active,free;
    BillingProcessor bp;
    SaveSharedPrefernces ssp;
    /**
     * Activity captured in onCreateView and reused by the network callbacks, toasts and preference
     * calls.
     */
    Activity act;
    /**
     * Reset to 0 for each new view and set to 1 once a "Canviewvideo" response reports success.
     */
    int flag=0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.bv_player, container, false);
        ssp=new SaveSharedPrefernces();
        act=getActivity();
        restore_purchase=view.findViewById(R.id.restore_purchase);
        manage_subscription=view.findViewById(R.id.manage_subscription);
        currently_active=view.findViewById(R.id.currently_active);
        renew_date=view.findViewById(R.id.renew_date);
        free_subscription_active=view.findViewById(R.id.active_on_free);
        paid_subscription_active=view.findViewById(R.id.active_on_subscribe);
        max_video_view=view.findViewById(R.id.max_video_view);
        free=view.findViewById(R.id.free);
        // Hidden until the status response decides whether it reads "Subscribe" or "Currently
        // Active".
        currently_active.setVisibility(View.GONE);
        flag=0;
        // This fragment is registered as the billing handler, so purchase and error callbacks
        // arrive in the methods below; null is passed as the license key argument.
        bp = new BillingProcessor(getActivity(), null, this);
        bp.initialize();
        // flag was set to 0 just above, so the status request runs every time the view is built.
        if(flag==0)
        {
            CanViewVideo();
        }
        restore_purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("entering",">>>>");
                // Reloads owned purchases from the store into the library's cache, then asks for
                // transaction details of the same product id that the Subscribe buttons buy.
                bp.loadOwnedPurchasesFromGoogle();
                bp.getPurchaseTransactionDetails("com.seemcodersbv_player.purchase2");
            }
        });

        manage_subscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the subscription help page in whatever app handles ACTION_VIEW for that
                // URI.
                Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en"));
                startActivity(intent);
            }
        });


        return view;
    }

    /**
     * Nothing waits on initialization here; CanViewVideo is already started from onCreateView.
     */
    @Override
    public void onBillingInitialized() {

    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // The date uses the device's default time zone and is formatted as four-digit year, month
        // and day with dashes.
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(c);
        // Stored before Subscription_status runs, because its getParams reads subscribed_date back
        // from preferences when the request is sent.
        ssp.setSubscribed_date(act,formattedDate);
        ssp.setIs_subscribed_to_paid_plan(act,"1");
        Subscription_status();
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // handleActivityResult returns true when the result belongs to a billing flow; only other
        // results go to the default handling.
        if(! bp.handleActivityResult(requestCode, resultCode, data)){
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Billing errors change nothing on screen; the widgets keep the state CanViewVideo set.
     */
    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }

    public void Subscription_status()
    {
        // POST request; the form fields come from getParams, which Volley calls when the request
        // is sent.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,"http://api.example/bvplayer-online/apis/?token=YOUR_API_TOKEN",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response)
                    {
                        Log.d("subscription", response);
                        try {
                            JSONObject jObj = new JSONObject(response);
                            String result=jObj.getString("result");
                            // The comparison ignores case, so "Success" or "SUCCESS" also restart
                            // MainActivity; any other result shows nothing.
                            if(result.toLowerCase().equals("success"))
                            {
                                Intent intent=new Intent(act, MainActivity.class);
                                // Passes the integer extra "flag" = 4 to the new MainActivity.
                                intent.putExtra("flag",4);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            helper.Call_on_Error(act,"Subscriptionstatusupdate", e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // NoConnectionError is a subclass of NetworkError in Volley, so testing it
                        // first keeps it on the timeout message. Only the timeout, server and JSON
                        // failures are also reported through helper.Call_on_Error.
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            Toast.makeText(act, getResources().getString(R.string.time_out_error), Toast.LENGTH_LONG).show();
                            helper.Call_on_Error(act,"Subscriptionstatusupdate", "Time out Error");
                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(act, getResources().getString(R.string.auth_error), Toast.LENGTH_LONG).show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(act, getResources().getString(R.string.server_error), Toast.LENGTH_LONG).show();
                            helper.Call_on_Error(act,"Subscriptionstatusupdate", "Server Error");
                        } else if (error instanceof NetworkError) {
                            Toast.makeText(act, getResources().getString(R.string.networkError_Message), Toast.LENGTH_LONG).show();
                        } else if (error instanceof ParseError) {
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "Subscriptionstatusupdate");
                // The helper fields are static values read when the request is sent, not when it
                // is built.
                params.put("user_id", helper.user_id);
                // Always "1" because, within this class, this request is only built after a
                // purchase completes.
                params.put("is_subscribed_to_paid_plan", "1");
                params.put("subscribed_date", ssp.getSubscribed_date(act));
                params.put("country_short_name", helper.country_short_name);
                params.put("country_name", helper.country_name);
                params.put("device_type", "Android");
                Log.d("subscription_params", String.valueOf(params));
                return params;
            }
        };
        // Allows 250000 ms (250 s) per attempt, with Volley's default retry count and backoff
        // multiplier; CanViewVideo uses the same policy.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(250000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        helper.getRequestQueue(act).add(stringRequest);
    }
    public void CanViewVideo()
    {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,"http://api.example/bvplayer-online/apis/?token=YOUR_API_TOKEN",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response)
                    {
                        Log.d("CanViewvideo", response);
                        try {
                            JSONObject jObj = new JSONObject(response);
                            String result=jObj.getString("result");
                            // Starts null and is only filled when the response carries a
                            // "user_plan_details" object.
                            JSONObject user_plan_details = null;
                            if(result.toLowerCase().equals("success"))
                            {
                                flag=1;
                                // The renew date and limit are stored as the raw strings from the
                                // response, so other screens read them from preferences.
                                ssp.setRenew_plan_date(act,jObj.getString("renew_plan_date"));
                                ssp.setMax_video_view(act,jObj.getString("max_video_view"));
                                // For example, a max_video_view of "30" gives "Listen and Play 30
                                // Videos every month, Enjoy 30 Videos in background ...".
                                max_video_view.setText("Listen and Play "+jObj.getString("max_video_view")+" Videos every month, Enjoy "+jObj.getString("max_video_view")+" Videos in background video player even when app is minimized and device locked.");
                                if(jObj.has("user_plan_details"))
                                {
                                    user_plan_details=jObj.getJSONObject("user_plan_details");
                                    ssp.setIs_subscribed_to_paid_plan(act,user_plan_details.getString("is_subscribed_to_paid_plan"));
                                    Log.d("is_subscribed_to_paid_plan",">>>"+ssp.getIs_subscribed_to_paid_plan(act));
                                    ssp.setSubscribed_date(act,user_plan_details.getString("subscribed_date"));
                                }
                                currently_active.setVisibility(View.VISIBLE);
                                // The value "0" selects the free layout, with the renew date and a
                                // red Subscribe button; any other value selects the green
                                // "Currently Active" paid layout.
                                if(user_plan_details.getString("is_subscribed_to_paid_plan").equals("0")) {
                                    renew_date.setVisibility(View.VISIBLE);
                                    renew_date.setText("Free Plan Next Renew Date: "+jObj.getString("renew_plan_date"));
                                    free_subscription_active.setVisibility(View.VISIBLE);
                                    paid_subscription_active.setVisibility(View.GONE);
                                    currently_active.setBackgroundResource(R.drawable.shape_corner_red);
                                    currently_active.setText("Subscribe");
                                    currently_active.setTextColor(ContextCompat.getColor(act, R.color.white));


                                    currently_active.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Rechecks the stored flag at click time. After
                                            // onProductPurchased has stored "1", a further tap
                                            // does not start a second purchase.
                                            if(ssp.getIs_subscribed_to_paid_plan(act).equals("0"))
                                            {
                                                bp.subscribe(act,"com.seemcodersbv_player.purchase2", null);
                                            }
                                        }
                                    });
                                }
                                else
                                {
                                    renew_date.setVisibility(View.GONE);
                                    free_subscription_active.setVisibility(View.GONE);
                                    paid_subscription_active.setVisibility(View.VISIBLE);
                                    // The paid layout sets no click listener, so tapping the badge
                                    // does nothing unless an earlier listener is still attached.
                                    currently_active.setBackgroundResource(R.drawable.shape_corner);
                                    currently_active.setText("Currently Active");
                                    currently_active.setTextColor(ContextCompat.getColor(act, R.color.darkgreen));

                                }

                            }
                            else
                            {
                                // Any non-success result is shown as an expired plan, with
                                // "(Expired)" in red and a Subscribe button.
                                currently_active.setVisibility(View.VISIBLE);
                                free_subscription_active.setVisibility(View.VISIBLE);
                                free_subscription_active.setText("(Expired)");
                                free_subscription_active.setTextColor(ContextCompat.getColor(act, R.color.red));
                                currently_active.setBackgroundResource(R.drawable.shape_corner_red);
                                currently_active.setText("Subscribe");
                                currently_active.setTextColor(ContextCompat.getColor(act, R.color.white));
                                // max_video_view is read here too; if it is missing, getString
                                // throws and the catch below reports the error.
                                max_video_view.setText("Listen and Play "+jObj.getString("max_video_view")+" Videos every month, Enjoy "+jObj.getString("max_video_view")+" Videos in background video player even when app is minimized and device locked.");
                                currently_active.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Unlike the free-plan handler, this one starts the
                                        // purchase without checking the stored flag.
                                        bp.subscribe(act,"com.seemcodersbv_player.purchase2", null);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // JSON failures are reported under the action name "Canviewvideo", and
                            // the widgets keep their earlier state.
                            helper.Call_on_Error(act,"Canviewvideo", e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The same error mapping as Subscription_status: timeouts and missing
                        // connections share one message, and ParseError is ignored.
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            Toast.makeText(act, getResources().getString(R.string.time_out_error), Toast.LENGTH_LONG).show();
                            helper.Call_on_Error(act,"Canviewvideo", "Time Out Error");
                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(act, getResources().getString(R.string.auth_error), Toast.LENGTH_LONG).show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(act, getResources().getString(R.string.server_error), Toast.LENGTH_LONG).show();
                            helper.Call_on_Error(act,"Canviewvideo", "Server  Error");

                        } else if (error instanceof NetworkError) {
                            Toast.makeText(act, getResources().getString(R.string.networkError_Message), Toast.LENGTH_LONG).show();
                        } else if (error instanceof ParseError) {
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Only the action and user id are sent; the server answers with the plan data read
                // above.
                params.put("action", "Canviewvideo");
                params.put("user_id", helper.user_id);

                Log.d("viewVideo_params", String.valueOf(params));
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(250000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        helper.getRequestQueue(act).add(stringRequest);
    }
}
