/*
 * Wraps an IBinder and forwards every IBinder call to it unchanged, except queryLocalInterface,
 * which returns the IInterface given at construction. Callers that ask this object for its local
 * interface get that object instead of going through the wrapped binder. Transactions, death
 * links, pings, dumps and shell commands still reach the original binder, so the remote side
 * behaves as before.
 */
package com.talvedor.vms.base;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.os.ShellCallback;

import com.talvedor.app.context.HostContext;

import java.io.FileDescriptor;

public class BinderProxy implements IBinder {
    /**
     * Receives every forwarded call; it is set once in the constructor and never replaced here.
     */
    private IBinder binder;
    /**
     * Returned as is by queryLocalInterface, whatever descriptor is asked for.
     */
    private IInterface iface;

    public BinderProxy(IBinder binder, IInterface iface) {
        this.binder = binder;
        this.iface = iface;
    }

    /**
     * Comes from the HostContext singleton, not from the wrapped binder.
     */
    public Context getContext() {
        return HostContext.getInstance();
    }

    @Override
    public void dump(FileDescriptor fileDescriptor, String[] args) throws RemoteException {
        binder.dump(fileDescriptor, args);
    }

    @Override
    public void dumpAsync(FileDescriptor fileDescriptor, String[] args) throws RemoteException {
        binder.dumpAsync(fileDescriptor, args);
    }

    @Override
    public String getInterfaceDescriptor() throws RemoteException {
        return binder.getInterfaceDescriptor();
    }

    @Override
    public boolean isBinderAlive() {
        return binder.isBinderAlive();
    }

    @Override
    public void linkToDeath(DeathRecipient deathRecipient, int flags) throws RemoteException {
        binder.linkToDeath(deathRecipient, flags);
    }

    @Override
    public boolean pingBinder() {
        return binder.pingBinder();
    }

    @Override
    public IInterface queryLocalInterface(String descriptor) {
        // The descriptor is not compared with anything. Any descriptor, matching or not, yields
        // the same iface, and that is null if null was passed to the constructor.
        return iface;
    }

    @Override
    public boolean transact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Goes straight to the wrapped binder, so only local interface lookups see the substitute
        // object.
        return binder.transact(code, data, reply, flags);
    }

    @Override
    public void shellCommand(FileDescriptor in, FileDescriptor out, FileDescriptor err, String[] args,
            ShellCallback shellCallback, ResultReceiver resultReceiver) throws RemoteException {
        binder.shellCommand(in, out, err, args, shellCallback, resultReceiver);
    }

    @Override
    public boolean unlinkToDeath(DeathRecipient deathRecipient, int flags) {
        return binder.unlinkToDeath(deathRecipient, flags);
    }
}
