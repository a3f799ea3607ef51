/*
 * Hosts a ViewPager of frame pages built by FramePagerAdapter, with a CirclePageIndicator showing
 * the current page. The tab index from the launching intent is stored in AppConstants.selectedTab
 * before the adapter is created. Permission results reaching this activity are passed on to the
 * PageFragment for the page on screen.
 */
package com.velradex.photoframes.text.collage.activity;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;
import com.velradex.photoframes.text.collage.AppConstants;
import com.velradex.photoframes.text.collage.R;
import com.velradex.photoframes.text.collage.adapter.FramePagerAdapter;
import com.velradex.photoframes.text.collage.division.PageFragment;

public class MainActivity_Tabs extends AppCompatActivity {
    /**
     * Number of pages handed to FramePagerAdapter.
     */
    int pageCount = 6;
    FramePagerAdapter pagerAdapter;
    CirclePageIndicator pageIndicator;
    ViewPager viewPager;

    private CharSequence title;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main_activiy_tabs);
        title = getTitle();
        // Reads the "TABSS_new" extra, defaulting to 0, into a static field shared with other
        // classes.
        AppConstants.selectedTab = getIntent().getExtras().getInt("TABSS_new", 0);
        pagerAdapter = new FramePagerAdapter(getSupportFragmentManager(), pageCount);
        viewPager = findViewById(R.id.pager);
        if (viewPager != null) {
            // The adapter and indicator are attached only when their views exist in the layout.
            viewPager.setAdapter(pagerAdapter);
        }
        pageIndicator = findViewById(R.id.tabs);
        if (pageIndicator != null) {
            pageIndicator.setViewPager(viewPager);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PageFragment pageFragment;
        // Forwards the result to the PageFragment that pagerAdapter.getItem returns for the
        // current page index.
        if (pagerAdapter != null && (pageFragment = (PageFragment) pagerAdapter.getItem(viewPager.getCurrentItem())) != null) {
            pageFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void setTitle(CharSequence charSequence) {
        // The title is always stored, but is shown only when an action bar exists.
        title = charSequence;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }
}
