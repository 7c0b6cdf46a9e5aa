package org.chromium.arc.data_device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.android.server.arc.data_device.ArcDataDeviceProviderService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ArcDataDeviceProviderTest {
    private static final Uri IMAGE =
            Uri.parse("content://org.chromium.arc.data_device/1/image.png");
    private static final Uri TEXT = Uri.parse("content://org.chromium.arc.data_device/2/notes.txt");
    /**
     * Nothing is put into the service for this URI, so opening it must fail.
     */
    private static final Uri MISSING = Uri.parse("content://org.chromium.arc.data_device/3/none");
    private static final byte[] IMAGE_BYTES = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2};
    private static final byte[] TEXT_BYTES = "hello".getBytes();

    private ContentResolver mResolver;

    @Before
    public void setUp() {
        // Each test builds and registers a new service that holds both URIs, keyed by their full
        // string form.
        ArcDataDeviceProviderService service = new ArcDataDeviceProviderService();
        service.put(IMAGE.toString(), "image/png", IMAGE_BYTES);
        service.put(TEXT.toString(), "text/plain", TEXT_BYTES);
        service.register();
        mResolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @Test
    public void getTypeGivesTheServiceType() {
        assertEquals("image/png", mResolver.getType(IMAGE));
        assertEquals("text/plain", mResolver.getType(TEXT));
    }

    @Test
    public void queryGivesOneRowInProjectionOrder() {
        try (Cursor cursor = mResolver.query(TEXT,
                new String[] {OpenableColumns.SIZE, "unknown", OpenableColumns.DISPLAY_NAME},
                null, null, null)) {
            assertEquals(1, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            // SIZE is expected to be null in the row even though the service holds bytes for this
            // URI, and the unknown column is accepted and is also null.
            assertTrue(cursor.isNull(0));
            assertTrue(cursor.isNull(1));
            assertEquals("notes.txt", cursor.getString(2));
        }
        // With a null projection the provider is expected to return DISPLAY_NAME and then SIZE, in
        // that order.
        try (Cursor cursor = mResolver.query(IMAGE, null, null, null, null)) {
            assertArrayEquals(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE},
                    cursor.getColumnNames());
            assertTrue(cursor.moveToFirst());
            assertEquals("image.png", cursor.getString(0));
        }
    }

    @Test
    public void openGivesTheServiceBytes() throws Exception {
        assertArrayEquals(IMAGE_BYTES, read(IMAGE));
        assertArrayEquals(TEXT_BYTES, read(TEXT));
        // A URI the service has no data for must surface as FileNotFoundException rather than as a
        // null descriptor.
        assertThrows(FileNotFoundException.class,
                () -> mResolver.openAssetFileDescriptor(MISSING, "r"));
    }

    @Test
    public void writesAreNotSupported() {
        // The provider is read-only: insert, update and delete each throw instead of returning a
        // URI or a count.
        assertThrows(UnsupportedOperationException.class,
                () -> mResolver.insert(TEXT, new ContentValues()));
        assertThrows(UnsupportedOperationException.class,
                () -> mResolver.update(TEXT, new ContentValues(), null, null));
        assertThrows(UnsupportedOperationException.class,
                () -> mResolver.delete(TEXT, null, null));
    }

    private byte[] read(Uri uri) throws Exception {
        try (AssetFileDescriptor descriptor = mResolver.openAssetFileDescriptor(uri, "r");
                InputStream in = descriptor.createInputStream()) {
            byte[] bytes = in.readAllBytes();
            // The descriptor's reported length must equal the number of bytes actually streamed,
            // so a padded or truncated region fails here.
            assertEquals(bytes.length, descriptor.getLength());
            return bytes;
        }
    }
}
