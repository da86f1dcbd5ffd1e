/*
 * Patches a JobParameters object's job id and callback binder, and reads the callback back as an
 * IJobCallback.
 */
package com.talvedor.vms.android.app;

import android.app.job.IJobCallback;
import android.app.job.JobParameters;
import android.os.IBinder;
import android.os.PersistableBundle;

import com.talvedor.vms.base.RefField;
import com.talvedor.vms.base.RefInt;
import com.talvedor.vms.base.RefType;

public class JobParametersHook {

    public static Class<?> PROTO = RefType.construct(JobParametersHook.class, JobParameters.class);

    public static RefInt jobId;
    public static RefField<IBinder> callback;
    public static RefField<PersistableBundle> extras;

    public static void setJobCallback(JobParameters jobParameters, int jobId, IBinder binder) {
        JobParametersHook.jobId.setInt(jobParameters, jobId);
        JobParametersHook.callback.setFrom(jobParameters, binder);
    }

    public static IJobCallback getJobCallback(JobParameters params) {
        IBinder binder = JobParametersHook.callback.getFrom(params);
        // Converts the stored binder with the AIDL Stub.asInterface. That call returns the local
        // implementation for an in-process binder, a proxy otherwise, and null for a null binder.
        return IJobCallback.Stub.asInterface(binder);
    }

}
