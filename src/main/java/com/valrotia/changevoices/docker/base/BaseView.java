/*
 * View contract that receives a presenter of type T and gives it the view's Context and Activity.
 */
package com.valrotia.changevoices.docker.base;

import android.app.Activity;
import android.content.Context;

public interface BaseView<T> {
    void setPresenter(T presenter);

    Context getContext();

    Activity getActivity();
}
