/*
 * Stand-in for the data device provider service, which the Android system runs and which gets its
 * data from outside Android. It holds the bytes and MIME type put into it for each content URI and
 * answers the Proxy's transactions from them. register() adds it to Robolectric's ServiceManager
 * under the service's name, behind the project's own Proxy, so every call crosses a real Parcel.
 */
package com.android.server.arc.data_device;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.SharedMemory;
import android.system.ErrnoException;

import org.robolectric.shadows.ShadowServiceManager;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class ArcDataDeviceProviderService extends IArcDataDeviceProviderService.Stub {
    private static final String DESCRIPTOR =
            "com.android.server.arc.data_device.IArcDataDeviceProviderService";

    private final Map<String, byte[]> mData = new HashMap<>();
    private final Map<String, String> mMimeTypes = new HashMap<>();

    /** Holds the data and MIME type for the given content URI. */
    public void put(String contentUri, String mimeType, byte[] data) {
        mData.put(contentUri, data);
        mMimeTypes.put(contentUri, mimeType);
    }

    /** Registers this service under the name that ArcDataDeviceProvider looks up. */
    public void register() {
        ShadowServiceManager.addBinderService("arc_data_device_provider_service",
                IArcDataDeviceProviderService.class, asInterface(this));
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public SharedMemory getDataForContentProvider(String contentUri, String callerPackage) {
        byte[] data = mData.get(contentUri);
        if (data == null) {
            return null;
        }
        try {
            SharedMemory sharedMemory =
                    SharedMemory.create("data device provider data", data.length);
            ByteBuffer buffer = sharedMemory.mapReadWrite();
            buffer.put(data);
            SharedMemory.unmap(buffer);
            return sharedMemory;
        } catch (ErrnoException e) {
            return null;
        }
    }

    @Override
    public String getMimeTypeForContentProvider(String contentUri) {
        return mMimeTypes.get(contentUri);
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
            case 1:
                data.enforceInterface(DESCRIPTOR);
                SharedMemory sharedMemory =
                        getDataForContentProvider(data.readString(), data.readString());
                reply.writeNoException();
                reply.writeTypedObject(sharedMemory, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                if (sharedMemory != null) {
                    sharedMemory.close();
                }
                return true;
            case 2:
                data.enforceInterface(DESCRIPTOR);
                reply.writeNoException();
                reply.writeString(getMimeTypeForContentProvider(data.readString()));
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
