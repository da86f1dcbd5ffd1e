/*
 * Callbacks every MVP view offers: an AutoDispose converter, loading indicators and errors.
 */
package com.valrotia.changevoices.base;

import autodispose2.AutoDisposeConverter;

public interface IBaseView {
    <T> AutoDisposeConverter<T> bindAutoDispose();
    void showLoading();
    void hideLoading();
    void onError(String error);
}
