/*
 * Checks that ArcDiskQuotaMap parcels as a block whose first int is its byte size, so a reader can
 * skip fields it does not know. Each test either round-trips a map or hand-writes a block. It then
 * reads the block through CREATOR or readFromParcel. Finally it reads a trailing 42, which proves
 * the parcel position landed exactly at the block's end.
 */
package com.android.server.arc.disk_space;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Parcel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArcDiskQuotaMapTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own parcel, and tearDown
     * recycles it.
     */
    private final Parcel mParcel = Parcel.obtain();

    @After
    public void tearDown() {
        mParcel.recycle();
    }

    @Test
    public void idsAndCurspacesComeBackAndTheNextValueReadsRight() {
        ArcDiskQuotaMap map = new ArcDiskQuotaMap();
        map.ids = new int[] {10, 20};
        map.curspaces = new long[] {1000L, 2000L};
        map.writeToParcel(mParcel, 0);
        // The 42 after the block reads back only if the reader consumed exactly the bytes the
        // writer wrote.
        mParcel.writeInt(42);
        mParcel.setDataPosition(0);

        ArcDiskQuotaMap read = ArcDiskQuotaMap.CREATOR.createFromParcel(mParcel);

        assertArrayEquals(new int[] {10, 20}, read.ids);
        assertArrayEquals(new long[] {1000L, 2000L}, read.curspaces);
        assertEquals(42, mParcel.readInt());
    }

    @Test
    public void readerStopsAtTheEndOfALongerBlock() {
        // size int, ids (length + 1 int), curspaces (length + 1 long), one unknown int.
        mParcel.writeInt(4 + 8 + 12 + 4);
        mParcel.writeIntArray(new int[] {7});
        mParcel.writeLongArray(new long[] {70L});
        mParcel.writeInt(99);
        mParcel.writeInt(42);
        mParcel.setDataPosition(0);

        ArcDiskQuotaMap read = ArcDiskQuotaMap.CREATOR.createFromParcel(mParcel);

        assertArrayEquals(new long[] {70L}, read.curspaces);
        assertEquals(42, mParcel.readInt());
    }

    @Test
    public void blockOfOnlyIdsLeavesCurspacesAsItWas() {
        // A size of 12 covers the size int and the ids array (its length plus one int) and nothing
        // more, so the reader must stop before curspaces.
        mParcel.writeInt(4 + 8);
        mParcel.writeIntArray(new int[] {7});
        mParcel.writeInt(42);
        mParcel.setDataPosition(0);
        ArcDiskQuotaMap map = new ArcDiskQuotaMap();
        long[] curspaces = {5L};
        map.curspaces = curspaces;

        map.readFromParcel(mParcel);

        assertArrayEquals(new int[] {7}, map.ids);
        assertSame(curspaces, map.curspaces);
        assertEquals(42, mParcel.readInt());
    }

    @Test
    public void negativeSizeLeavesBothFieldsUntouched() {
        // A negative size is expected to make readFromParcel assign neither field, which the
        // asserts check by identity with assertSame.
        mParcel.writeInt(-1);
        mParcel.writeIntArray(new int[] {7});
        mParcel.setDataPosition(0);
        ArcDiskQuotaMap map = new ArcDiskQuotaMap();
        int[] ids = {1};
        long[] curspaces = {5L};
        map.ids = ids;
        map.curspaces = curspaces;

        map.readFromParcel(mParcel);

        assertSame(ids, map.ids);
        assertSame(curspaces, map.curspaces);
    }
}
