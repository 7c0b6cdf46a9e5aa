/*
 * Round-trips an ArcDiskQuotaMaps holding two one-entry maps and one unset gid map. It expects the
 * unset field to come back null and the parcel to end just where the following int starts.
 */
package com.android.server.arc.disk_space;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArcDiskQuotaMapsTest {
    @Test
    public void mapsComeBackWithNullAsNullAndTheNextValueReadsRight() {
        ArcDiskQuotaMaps maps = new ArcDiskQuotaMaps();
        maps.currentSpacesForUids = map(1000, 10L);
        maps.currentSpacesForProjectIds = map(3000, 30L);
        Parcel p = Parcel.obtain();
        maps.writeToParcel(p, 0);
        p.writeInt(42);
        p.setDataPosition(0);

        ArcDiskQuotaMaps read = ArcDiskQuotaMaps.CREATOR.createFromParcel(p);

        assertArrayEquals(new int[] {1000}, read.currentSpacesForUids.ids);
        assertArrayEquals(new long[] {10L}, read.currentSpacesForUids.curspaces);
        // currentSpacesForGids was never set on the written object, so the reader must yield null
        // here rather than an empty map.
        assertNull(read.currentSpacesForGids);
        assertArrayEquals(new int[] {3000}, read.currentSpacesForProjectIds.ids);
        assertArrayEquals(new long[] {30L}, read.currentSpacesForProjectIds.curspaces);
        assertEquals(42, p.readInt());
        p.recycle();
    }

    /**
     * Builds a map with one id and its current space, held as parallel one-element arrays.
     */
    private static ArcDiskQuotaMap map(int id, long curspace) {
        ArcDiskQuotaMap map = new ArcDiskQuotaMap();
        map.ids = new int[] {id};
        map.curspaces = new long[] {curspace};
        return map;
    }
}
