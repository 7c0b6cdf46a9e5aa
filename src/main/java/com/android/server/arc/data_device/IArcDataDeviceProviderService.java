/*
 * Defines a binder interface with two remote calls, one returning a URI's content as shared memory
 * and one returning its MIME type, plus a Stub whose asInterface returns either the in-process
 * implementation or a Proxy. The Proxy writes the interface token and arguments into a Parcel,
 * sends a numbered synchronous transaction, rethrows any remote exception, then reads the result.
 * Both parcels are recycled in finally blocks, so results are read before they are released.
 */
package com.android.server.arc.data_device;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SharedMemory;

public interface IArcDataDeviceProviderService extends IInterface {

    /** Local wrapper for the AIDL binder. */
    public static abstract class Stub extends Binder
            implements IArcDataDeviceProviderService {

        /** Cast a binder to the interface. */
        public static IArcDataDeviceProviderService asInterface(IBinder iBinder) {
            // A null binder yields null rather than a proxy, so callers must check before invoking
            // methods.
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface =
                iBinder.queryLocalInterface("com.android.server.arc.data_device.IArcDataDeviceProviderService");
            // A non-null local interface means the object lives in this process, so calls skip
            // marshalling entirely.
            if (localInterface != null && localInterface instanceof IArcDataDeviceProviderService) {
                return (IArcDataDeviceProviderService)localInterface;
            }
            return new Proxy(iBinder);
        }

        /** Binder proxy. */
        private static class Proxy  implements IArcDataDeviceProviderService {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public SharedMemory getDataForContentProvider(String contentUri, String callerPackage) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.android.server.arc.data_device.IArcDataDeviceProviderService");
                    data.writeString(contentUri);
                    data.writeString(callerPackage);
                    // Code 1 selects the data call; the receiving side must read the token and
                    // both strings in the order written above.
                    mRemote.transact(1, data, reply, 0);
                    // Rethrows an exception the remote side wrote into the reply, before any
                    // result is read.
                    reply.readException();
                    // Yields null when the remote side wrote a null marker instead of a
                    // SharedMemory.
                    return reply.readTypedObject(SharedMemory.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getMimeTypeForContentProvider(String contentUri) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.android.server.arc.data_device.IArcDataDeviceProviderService");
                    data.writeString(contentUri);
                    // Code 2 selects the MIME type call.
                    mRemote.transact(2, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

    }

    /** Returns the data for the specified content URI as shared memory. */
    public SharedMemory getDataForContentProvider(String contentUri,
                                                  String callerPackage) throws RemoteException;

    /** Returns the MIME type of the given content provider. */
    public String getMimeTypeForContentProvider(String contentUri) throws RemoteException;
}
