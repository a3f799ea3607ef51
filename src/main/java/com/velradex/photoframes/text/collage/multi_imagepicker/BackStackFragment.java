/*
 * Fragment subclass that adds whenBackStackEmpty, a method taking a Runnable.
 */
package com.velradex.photoframes.text.collage.multi_imagepicker;

import androidx.fragment.app.Fragment;

public class BackStackFragment extends Fragment {

    public void whenBackStackEmpty(Runnable onEmptyCallback) {
        throw null;
    }


}
