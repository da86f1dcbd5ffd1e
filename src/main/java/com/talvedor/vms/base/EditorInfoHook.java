/*
 * Replaces the host package in the call, sets the packageName of any EditorInfo argument to the
 * context's package name, and lets the call continue.
 */
package com.talvedor.vms.base;

import android.view.inputmethod.EditorInfo;

public class EditorInfoHook implements Interceptor {

	@Override
	public HookStatus intercept(InvocationContext context) {
		context.replaceHostPackage();
		EditorInfo editorInfo = (EditorInfo) context.findArg(EditorInfo.class);
		if (editorInfo != null)
			editorInfo.packageName = context.getPackageName();
		return HookStatus.STATUS_CONTINUE;
	}
}
