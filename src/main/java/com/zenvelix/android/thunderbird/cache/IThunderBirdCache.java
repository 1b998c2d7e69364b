/*
 * Binder interface for a cache service called across processes. Stub is the service side:
 * onTransact reads arguments in the order the Proxy wrote them, calls the matching method, and
 * writes a reply only for the two-way calls. Proxy is the client side that asInterface returns
 * when the binder is in another process. getFromCache, isOngoing and basicTypes wait for a reply,
 * while the other five calls are one-way. When transact returns false and a process-wide default
 * implementation has been set, the Proxy calls that implementation instead.
 */
package com.zenvelix.android.thunderbird.cache;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 *
 * 缓存service，跨进程通信接口
 */
public interface IThunderBirdCache extends IInterface {
    public static abstract class Stub extends Binder implements IThunderBirdCache {
        /**
         * The descriptor is written as the interface token of every call and checked by
         * enforceInterface on arrival, so both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.zenvelix.android.thunderbird.cache.IThunderBirdCache";
        /**
         * Transaction codes are offsets from FIRST_CALL_TRANSACTION; Stub and Proxy must agree on
         * this numbering, so changing the order breaks peers built with a different one.
         */
        static final int TRANSACTION_basicTypes = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getFromCache = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_isOngoing = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_setToCache = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_ongoingStart = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_ongoingFinish = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_notify = (IBinder.FIRST_CALL_TRANSACTION + 7);

