/*
 * Adds a presenter field and an AutoDispose hook to BaseActivity, tying both to the screen's
 * destruction.
 */
package com.valrotia.changevoices.base;

import androidx.lifecycle.Lifecycle;

import autodispose2.AutoDispose;
import autodispose2.AutoDisposeConverter;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

/**
 * Base screen for MVP: subclasses create and attach mPresenter in init(); it is detached when the
 * screen is destroyed.
 */
public abstract class BaseMvpActivity<T extends BasePresenter> extends BaseActivity implements IBaseView {

    protected T mPresenter;

    @Override
    protected void onDestroy() {
        // The presenter drops its view before super.onDestroy runs, and a subclass that never set
        // mPresenter skips this step.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public <T> AutoDisposeConverter<T> bindAutoDispose() {
        // Streams converted through this are disposed when the activity's lifecycle reaches
        // ON_DESTROY.
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));
    }
}
