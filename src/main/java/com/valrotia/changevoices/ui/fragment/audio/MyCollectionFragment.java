/*
 * Supplies only its layout, fragment_my_collection, to BaseFragment. init does no further setup.
 */
package com.valrotia.changevoices.ui.fragment.audio;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.base.BaseFragment;

public class MyCollectionFragment extends BaseFragment {
    @Override
    protected void init() {

    }

    @Override
    protected int getContentViewID() {
        return R.layout.fragment_my_collection;
    }
}
