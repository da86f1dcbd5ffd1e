/*
 * Implements both ends of a reflective Binder protocol for plain Java interfaces. Both sides build
 * the same table for an interface: its methods minus those from IInterface, sorted by name and
 * parameter types and cached per class. A method's position in that table is its transaction code
 * offset. On the calling side, asInterface returns a Proxy whose Caller writes the interface token
 * and arguments, transacts, and reads back an exception or the result. On the receiving side,
 * onTransact reads the arguments in declaration order, invokes the method, and writes an exception
 * or the result.
 */
package com.talvedor.vms.handler;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Carries the calls of a service interface over a Binder for the core services' binder interfaces
 * (IPackageProcess, IPackageResolver, ActivityManagerBase, AppManager, IAccountManager). Each
 * method of the interface is one transaction code, its index in the name-sorted method list;
 * arguments and the result travel through Parcel.writeValue, and binder interfaces as their binder.
 */
public final class RemoteBinder {

    /**
     * Cache shared by callers and services, guarded by methodsOf's lock.
     */
    private static final HashMap<Class<?>, Method[]> methodTables = new HashMap<>();

    private RemoteBinder() {
    }

    /**
     * Both ends must derive the same table, or codes would reach the wrong method.
     */
    static synchronized Method[] methodsOf(Class<?> iface) {
        Method[] methods = methodTables.get(iface);
        if (methods == null) {
            ArrayList<Method> list = new ArrayList<>();
            for (Method method : iface.getMethods()) {
                // Drops asBinder, which Caller answers locally and which never goes over the wire.
                if (method.getDeclaringClass() != IInterface.class) {
                    list.add(method);
                }
            }
            Collections.sort(list, new Comparator<Method>() {
                @Override
                public int compare(Method a, Method b) {
                    // Parameter types are in the key so overloads get a fixed, distinct order; for
                    // example foo[int] sorts before foo[long].
                    return signature(a).compareTo(signature(b));
                }
            });
            methods = list.toArray(new Method[0]);
            methodTables.put(iface, methods);
        }
        return methods;
    }

    private static String signature(Method method) {
        return method.getName() + Arrays.toString(method.getParameterTypes());
    }

    /**
     * The local object when the binder lives in this process, else a proxy that transacts.
     */
    public static <T> T asInterface(IBinder binder, String descriptor, Class<T> iface) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(descriptor);
        // A service in this process is returned as itself, so calls skip parceling.
        if (iface.isInstance(local)) {
            return iface.cast(local);
        }
        return iface.cast(Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[]{iface},
                new Caller(binder, descriptor, iface)));
    }

    /**
     * Runs one incoming call on service; false for a code that is not a method of iface.
     */
    public static boolean onTransact(Object service, Class<?> iface, String descriptor, int code, Parcel data, Parcel reply) {
        Method[] methods = methodsOf(iface);
        // For example, code FIRST_CALL_TRANSACTION + 3 selects table entry 3.
        int index = code - IBinder.FIRST_CALL_TRANSACTION;
        if (index < 0 || index >= methods.length) {
            // False lets the caller fall back to its own handling of unknown codes.
            return false;
        }
        // Throws if the caller wrote a different interface token.
        data.enforceInterface(descriptor);
        Method method = methods[index];
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            args[i] = readValue(data, types[i]);
        }
        try {
            Object result = method.invoke(service, args);
            // Writing success before the result lets Caller's readException pass and then read the
            // value.
            reply.writeNoException();
            writeValue(reply, result);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof Exception) {
                // Exceptions thrown by the service are sent back and rethrown on the calling side;
                // Errors are rethrown here instead.
                reply.writeException((Exception) cause);
            } else {
                throw new RuntimeException(cause);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    static void writeValue(Parcel parcel, Object value) {
        // A Binder stub is both IInterface and IBinder and is written as-is; other interface
        // objects are written as their binder.
        if (value instanceof IInterface && !(value instanceof IBinder)) {
            parcel.writeValue(((IInterface) value).asBinder());
        } else {
            parcel.writeValue(value);
        }
    }

    static Object readValue(Parcel parcel, Class<?> type) {
        // A void method's reply is not read past the exception header.
        if (type == void.class) {
            return null;
        }
        // This class's loader is used so Parcelable and Serializable values from the app can be
        // resolved.
        Object value = parcel.readValue(RemoteBinder.class.getClassLoader());
        // A binder received for an interface-typed slot is turned back into that interface.
        if (value instanceof IBinder && IInterface.class.isAssignableFrom(type) && !type.isInstance(value)) {
            return asBinderInterface((IBinder) value, type);
        }
        // A generic Object[] read for a typed array slot is copied element by element into a new
        // array of the declared component type, so reflective invoke accepts it.
        if (value instanceof Object[] && type.isArray() && !type.isInstance(value)) {
            Object[] items = (Object[]) value;
            Object array = Array.newInstance(type.getComponentType(), items.length);
            for (int i = 0; i < items.length; i++) {
                Array.set(array, i, items[i]);
            }
            return array;
        }
        return value;
    }

    /**
     * Turns a binder back into the interface through the interface's own Stub.asInterface.
     */
    private static Object asBinderInterface(IBinder binder, Class<?> type) {
        try {
            // Relies on the interface declaring the usual nested Stub class with a static
            // asInterface(IBinder).
            Class<?> stub = Class.forName(type.getName() + "$Stub", true, type.getClassLoader());
            return stub.getMethod("asInterface", IBinder.class).invoke(null, binder);
        } catch (Exception e) {
            throw new IllegalArgumentException("no binder interface for " + type.getName(), e);
        }
    }

    private static final class Caller implements InvocationHandler {
        private final IBinder remote;
        private final String descriptor;
        private final Class<?> iface;

        Caller(IBinder remote, String descriptor, Class<?> iface) {
            this.remote = remote;
            this.descriptor = descriptor;
            this.iface = iface;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Object methods never cross the binder: equality and hash use proxy identity, and
            // anything else, such as toString, gets a local description.
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return iface.getSimpleName() + "@" + remote;
                }
            }
            if (method.getDeclaringClass() == IInterface.class) {
                // asBinder returns the remote binder, so the proxy can itself be passed on as a
                // binder argument.
                return remote;
            }
            // The index comes from the same sorted table the service uses, so both ends agree on
            // the code.
            int index = Arrays.asList(methodsOf(iface)).indexOf(method);
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(descriptor);
                // Reflection passes null for a method without arguments.
                if (args != null) {
                    for (Object arg : args) {
                        writeValue(data, arg);
                    }
                }
                if (!remote.transact(IBinder.FIRST_CALL_TRANSACTION + index, data, reply, 0)) {
                    throw new RemoteException("unknown call " + method.getName());
                }
                // Rethrows any exception the service wrote, before the result is read.
                reply.readException();
                return readValue(reply, method.getReturnType());
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
