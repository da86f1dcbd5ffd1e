/*
 * Presenter contract with a single entry method, start, which begins its logic.
 */
package com.valrotia.changevoices.docker.base;

public interface BasePresenter {
    /**
     *
     * 逻辑入口
     */
    void start();
}
