package org.chromium.arc.data_device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SharedMemory;
import android.provider.OpenableColumns;
import android.system.ErrnoException;
import android.system.OsConstants;
import android.util.Log;

import com.android.server.arc.data_device.IArcDataDeviceProviderService;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

/**
 * ArcDataDeviceProvider is a simple ContentProvider implementation which serves data obtained
 * from the data device provider service as read-only shared memory.
 */
public class ArcDataDeviceProvider extends ContentProvider {
    private static final String TAG = "ArcDataDeviceProvider";

    /** Service interface to connect to the main provider of the data device. */
    private final AtomicReference<IArcDataDeviceProviderService> mDataDeviceProviderService =
            new AtomicReference<>();

    @Override
    public boolean onCreate() {
        // Looked up once per provider instance and never refreshed afterwards.
        mDataDeviceProviderService.set(IArcDataDeviceProviderService.Stub.asInterface(
                ServiceManager.getService("arc_data_device_provider_service")));
        return true;
    }

    @Override
    public String getType(Uri uri) {
        String type = null;
        try {
            // On a remote failure the error is only logged, and null is returned as an unknown
            // type.
            type = mDataDeviceProviderService.get().getMimeTypeForContentProvider(uri.toString());
        } catch (RemoteException e) {
            Log.e(TAG, "failed to get the MIME type for content provider", e);
        }

        return type;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // This provider doesn't support query clauses. Returns a single row carrying only
        // the display name.
        if (projection == null) {
            // A null projection means all columns, which here are the two OpenableColumns.
            projection = new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        }

        MatrixCursor cursor = new MatrixCursor(projection, 1 /* initialCapacity */);
        MatrixCursor.RowBuilder builder = cursor.newRow();
        // Columns follow the caller's projection order, and only the display name is filled; SIZE
        // and any unknown column are null.
        for (String col : projection) {
            if (OpenableColumns.DISPLAY_NAME.equals(col)) {
                builder.add(uri.getLastPathSegment());
            } else {
                builder.add(null);
            }
        }

        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int delete(Uri uri, String selection,
            String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    /**
     * Opens the data specified by the URI. The data is requested from the data device provider
     * service and returned as a descriptor to a read-only copy in shared memory.
     */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode)
            throws FileNotFoundException {
        SharedMemory sharedMemory = null;
        try {
            // The calling uid is read inside the incoming binder call, so the package name passed
            // on is the requester's.
            sharedMemory = mDataDeviceProviderService.get().getDataForContentProvider(uri.toString(),
                getContext().getPackageManager().getNameForUid(Binder.getCallingUid()));
        } catch (RemoteException e) {
            // The caller sees only FileNotFoundException, and the remote cause is dropped.
            throw new FileNotFoundException("failed to get the data for content provider");
        }

        // Null indicates an error on the service side.
        if (sharedMemory == null) {
            Log.w(TAG, "openAssetFile " + uri + ": no data");
            throw new FileNotFoundException("failed to get data for content provider");
        }

        // Copy the data to a new shared memory to create a new independent copy, and return
        // that to the caller.
        try {
            try {
                // A fresh region of the same size means the caller never gets the service's own
                // memory.
                SharedMemory newSharedMemory = SharedMemory.create(
                        "image clipboard data", sharedMemory.getSize());
                try {
                    ByteBuffer src = sharedMemory.mapReadOnly();
                    ByteBuffer dest = newSharedMemory.mapReadWrite();
                    dest.put(src);
                    // The writable mapping is released before protection is narrowed to read-only,
                    // so the returned copy cannot be written.
                    SharedMemory.unmap(dest);
                    SharedMemory.unmap(src);
                    newSharedMemory.setProtect(OsConstants.PROT_READ);

                    // The descriptor is duplicated so it stays valid after newSharedMemory is
                    // closed below. The length equals the copy's size.
                    return new AssetFileDescriptor(
                        ParcelFileDescriptor.dup(newSharedMemory.getFileDescriptor()), 0,
                        sharedMemory.getSize());
                } finally {
                    // Runs even after the return, releasing this process's handle to the copy.
                    newSharedMemory.close();
                }
            } finally {
                sharedMemory.close();
            }
        } catch (ErrnoException | IOException e) {
            // ErrnoException from creating, mapping or protecting and IOException from dup are
            // both reported as FileNotFoundException.
            throw new FileNotFoundException("failed to copy the shared memory");
        }
    }
}
