/*
 * Pairs each creation of the fragment's view with a fresh ButterKnife binding and an init call.
 * onDestroyView undoes both the binding and any EventBus registration. Because init runs per view,
 * a fragment restored from the back stack runs it again with its old fields still set.
 */
package com.valrotia.changevoices.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base fragment: inflates getContentViewID(), binds the views, then runs init() each time the
 * view is created.
 */
public abstract class BaseFragment extends Fragment {

    private Unbinder unbinder;

    protected abstract int getContentViewID();

    protected abstract void init();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getContentViewID(), container, false);
        unbinder = ButterKnife.bind(this, view);
        init();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // init() registers some fragments with EventBus; the next init() registers them again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Unbinding clears the bound view fields, so a fragment instance that outlives its view no
        // longer holds the old views.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
