/*
 * Defines a Binder interface for three domain operations that can run across processes. Stub is
 * the service side: onTransact checks the interface token, reads the arguments in the order they
 * were written, calls the abstract method, then writes a no-exception header and any result. Proxy
 * is the client side: it writes the same order, makes a blocking transact and reads the exception
 * header before the result. asInterface returns the local object within the same process, so those
 * calls skip Parcel marshalling.
 */
package com.dradavex.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 域名管理 aidl
 */

public interface IDomainAIDL extends IInterface {
    String get(String domainKey) throws RemoteException;

    String getAndPost(String domainKey, String postDomain, int state) throws RemoteException;

    void detectByUser(String domainKey) throws RemoteException;

    /** Local-side IPC implementation stub class. */
    abstract class Stub extends Binder implements IDomainAIDL {

        private static final String DESCRIPTOR = "com.dradavex.aidl.IDomainAIDL";

        /**
         * Transaction codes are offsets from FIRST_CALL_TRANSACTION. Proxy and Stub must use the
         * same numbering, so changing the order breaks calls between peers built with different
         * orders.
         */
        static final int TRANSACTION_get = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getAndPost = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_detectByUser = (IBinder.FIRST_CALL_TRANSACTION + 2);

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Attaching the descriptor lets queryLocalInterface find this object when the caller
            // is in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IDomainAIDL interface,
         * generating a proxy if needed.
         */
        public static IDomainAIDL asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // In the same process this returns the Stub itself; across processes it returns null,
            // and the binder is wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IDomainAIDL))) {
                return ((IDomainAIDL) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the framework's descriptor query with the interface name.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_get: {
                    // enforceInterface throws SecurityException when the caller's token does not
                    // match DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    String arg0 = data.readString();
                    String _result = this.get(arg0);
                    // The no-exception header has to come before the result, because the proxy
                    // reads them in that order.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getAndPost: {
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order the proxy wrote them: key, postDomain, then
                    // state.
                    String arg0 = data.readString();
                    String arg1 = data.readString();
                    int arg2 = data.readInt();
                    String _result = this.getAndPost(arg0, arg1, arg2);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_detectByUser: {
                    data.enforceInterface(DESCRIPTOR);
                    String arg0 = data.readString();
                    this.detectByUser(arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IDomainAIDL {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public String get(String domainKey) throws RemoteException {
                // Parcels come from a pool and are recycled in finally, even when transact or
                // readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(domainKey);
                    // Flags 0 make this a blocking two-way call that waits for the reply.
                    mRemote.transact(Stub.TRANSACTION_get, _data, _reply, 0);
                    // readException rethrows any exception the remote side wrote before the result
                    // is read.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getAndPost(String domainKey, String postDomain, int state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(domainKey);
                    _data.writeString(postDomain);
                    _data.writeInt(state);
                    mRemote.transact(Stub.TRANSACTION_getAndPost, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void detectByUser(String domainKey) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(domainKey);
                    mRemote.transact(Stub.TRANSACTION_detectByUser, _data, _reply, 0);
                    // Even with no return value, the exception header is read so that remote
                    // failures reach the caller.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