        /**
         * Registers this object under DESCRIPTOR so that queryLocalInterface in the same process
         * returns it directly.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.zenvelix.android.thunderbird.cache.IThunderBirdCache
         * interface, generating a proxy if needed.
         */
        public static IThunderBirdCache asInterface(IBinder obj) {
            // Returns null for a null binder, the object itself when the binder belongs to a Stub
            // in this process, and otherwise a Proxy that sends each call through the binder.
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IThunderBirdCache))) {
                return ((IThunderBirdCache) iin);
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches by transaction code; codes not handled here fall through to
         * Binder.onTransact.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Lets a caller ask for the descriptor without an interface token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_basicTypes: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    long _arg1;
                    _arg1 = data.readLong();
                    boolean _arg2;
                    // Booleans cross as ints: any non-zero value reads as true, matching the 1 or
                    // 0 that the Proxy writes.
                    _arg2 = (0 != data.readInt());
                    float _arg3;
                    _arg3 = data.readFloat();
                    double _arg4;
                    _arg4 = data.readDouble();
                    java.lang.String _arg5;
                    _arg5 = data.readString();
                    this.basicTypes(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    // writeNoException comes first in every two-way reply, so the Proxy's
                    // readException finds the status before the result.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getFromCache: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    // A null result is written as-is, because writeString carries null through to
                    // readString.
                    java.lang.String _result = this.getFromCache(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_isOngoing: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    boolean _result = this.isOngoing(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // The Proxy sends this call with FLAG_ONEWAY and reads no reply, so no status or
                // result is written; the same holds for the next four cases.
                case TRANSACTION_setToCache: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    long _arg1;
                    _arg1 = data.readLong();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    this.setToCache(_arg0, _arg1, _arg2);
                    return true;
                }
                case TRANSACTION_ongoingStart: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.ongoingStart(_arg0);
                    return true;
                }
                case TRANSACTION_ongoingFinish: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.ongoingFinish(_arg0);
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    IThunderBirdCallback _arg0;
                    // The callback arrives as a binder and is wrapped by
                    // IThunderBirdCallback.Stub.asInterface, so a callback from another process is
                    // used through a proxy.
                    _arg0 = IThunderBirdCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(_arg0);
                    return true;
                }
                case TRANSACTION_notify: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    // Resolves to this interface's two-String notify, not Object.notify, which
                    // takes no arguments.
                    this.notify(_arg0, _arg1);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side. Each method writes the token and arguments into pooled Parcels, sends them
         * with transact, and recycles the Parcels in finally so they go back to the pool even when
         * transact throws.
         */
        private static class Proxy implements IThunderBirdCache {
            /**
             * Shared fallback used when transact returns false; setDefaultImpl sets it at most
             * once.
             */
            public static IThunderBirdCache sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = (remote);
            }

            /**
             * Returns the remote binder so this proxy can be written into another Parcel.
             */
            @Override
            public IBinder asBinder() {
                return (mRemote);
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(anInt);
                    _data.writeLong(aLong);
                    _data.writeInt(((aBoolean) ? (1) : (0)));
                    _data.writeFloat(aFloat);
                    _data.writeDouble(aDouble);
                    _data.writeString(aString);
                    // When transact returns false and a default implementation is set, that
                    // implementation serves the call; with no default, the code goes on to read
                    // the reply.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_basicTypes, _data, _reply, 0);
                    if (!_status) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().basicTypes(anInt, aLong, aBoolean, aFloat, aDouble, aString);
                            return;
                        }
                    }
                    // Rethrows an exception that the service recorded in the reply; otherwise it
                    // consumes the status written by writeNoException.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getFromCache(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getFromCache, _data, _reply, 0);
                    if (!_status) {
                        if (Stub.getDefaultImpl() != null) {
                            _result = Stub.getDefaultImpl().getFromCache(key);
                            return _result;
                        }
                    }
                    _reply.readException();
                    // The result is read after the status, in the order the Stub wrote them.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isOngoing(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_isOngoing, _data, _reply, 0);
                    if (!_status) {
                        if (Stub.getDefaultImpl() != null) {
                            _result = Stub.getDefaultImpl().isOngoing(key);
                            return _result;
                        }
                    }
                    _reply.readException();
                    // The reply's 1 or 0 is turned back into a boolean.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setToCache(String service, long ttl, String value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(service);
                    _data.writeLong(ttl);
                    // The arguments are written as String, long, String, the order in which the
                    // Stub reads them.
                    _data.writeString(value);
                    // FLAG_ONEWAY returns without waiting for the service, so no reply Parcel is
                    // obtained and remote exceptions never reach the caller.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setToCache, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().setToCache(service, ttl, value);
                            return;
                        }
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void ongoingStart(String service) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(service);
                    // Like setToCache, this is one-way, so the caller gets no sign that the
                    // service has received it.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_ongoingStart, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().ongoingStart(service);
                            return;
                        }
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void ongoingFinish(String service) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(service);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_ongoingFinish, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().ongoingFinish(service);
                            return;
                        }
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void registerCallback(IThunderBirdCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, and the Stub side then gets null
                    // from asInterface.
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_registerCallback, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().registerCallback(callback);
                            return;
                        }
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void notify(String serviceId, String data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(serviceId);
                    _data.writeString(data);
                    // Sends the service id and data one-way, in the order the Stub reads them.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_notify, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().notify(serviceId, data);
                            return;
                        }
                    }
                } finally {
                    _data.recycle();
                }
            }
        }

        /**
         * Accepts only the first non-null implementation; later calls return false and keep the
         * first one.
         */
        public static boolean setDefaultImpl(IThunderBirdCache impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Returns null until setDefaultImpl has succeeded.
         */
        public static IThunderBirdCache getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation: the getters return null and false, and asBinder returns null, so no
     * binder backs it.
     */
    public static class Default implements IThunderBirdCache {

        @Override
        public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public String getFromCache(String key) throws RemoteException {
            return null;
        }

        @Override
        public boolean isOngoing(String key) throws RemoteException {
            return false;
        }

        @Override
        public void setToCache(String service, long ttl, String value) throws RemoteException {

        }

        @Override
        public void ongoingStart(String service) throws RemoteException {

        }

        @Override
        public void ongoingFinish(String service) throws RemoteException {

        }

        @Override
        public void registerCallback(IThunderBirdCallback callback) throws RemoteException {

        }

        @Override
        public void notify(String serviceId, String data) throws RemoteException {

        }
    }

    /**
     * Sends one value of each primitive kind plus a String, read back by the Stub in the same
     * order.
     */
    void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, java.lang.String aString) throws RemoteException;
    public String getFromCache(String key) throws RemoteException;
    public boolean isOngoing(String key) throws RemoteException;
    public void setToCache(String service, long ttl, String value) throws RemoteException;
    public void ongoingStart(String service) throws RemoteException;
    public void ongoingFinish(String service) throws RemoteException;
    public void registerCallback(IThunderBirdCallback callback) throws RemoteException;
    public void notify(String serviceId, String data) throws RemoteException;
}
