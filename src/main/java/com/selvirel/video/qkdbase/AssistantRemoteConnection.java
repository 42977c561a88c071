/*
 * Declares a one-call Binder interface and its two ends. Stub is extended by the serving side and
 * answers transactions by calling its own getProcessName. Proxy sends that call over an IBinder.
 * asInterface picks between them, so a caller in the same process talks to the Stub directly and
 * one in another process goes through the Proxy. Both ends write or check the same descriptor
 * token.
 */
package com.selvirel.video.qkdbase;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface a bound service answers with its process name (hand-written in the shape of
 * an AIDL-generated interface).
 */
public interface AssistantRemoteConnection extends IInterface {

    String getProcessName() throws RemoteException;

    abstract class Stub extends Binder implements AssistantRemoteConnection {

        private static final String DESCRIPTOR = "com.selvirel.video.qkdbase.AssistantRemoteConnection";
        /**
         * Stub and Proxy both use this code; it must match on the two sides for the call to reach
         * getProcessName.
         */
        static final int TRANSACTION_getProcessName = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AssistantRemoteConnection asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns the object attached in the constructor only when the
            // binder lives in this process.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof AssistantRemoteConnection) {
                return (AssistantRemoteConnection) iin;
            }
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
                case TRANSACTION_getProcessName:
                    // Rejects a parcel whose token, written by Proxy's writeInterfaceToken, is not
                    // this descriptor.
                    data.enforceInterface(DESCRIPTOR);
                    String result = getProcessName();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements AssistantRemoteConnection {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getProcessName() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getProcessName, data, reply, 0);
                    // Rethrows an exception that the Stub side wrote into the reply in place of a
                    // result; on success the Stub writes none.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both parcels come from the shared pool and are returned here, also when
                    // transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
