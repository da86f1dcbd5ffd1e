/*
 * Wraps the process's existing Instrumentation and forwards every call to it unchanged, except
 * activity creation. Each onCreate is bracketed by the AppProcess: prepareActivity runs before the
 * wrapped onCreate and onActivityCreated after it, in both overloads. Every other lifecycle call,
 * the exception hook and the context getters go straight to the wrapped instance, so its behaviour
 * is kept apart from those two hooks.
 */
package com.talvedor.vms.handler;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;

/**
 * The process's Instrumentation: it hands every call to the one it replaces, and fixes up each app
 * activity before its onCreate.
 */
public class InstrumentationWrapper extends Instrumentation {
    /**
     * The wrapped Instrumentation, which does all the real work; this class adds no state of its
     * own to any call.
     */
    private final Instrumentation base;
    /**
     * Receives the before and after calls around each activity's onCreate.
     */
    private final AppProcess owner;

    public InstrumentationWrapper(Instrumentation base, AppProcess owner) {
        this.base = base;
        this.owner = owner;
    }

    @Override
    public Application newApplication(ClassLoader cl, String className, Context context)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        return base.newApplication(cl, className, context);
    }

    @Override
    public void callApplicationOnCreate(Application app) {
        base.callApplicationOnCreate(app);
    }

    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        return base.newActivity(cl, className, intent);
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        // Runs before the wrapped onCreate, so the activity is already adjusted when the app's own
        // onCreate code starts.
        owner.prepareActivity(activity);
        base.callActivityOnCreate(activity, icicle);
        // Reached only if onCreate returns normally; an exception thrown from onCreate skips this
        // call.
        owner.onActivityCreated(activity);
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle, PersistableBundle persistentState) {
        // Same order as the two-argument overload, so an activity with a persistent state gets
        // identical treatment.
        owner.prepareActivity(activity);
        base.callActivityOnCreate(activity, icicle, persistentState);
        owner.onActivityCreated(activity);
    }

    @Override
    public void callActivityOnNewIntent(Activity activity, Intent intent) {
        base.callActivityOnNewIntent(activity, intent);
    }

    @Override
    public void callActivityOnStart(Activity activity) {
        base.callActivityOnStart(activity);
    }

    @Override
    public void callActivityOnRestart(Activity activity) {
        base.callActivityOnRestart(activity);
    }

    @Override
    public void callActivityOnResume(Activity activity) {
        base.callActivityOnResume(activity);
    }

    @Override
    public void callActivityOnPause(Activity activity) {
        base.callActivityOnPause(activity);
    }

    @Override
    public void callActivityOnStop(Activity activity) {
        base.callActivityOnStop(activity);
    }

    @Override
    public void callActivityOnDestroy(Activity activity) {
        base.callActivityOnDestroy(activity);
    }

    @Override
    public void callActivityOnSaveInstanceState(Activity activity, Bundle outState) {
        base.callActivityOnSaveInstanceState(activity, outState);
    }

    @Override
    public void callActivityOnRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        base.callActivityOnRestoreInstanceState(activity, savedInstanceState);
    }

    @Override
    public void callActivityOnPostCreate(Activity activity, Bundle savedInstanceState) {
        base.callActivityOnPostCreate(activity, savedInstanceState);
    }

    @Override
    public boolean onException(Object obj, Throwable e) {
        return base.onException(obj, e);
    }

    @Override
    public Context getContext() {
        // The context is taken from the wrapped Instrumentation, not from this object's inherited
        // state.
        return base.getContext();
    }

    @Override
    public Context getTargetContext() {
        return base.getTargetContext();
    }

    @Override
    public ComponentName getComponentName() {
        return base.getComponentName();
    }
}
