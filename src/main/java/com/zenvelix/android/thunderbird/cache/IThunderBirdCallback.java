/*
 * Defines the binder interface through which a cache service calls back into clients, with a stub
 * that unpacks incoming calls and a proxy that packs outgoing ones. A caller turns an IBinder into
 * this interface with asInterface: it gets the local object when the binder lives in the same
 * process, otherwise a Proxy that writes each argument into a Parcel and sends it with transact.
 * On the receiving side onTransact reads the arguments back in the same order and calls the
 * implementation. basicTypes is a blocking call that waits for a reply, while onNotified is sent
 * one-way. A static fallback implementation can be set once and is used when a transact call
 * returns false.
 */
package com.zenvelix.android.thunderbird.cache;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IThunderBirdCallback extends IInterface
{
    /**
     * Carries one value of each primitive kind plus a String; every implementation in this
     * document ignores them.
     */
    void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat,
            double aDouble, String aString) throws RemoteException;

    /**
     * Delivered one-way, so the caller never waits for the handler and gets no exception back from
     * it.
     */
    void onNotified(String key, String value) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IThunderBirdCallback
    {
        /**
         * Interface token written first by the proxy and checked by enforceInterface on receipt;
         * both sides must use the identical string.
         */
        private static final String DESCRIPTOR = "com.zenvelix.android.thunderbird.cache.IThunderBirdCallback";
        /**
         * Transaction codes are offsets from FIRST_CALL_TRANSACTION, so both sides must agree on
         * this numbering for calls to reach the right method.
         */
        static final int TRANSACTION_basicTypes = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onNotified = (IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.zenvelix.android.thunderbird.cache.IThunderBirdCallback interface,
         * generating a proxy if needed.
         */
        public static IThunderBirdCallback asInterface(IBinder obj)
        {
            if ((obj == null))
            {
                return null;
            }
            // A non-null result means the binder is an object in this process, so calls go to it
            // directly without any parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IThunderBirdCallback)))
            {
                return ((IThunderBirdCallback) iin);
            }
            // Any other binder is wrapped in a Proxy that sends every call over transact.
            return new IThunderBirdCallback.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            String descriptor = DESCRIPTOR;
            switch (code)
            {
                // Answers the system's descriptor query with this interface's token.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_basicTypes:
                {
                    // Rejects the call if the parcel does not start with the matching interface
                    // token.
                    data.enforceInterface(descriptor);
                    int _arg0;
                    // Arguments are read in exactly the order Proxy.basicTypes writes them;
                    // changing one side without the other misreads every later value.
                    _arg0 = data.readInt();
                    long _arg1;
                    _arg1 = data.readLong();
                    boolean _arg2;
                    // Booleans travel as an int, where 1 means true and 0 means false, so any
                    // non-zero value reads as true.
                    _arg2 = (0 != data.readInt());
                    float _arg3;
                    _arg3 = data.readFloat();
                    double _arg4;
                    _arg4 = data.readDouble();
                    String _arg5;
                    _arg5 = data.readString();
                    this.basicTypes(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onNotified:
                {
                    data.enforceInterface(descriptor);
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    this.onNotified(_arg0, _arg1);
                    // No writeNoException here because the call is one-way and there is no reply
                    // parcel to write into.
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IThunderBirdCallback
        {
            /**
             * Static fallback shared by all proxies, set through setDefaultImpl and used only when
             * transact returns false.
             */
            public static IThunderBirdCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            /**
             * Demonstrates some basic types that you can use as parameters
             * and return values in AIDL.
             */
            @Override
            public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble,
                    String aString) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(anInt);
                    _data.writeLong(aLong);
                    _data.writeInt(((aBoolean) ? (1) : (0)));
                    _data.writeFloat(aFloat);
                    _data.writeDouble(aDouble);
                    _data.writeString(aString);
                    // Flags of 0 make this a blocking call that waits for the remote side to
                    // finish.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_basicTypes, _data, _reply, 0);
                    // When transact reports failure and a fallback is set, the call is repeated on
                    // the fallback instead of reading the reply.
                    if (!_status && IThunderBirdCallback.Stub.getDefaultImpl() != null)
                    {
                        IThunderBirdCallback.Stub.getDefaultImpl().basicTypes(anInt, aLong, aBoolean, aFloat, aDouble,
                                aString);
                        return;
                    }
                    // Rethrows here any exception the remote side wrote into the reply.
                    _reply.readException();
                }
                finally
                {
                    // Both parcels go back to the pool in finally, so they are returned even when
                    // the call throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onNotified(String key, String value) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    _data.writeString(value);
                    // FLAG_ONEWAY with a null reply parcel sends the call without waiting for the
                    // handler to run.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onNotified, _data, null,
                            IBinder.FLAG_ONEWAY);
                    if (!_status && IThunderBirdCallback.Stub.getDefaultImpl() != null)
                    {
                        IThunderBirdCallback.Stub.getDefaultImpl().onNotified(key, value);
                        return;
                    }
                }
                finally
                {
                    _data.recycle();
                }
            }
        }

        /**
         * Only the first non-null implementation is kept; later calls, and any call with null,
         * return false and change nothing.
         */
        public static boolean setDefaultImpl(IThunderBirdCallback impl)
        {
            if (Stub.Proxy.sDefaultImpl == null && impl != null)
            {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IThunderBirdCallback getDefaultImpl()
        {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation whose asBinder returns null, so it has no binder to send to another
     * process.
     */
    public static class Default implements IThunderBirdCallback
    {
        @Override
        public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble,
                String aString) throws RemoteException
        {

        }

        @Override
        public void onNotified(String key, String value) throws RemoteException
        {

        }

        @Override
        public IBinder asBinder()
        {
            return null;
        }
    }
}
