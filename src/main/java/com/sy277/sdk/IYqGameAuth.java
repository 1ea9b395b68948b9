/*
 * Binder contract for a single call, auth(), which returns a string. Stub is the service side: it
 * answers the descriptor query and runs auth() for TRANSACTION_auth. asInterface gives a caller
 * the local object when the binder lives in the same process, otherwise a Proxy that marshals the
 * call through transact. Both sides must agree on DESCRIPTOR and the transaction code.
 */
package com.sy277.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder interface of other installed apps' YqSDKAuthService, as the aidl tool writes it for
 * "interface IYqGameAuth { String auth(); }".
 */
public interface IYqGameAuth extends IInterface {

    String auth() throws RemoteException;

    abstract class Stub extends Binder implements IYqGameAuth {
        private static final String DESCRIPTOR = "com.sy277.sdk.IYqGameAuth";
        /**
         * FIRST_CALL_TRANSACTION is the first code free for user calls; Proxy and onTransact both
         * use this constant.
         */
        static final int TRANSACTION_auth = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this object, so
            // asInterface skips the proxy within one process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IYqGameAuth asInterface(IBinder obj) {
            // A null binder gives a null interface rather than a proxy.
            if (obj == null) return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IYqGameAuth) return (IYqGameAuth) iin;
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_auth:
                    // Rejects a parcel whose interface token is not DESCRIPTOR before auth() runs.
                    data.enforceInterface(DESCRIPTOR);
                    String result = auth();
                    // The no-exception marker comes before the string, matching Proxy's
                    // readException followed by readString.
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
            }
            // Codes this stub does not know go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IYqGameAuth {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public String auth() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_auth, data, reply, 0);
                    // Rethrows an exception written by the remote side before the result is read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
