/*
 * Builds the More screen: it inflates the layout, shows a banner ad only when the stored paid-plan
 * flag is "0", and wires two rows. One row opens TermsConditions and the other opens a share
 * chooser with a fixed invite message. All setup happens in onCreateView, and the plan flag is
 * read only once there. A plan change therefore affects the ad only the next time the fragment's
 * view is created.
 */
package com.PrideRen.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.PrideRen.Activity.TermsConditions;
import com.PrideRen.R;
import com.PrideRen.Utils.SaveSharedPrefernces;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class More extends Fragment {

    /**
     * Clickable rows found in the inflated layout; onCreateView gives each one its own click
     * listener.
     */
    RelativeLayout rel_info,rel_invite_friend;
    AdView mAdView;
    SaveSharedPrefernces ssp;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.more, container, false);
        // Used here only to read the paid-plan flag that decides whether an ad request is made.
        ssp=new SaveSharedPrefernces();
        rel_info=view.findViewById(R.id.rel_info);
        /*************ADS**********/
        mAdView = view.findViewById(R.id.adView);
        rel_invite_friend=view.findViewById(R.id.rel_invite_friend);
        // Ads are only shown to users on the free plan
        if(ssp.getIs_subscribed_to_paid_plan(getActivity()).equals("0"))
        {
            // Mobile Ads is initialized just before the first load. On the paid plan neither call
            // runs, so the AdView never gets a request.
            MobileAds.initialize(getActivity(), getString(R.string.admob_app_id));
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        rel_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(), TermsConditions.class);
                // Skips the window transition when the terms screen opens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }
        });
        rel_invite_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SEND with type text/plain is wrapped in a chooser below, so the user can
                // pick any app that accepts plain text for the invite message.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "Download This BV Player (Listen and Play Videos in Backgroud) where you can search and listen millions video songs in background even on locked screen.\n https://play.google.com/store/apps/details?id=com.PrideRen");
                startActivity(Intent.createChooser(sharingIntent, "Share link!"));
            }
        });

        return view;
    }

}
