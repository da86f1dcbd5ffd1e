/*
 * Subclasses supply only a layout id and an init step. onCreate runs them in a fixed order, so
 * init can already use bound views, and onDestroy releases the bindings.
 */
package com.valrotia.changevoices.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base screen: sets the content view, binds the views, then runs init().
 */
public abstract class BaseActivity extends AppCompatActivity {

    private Unbinder unbinder;

    protected abstract int getContentView();

    protected abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        // Binding must follow setContentView, because the views are looked up in the layout that
        // call inflated.
        unbinder = ButterKnife.bind(this);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the field after unbinding keeps a second onDestroy from unbinding twice.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
