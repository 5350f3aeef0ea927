/*
 * Shows the four guide drawables in a SimpleGallery through a SectionListAdapter whose pages come
 * from GuideViewFactory. GUIDE_INDEX is marked in the user record as soon as the screen is
 * created. startTextAnimation fades in the text and gives a GuideAnimationListener this activity,
 * and finishGuide closes with RESULT_OK and the guide transition.
 */
package com.brivonex.mobile.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.brivonex.mobile.R;
import com.brivonex.mobile.app.CacheManager;
import com.brivonex.mobile.base.activity.BaseActivity;
import com.brivonex.mobile.ui.view.SimpleGallery;
import com.brivonex.mobile.ui.view.adapter.SectionListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SystemGuideActivity extends BaseActivity

{

    private SimpleGallery gallery;

    /**
     * Drawable resource ids, autoboxed, in page order.
     */
    List guideImages = new ArrayList();
    boolean animStarted = false;
    TextView animText;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_guide);

        gallery = (SimpleGallery) findViewById(R.id.system_guide_gallery);
        animText = (TextView) findViewById(R.id.system_guide_anima);
        guideImages.clear();
        guideImages.add(R.drawable.guide_01);
        guideImages.add(R.drawable.guide_02);
        guideImages.add(R.drawable.guide_03);
        guideImages.add(R.drawable.guide_04);


        SectionListAdapter adapter = new SectionListAdapter(this, guideImages, new GuideViewFactory(this));
        gallery.setAdapter(adapter);

        // Persisted on create, so the flag is saved even if the user leaves before the last page.
        CacheManager.getUserInfo().put("GUIDE_INDEX", true);
        CacheManager.saveUserInfo();
    }

    @Override
    protected void onDestroy()
    {
        overridePendingTransition(R.anim.guide_in, R.anim.guide_out);
        super.onDestroy();
    }

    /**
     * Marks the closing animation as started, so later clicks on the last page do nothing.
     */
    final void prepareTextAnimation()
    {
        animStarted = true;
    }

    public final void startTextAnimation()
    {
        // Fades the text from transparent to opaque over 800 ms; the view is made visible before
        // the animation starts.
        AlphaAnimation am = new AlphaAnimation(0, 1);
        am.setDuration(800);
        animText.setAnimation(am);
        am.setAnimationListener(new GuideAnimationListener(this));
        animText.setVisibility(View.VISIBLE);
        am.start();
    }

    public final void finishGuide()
    {
        setResult(RESULT_OK);
        finish();
        // Applied after finish so the closing uses the guide animations; onDestroy applies the
        // same pair.
        overridePendingTransition(R.anim.guide_in, R.anim.guide_out);
    }

}
