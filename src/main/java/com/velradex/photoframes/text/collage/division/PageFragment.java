package com.velradex.photoframes.text.collage.division;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * One page of the collage-layout chooser.
 */
public class PageFragment extends Fragment {

    public static PageFragment newInstance(int page) {
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putInt("page", page);
        fragment.setArguments(args);
        return fragment;
    }
}
