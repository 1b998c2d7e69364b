/*
 * Binder interface with one call that asks another process to build a new APK from an old one and
 * a patch file, and returns whether that worked. Stub is the receiving side: it unpacks three path
 * strings from the parcel and calls the implementation. Proxy is the calling side: it writes the
 * interface token and the same three paths in the same order, then reads an int back as the
 * boolean. Default returns false and has no binder.
 */
package mivevan.android.fcache;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IApplyPatch extends IInterface {
    boolean combinedPatch(String oldApkPath, String patchFilePath, String newApkFilePath) throws RemoteException;

    abstract class Stub extends Binder implements IApplyPatch {
        private static final String DESCRIPTOR = "mivevan.android.fcache.IApplyPatch";
        /**
         * Transaction code shared by Proxy.combinedPatch and Stub.onTransact; both sides must use
         * the same value.
         */
        static final int TRANSACTION_combinedPatch = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, so calls skip
         * marshalling; otherwise it wraps the binder in a Proxy. A null binder gives null.
         */
        public static IApplyPatch asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return (iin != null && iin instanceof IApplyPatch) ? (IApplyPatch) iin : new Proxy(obj);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with this interface's name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_combinedPatch: {
                    // Rejects parcels whose interface token is not DESCRIPTOR; the three reads
                    // follow the order Proxy writes them: old APK path, patch path, new APK path.
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.combinedPatch(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    // Booleans cross the binder as an int, 1 for true and 0 for false.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                default:
                    break;
            }
            // Any other code falls through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IApplyPatch {
            private IBinder mRemote;

            /**
             * Process-wide fallback, used only when transact returns false; setDefaultImpl sets it
             * once.
             */
            public static IApplyPatch sDefaultImpl;

            Proxy(IBinder binder) {
                mRemote = binder;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean combinedPatch(String apkFilePath, String diffFilePath, String patchedApkFilePath) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(apkFilePath);
                    data.writeString(diffFilePath);
                    data.writeString(patchedApkFilePath);
                    boolean hasResult = this.mRemote.transact(TRANSACTION_combinedPatch, data, reply, 0);
                    // A false transact means the remote did not handle the code, so the fallback
                    // is tried if one is set; with no fallback the reply is read as usual.
                    if (!hasResult && getDefaultImpl() != null) {
                        return getDefaultImpl().combinedPatch(apkFilePath, diffFilePath, patchedApkFilePath);
                    } else {
                        // Rethrows any exception the remote side wrote before the result is read;
                        // any nonzero int counts as true.
                        reply.readException();
                        return reply.readInt() != 0;
                    }
                } finally {
                    // Both parcels come from Parcel.obtain's pool and go back on every path,
                    // including exceptions.
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }

        /**
         * Accepts only the first non-null implementation; later calls, or a null argument, return
         * false and change nothing.
         */
        public static boolean setDefaultImpl(IApplyPatch impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IApplyPatch getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    class Default implements IApplyPatch {
        @Override
        public boolean combinedPatch(String s, String s1, String s2) throws RemoteException {
            return false;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
