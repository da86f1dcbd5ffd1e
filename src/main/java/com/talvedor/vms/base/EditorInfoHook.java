package com.talvedor.vms.base;

import android.view.inputmethod.EditorInfo;

public class EditorInfoHook implements Interceptor {

	@Override
	public HookStatus intercept(InvocationContext ct) {
		ct.replaceHostPackage();
		EditorInfo extra = (EditorInfo) ct.findArg(EditorInfo.class);
		// The EditorInfo is found by type; when there is none, only the host package replacement
		// applies.
		if (extra != null)
			extra.packageName = ct.getPackageName();
		return HookStatus.STATUS_CONTINUE;
	}
}
