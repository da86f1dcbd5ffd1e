/*
 * Three lifecycle events, each carrying a lowercase label that getMsg returns.
 */
package com.talvedor.vms.base;

public enum LifecycleEvent {
    START("start"), DEATH("death"), ATTACH("attach");

    LifecycleEvent(String desc) {
        this.desc = desc;
    }

    public String getMsg() {
        return desc;
    }

    private String desc;
}
