/*
 * Shows a static about screen: the activity only inflates the about_us layout and adds nothing
 * beyond BaseActivity.
 */
package com.brivonex.mobile.activity.user;

import android.os.Bundle;

import com.brivonex.mobile.R;
import com.brivonex.mobile.base.activity.BaseActivity;

public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);
    }

}
