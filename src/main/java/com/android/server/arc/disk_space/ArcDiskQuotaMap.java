/*
 * Carries the ids and curspaces arrays through a Parcel inside a size-prefixed block. A reader
 * stops at the end of the block and skips any fields it does not know. A shorter block leaves the
 * later fields unset.
 */
package com.android.server.arc.disk_space;

import android.os.Parcel;
import android.os.Parcelable;

public class ArcDiskQuotaMap implements Parcelable {
    public int[] ids;
    public long[] curspaces;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel p, int flags) {
        int start = p.dataPosition();
        // Placeholder for the total size, filled in once the payload is written.
        p.writeInt(0);
        p.writeIntArray(ids);
        p.writeLongArray(curspaces);
        // The size is counted from before the size int itself, so start + size is the first byte
        // after the block. The position then returns to end so that later writes append after the
        // block.
        int end = p.dataPosition();
        p.setDataPosition(start);
        p.writeInt(end - start);
        p.setDataPosition(end);
    }

    public final void readFromParcel(Parcel p) {
        int start = p.dataPosition();
        int size = p.readInt();
        // A negative size leaves both fields untouched, with the position just past the size int.
        if (size < 0) {
            return;
        }
        try {
            ids = p.createIntArray();
            // If the block ends after ids, for example a block written with only one array,
            // curspaces is never read and keeps its current value.
            if ((p.dataPosition() - start) >= size) {
                return;
            }
            curspaces = p.createLongArray();
            if ((p.dataPosition() - start) >= size) {
                return;
            }
        } finally {
            // This runs on every exit, early returns included, so reading always ends at start +
            // size, even when the writer appended fields this method does not read.
            p.setDataPosition(start + size);
        }
    }

    public static final Parcelable.Creator<ArcDiskQuotaMap> CREATOR
            = new Parcelable.Creator<ArcDiskQuotaMap>() {
        public ArcDiskQuotaMap createFromParcel(Parcel p) {
            ArcDiskQuotaMap o = new ArcDiskQuotaMap();
            o.readFromParcel(p);
            return o;
        }

        public ArcDiskQuotaMap[] newArray(int size) {
            return new ArcDiskQuotaMap[size];
        }
    };
}
