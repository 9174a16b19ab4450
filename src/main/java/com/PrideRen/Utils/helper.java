/*
 * Holds app-wide state in public static fields that any class can read or change, plus one lazily
 * created Volley request queue. Call_on_Error builds a form POST to Apis.api_url with the action
 * "Send_error_report", the failing API action and a message, then queues it on the shared queue.
 * The response is only checked to see whether it parses as JSON. Network failures show a localized
 * toast chosen by the error type. Because the fields are static, their values last for the whole
 * process and are shared by every screen.
 */
package com.PrideRen.Utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.PrideRen.R;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class helper  {
   /**
    * These defaults apply only until some screen assigns a value; nothing here resets them except
    * visible_on, which AudioPlayerService clears.
    */
   public static String thumb_url ="";
   public static String country_short_name = "";
   public static String country_name ="";
   public static String user_id ="";
   public static String url = "";
   public static String title ="";
   public static int tab_status =0;
   public static int first_time =0;
   public static int call_for_update =0;
   public static int call_for_payment_dialog =0;
   public static String search_gener ="";
   public static int comes_from_gener =0;
   public static int comes_from_playlist =0;
   public static String visible_on ="";
   /**
    * Left uninitialised, so it starts at 0 like any static int.
    */
   public static int pos ;

   private static RequestQueue requestQueue;




    public helper()
    {

    }

    /** The one request queue that the app's requests share, started on the first call. */
    public static RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            // The application context is used so the long-lived queue keeps no reference to an
            // activity passed in.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public static void Call_on_Error(final Context context, final String api_action, final String message) {
        StringRequest request = new StringRequest(Request.Method.POST,Apis.api_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Error", response);
                try {
                    // The parsed object is discarded; this only logs a stack trace when the body
                    // is not valid JSON.
                    new JSONObject(response);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeout and no-connection share one message; the order matters because
                // NoConnectionError is a subclass of NetworkError and would otherwise be caught
                // below.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(context, context.getResources().getString(R.string.time_out_error), Toast.LENGTH_LONG).show();

                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(context, context.getResources().getString(R.string.auth_error), Toast.LENGTH_LONG).show();

                } else if (error instanceof ServerError) {
                    Toast.makeText(context, context.getString(R.string.server_error), Toast.LENGTH_LONG).show();

                } else if (error instanceof NetworkError) {
                    Toast.makeText(context, context.getString(R.string.networkError_Message), Toast.LENGTH_LONG).show();
                } else if (error instanceof ParseError) {
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("action", "Send_error_report");
                params.put("api_action", api_action);
                params.put("message", message);

                Log.d("Error_params", String.valueOf(params));
                return params;
            }

        };
        // Sets a 250000 ms timeout with Volley's default retry count and backoff; with one retry
        // and a multiplier of 1, the retry waits 250000 + 250000 × 1 = 500000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(250000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue(context).add(request);
    }
}
