/*
 * Binder callback contract with one call, onActionMsg, which takes an action and a params string
 * and returns a string. The implementing process extends Stub and passes its binder along, for
 * example through IMoretvService.setNanoHttpdCallback. The holder wraps that binder with
 * asInterface, and each call through Proxy blocks until the reply string comes back.
 */
package com.lib.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface INanoHTTPDCallback extends IInterface {
    String onActionMsg(String action, String params) throws RemoteException;

    /**
     * Implementations extend this and supply onActionMsg. The constructor registers the object
     * under the descriptor for same-process lookup.
     */
    abstract class Stub extends Binder implements INanoHTTPDCallback {
        private static final String DESCRIPTOR = "com.lib.service.INanoHTTPDCallback";
        static final int TRANSACTION_onActionMsg = 1;


        public Stub() {
            this.attachInterface(this, "com.lib.service.INanoHTTPDCallback");
        }

        /**
         * Gives null for a null binder, the local object when it lives in this process, and
         * otherwise a Proxy.
         */
        public static INanoHTTPDCallback asInterface(IBinder obj) {
            if(obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.lib.service.INanoHTTPDCallback");
                return iin != null && iin instanceof INanoHTTPDCallback?(INanoHTTPDCallback)iin: new INanoHTTPDCallback.Stub.Proxy(obj);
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
                    data.enforceInterface("com.lib.service.INanoHTTPDCallback");
                    // Reads action and then params, matching Proxy's write order, and returns the
                    // result after the exception header.
                    String _result = this.onActionMsg(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                // For this code the stub writes only its descriptor string, with no token check.
                case 1598968902:
                    reply.writeString("com.lib.service.INanoHTTPDCallback");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements INanoHTTPDCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.lib.service.INanoHTTPDCallback";
            }

            @Override
            public String onActionMsg(String action, String params) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String result;
                try {
                    _data.writeInterfaceToken("com.lib.service.INanoHTTPDCallback");
                    // Must stay in the order case 1 reads: action, then params.
                    _data.writeString(action);
                    _data.writeString(params);
                    this.mRemote.transact(1, _data, _reply, 0);
                    _reply.readException();
                    // Read only after readException has passed, because the string follows the
                    // exception header in the reply.
                    result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }
        }
    }

}
