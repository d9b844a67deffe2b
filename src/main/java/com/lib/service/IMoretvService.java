/*
 * Binder IPC contract with two calls: fetch a PIN code string, and hand over an
 * INanoHTTPDCallback. Stub decodes incoming Parcels in onTransact, and Proxy encodes outgoing
 * calls. The callback crosses as a binder object, so the receiving process gets an object it can
 * later call onActionMsg on, reaching the caller's implementation.
 */
package com.lib.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMoretvService extends IInterface {

    void setNanoHttpdCallback(INanoHTTPDCallback callback) throws RemoteException;

    String getPinCode() throws RemoteException;

    abstract class Stub extends Binder implements IMoretvService {
        private static final String DESCRIPTOR = "com.lib.service.IMoretvService";
        /**
         * Codes follow these constants, not declaration order: getPinCode is 1 and
         * setNanoHttpdCallback is 2, both in onTransact and in Proxy.
         */
        static final int TRANSACTION_getPinCode = 1;
        static final int TRANSACTION_setNanoHttpdCallback = 2;


        public Stub() {
            this.attachInterface(this, "com.lib.service.IMoretvService");
        }

        /**
         * Gives null for a null binder, the local object when it lives in this process, and
         * otherwise a Proxy.
         */
        public static IMoretvService asInterface(IBinder obj) {
            if(obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.lib.service.IMoretvService");
                return iin != null && iin instanceof IMoretvService?(IMoretvService)iin: new IMoretvService.Stub.Proxy(obj);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case 1:
                    data.enforceInterface("com.lib.service.IMoretvService");
                    // The reply holds the exception header first and then the string, the order in
                    // which Proxy reads them.
                    String _result = this.getPinCode();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case 2:
                    data.enforceInterface("com.lib.service.IMoretvService");
                    // A null binder gives a null callback, because asInterface returns null for
                    // null.
                    this.setNanoHttpdCallback(INanoHTTPDCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                // For this code the stub writes only its descriptor string, with no token check.
                case 1598968902:
                    reply.writeString("com.lib.service.IMoretvService");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMoretvService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.lib.service.IMoretvService";
            }

            @Override
            public String getPinCode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String result;
                // If the remote side threw, readException rethrows it here, so result is never
                // read; the Parcels are recycled either way.
                try {
                    _data.writeInterfaceToken("com.lib.service.IMoretvService");
                    this.mRemote.transact(1, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            @Override
            public void setNanoHttpdCallback(INanoHTTPDCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.lib.service.IMoretvService");
                    // A null callback is sent as a null binder, which the receiving stub turns
                    // back into null.
                    _data.writeStrongBinder(callback != null?callback.asBinder():null);
                    this.mRemote.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }
}
