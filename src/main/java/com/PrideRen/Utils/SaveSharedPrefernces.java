/*
 * Reads and writes five string values in the private preference file "BvPlayer". Every getter and
 * setter takes a Context and reopens that file, so the class holds no state that calls rely on.
 * Getters return "" when a key has never been written. Setters store the value with commit, which
 * writes synchronously on the calling thread. All values are strings, including dates, flags and
 * counts, so callers must format and parse them themselves.
 */
package com.PrideRen.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SaveSharedPrefernces   {
    /**
     * Overwritten by each call, so it only holds the handle from the most recent access.
     */
    SharedPreferences sharedPreferences;
    /**
     * File name shared by every accessor; changing it makes all earlier stored values unreachable.
     */
    private static final String PREF_NAME = "BvPlayer";
    /**
     * Key constants; each pair of getter and setter must use the same key, or reads will miss what
     * was written.
     */
    private static final String ISFIRSTTIME = "isfirsttime";
    private static final String renew_plan_date = "renew_plan_date";
    private static final String is_subscribed_to_paid_plan = "is_subscribed_to_paid_plan";
    private static final String subscribed_date = "subscribed_date";
    private static final String max_video_view = "max_video_view";


    public SaveSharedPrefernces()
    {

    }

    public String getIsfirsttime(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // The second argument is the fallback, so a missing key reads as "" rather than null.
        return sharedPreferences.getString(ISFIRSTTIME,"");
    }

    public void setIsfirsttime(Context context, String storedVal) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(ISFIRSTTIME, storedVal);
        // commit returns whether the write succeeded, but the result is discarded, so a failed
        // write goes unnoticed.
        edit.commit();
    }

    public String getRenew_plan_date(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(renew_plan_date,"");
    }
    public void setRenew_plan_date(Context context, String storedVal) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(renew_plan_date, storedVal);
        edit.commit();
    }

    public String getIs_subscribed_to_paid_plan(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(is_subscribed_to_paid_plan,"");
    }
    public void setIs_subscribed_to_paid_plan(Context context, String storedVal) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(is_subscribed_to_paid_plan, storedVal);
        edit.commit();
    }


    public String getSubscribed_date(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(subscribed_date,"");
    }
    public void setSubscribed_date(Context context, String storedVal) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(subscribed_date, storedVal);
        edit.commit();
    }

    public String getMax_video_view(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // The count is kept as text, so a caller needs to parse it and handle the "" case before
        // doing arithmetic.
        return sharedPreferences.getString(max_video_view,"");
    }
    public void setMax_video_view(Context context, String storedVal) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(max_video_view, storedVal);
        edit.commit();
    }
}
