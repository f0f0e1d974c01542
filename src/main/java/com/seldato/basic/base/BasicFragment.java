package com.seldato.basic.base;

import androidx.fragment.app.Fragment;

/**
 * Fragment base that names itself: BaseFragmentActivity adds, finds and shows fragments by this tag.
 * Java so Kotlin subclasses override getFragmentTag() and callers read it as fragmentTag.
 */
public class BasicFragment extends Fragment {

    /**
     * The tag the fragment is added under; the class's simple name unless a subclass names another.
     */
    public String getFragmentTag() {
        // Two fragments of one class share this tag unless a subclass overrides it.
        return getClass().getSimpleName();
    }
}
