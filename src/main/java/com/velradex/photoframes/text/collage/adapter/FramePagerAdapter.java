/*
 * Supplies a fixed number of PageFragment pages to a ViewPager and keeps a reference to each page
 * in an array. getItem builds a page the first time its position is asked for. instantiateItem
 * then stores whichever fragment the FragmentManager actually attaches, so after a restore the
 * array points at the restored fragment.
 */
package com.velradex.photoframes.text.collage.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.velradex.photoframes.text.collage.division.PageFragment;

/**
 * pageCount pages of collage layouts. getItem hands back the live page once it exists, so
 * permission results reach the fragment on screen.
 */
public class FramePagerAdapter extends FragmentPagerAdapter {
    private final PageFragment[] pages;

    public FramePagerAdapter(FragmentManager fm, int pageCount) {
        // Only the page on screen is moved to RESUMED; the pages next to it stop at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        pages = new PageFragment[pageCount];
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (pages[position] == null) {
            pages[position] = PageFragment.newInstance(position);
        }
        return pages[position];
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PageFragment page = (PageFragment) super.instantiateItem(container, position);
        pages[position] = page;
        return page;
    }

    @Override
    public int getCount() {
        return pages.length;
    }
}
