/*
 * Rewrites a JobInfo's job id and target service component in place through reflective field
 * handles. Both fields are set unconditionally, and the caller's object is mutated rather than
 * copied.
 */
package com.talvedor.vms.android.app;

import android.app.job.JobInfo;
import android.content.ComponentName;

import com.talvedor.vms.base.RefField;
import com.talvedor.vms.base.RefInt;
import com.talvedor.vms.base.RefType;

public class JobInfoHook {

    public static Class<?> PROTO = RefType.construct(JobInfoHook.class, JobInfo.class);
    public static RefInt jobId;
    public static RefField<ComponentName> service;

    public static void setJobService(JobInfo jobInfo, int jobId, ComponentName componentName) {
        JobInfoHook.jobId.setInt(jobInfo, jobId);
        JobInfoHook.service.setFrom(jobInfo, componentName);
    }

}
