/*
 * Constructing the service is what registers it: the constructor passes this binder to
 * HostContext.addBinder, so there is no separate start call.
 */
package com.talvedor.vms.handler.accounts;

import com.talvedor.app.context.HostContext;
import com.talvedor.vms.base.Named;
import com.talvedor.vms.handler.activity.ProcessManager;

/**
 * The core's account service binder, published in the runtime extras under the name of the
 * app-side IAccountManager interface.
 */
public class AccountManagerService extends IAccountManager.AccountManagerStub implements Named {
    public AccountManagerService(ProcessManager processManager, HostContext context) {
        context.addBinder(this);
    }

    @Override
    public String getName() {
        // Both interfaces named IAccountManager share this simple name.
        return com.talvedor.app.context.IAccountManager.class.getSimpleName();
    }
}
