/*
 * Binder that wraps a ProcessConnection so it can serve as an IBinder token. Each getter reads the
 * wrapped record at call time, so changes to that record show through.
 */
package com.talvedor.vms.handler.activity;

import android.os.Binder;

public class ProcessToken extends Binder {
    ProcessConnection processRecord;
    public ProcessToken(ProcessConnection processRecord){
        this.processRecord = processRecord;
    }
    public int getAppId() {
        return processRecord.getUid();
    }
    public int getVpid(){
        return processRecord.getVpid();
    }
    public int getDockerId(){
        return processRecord.getDockerId();
    }
}
