/*
 * Shows one page of the chooser and, on a tap, opens CollageActivity with that page's slot count.
 * The page number comes from the arguments that newInstance sets, and the title wording follows
 * AppConstants.selectedTab at the moment the view is built. A tap goes through PermissionHelper
 * with openCollage as the action to run once permission is granted. If the system has to ask the
 * user, the answer arrives in onRequestPermissionsResult, which opens the collage on a grant.
 */
package com.velradex.photoframes.text.collage.division;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.velradex.photoframes.text.collage.AppConstants;
import com.velradex.photoframes.text.collage.R;
import com.velradex.photoframes.text.collage.activity.CollageActivity;
import com.velradex.photoframes.text.collage.permission.PermissionHelper;

/**
 * One page of the collage-layout chooser: page i offers a collage of i + 1 photos, with frames
 * (tab 0) or masks (tab 1). A tap opens it once storage may be read; the permission answer
 * reaches this page through MainActivity_Tabs.
 */
public class PageFragment extends Fragment {
    /**
     * The intent extra key under which CollageActivity receives the slot count.
     */
    public static final String SLOTS = "slots";

    public static PageFragment newInstance(int page) {
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putInt("page", page);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs the arguments from newInstance. Page 0 gives 1 slot and page 2 gives 3.
     */
    private int slots() {
        return getArguments().getInt("page") + 1;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_fragment, container, false);
        ((TextView) view.findViewById(R.id.page_title)).setText(
                (AppConstants.selectedTab == 0 ? "Frames: " : "Masks: ") + slots() + (slots() == 1 ? " photo" : " photos"));
        view.findViewById(R.id.page_layout).setOnClickListener(
                v -> PermissionHelper.requestStoragePermission(getActivity(), this::openCollage));
        return view;
    }

    private void openCollage() {
        startActivity(new Intent(getActivity(), CollageActivity.class).putExtra(SLOTS, slots()));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionHelper.handleRequestResult(getActivity(), requestCode, permissions, grantResults, new PermissionHelper.PermissionResultListener() {
            @Override
            public void onPermissionGranted(PermissionHelper.PermissionType permission) {
            }

            @Override
            public void onGranted() {
                openCollage();
            }
        });
    }
}
