/*
 * Shows the terms text in a TextView built in code, wrapped in a ScrollView so that text longer
 * than the screen can scroll. No layout file is used.
 */
package com.PrideRen.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.PrideRen.R;

/**
 * Shows the app's terms and conditions, opened from the More screen's info row.
 */
public class TermsConditions extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView terms = new TextView(this);
        // setPadding takes pixels, not dp.
        terms.setPadding(32, 32, 32, 32);
        terms.setText(R.string.terms_conditions);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(terms);
        setContentView(scrollView);
    }
}
