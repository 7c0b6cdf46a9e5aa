/*
 * Bundles three ArcDiskQuotaMap values, for uids, gids and project ids, into one size-prefixed
 * Parcel block. Each entry is an int presence flag, 1 or 0, followed by the nested map's own
 * size-prefixed block when the flag is 1. The reader walks the entries in the same order and stops
 * once the bytes consumed reach the recorded size. It then seeks to start + size, so a block with
 * fewer or extra entries still leaves the Parcel just past this object.
 */
package com.android.server.arc.disk_space;

import android.os.Parcel;
import android.os.Parcelable;

public class ArcDiskQuotaMaps implements Parcelable {
    public ArcDiskQuotaMap currentSpacesForUids;
    public ArcDiskQuotaMap currentSpacesForGids;
    public ArcDiskQuotaMap currentSpacesForProjectIds;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel p, int flags) {
        int start = p.dataPosition();
        // Placeholder for the total size, filled in once the payload is written.
        p.writeInt(0);
        // The flag lets a null map round-trip as null, with no nested block written for it.
        if (currentSpacesForUids != null) {
            p.writeInt(1);
            currentSpacesForUids.writeToParcel(p, 0);
        } else {
            p.writeInt(0);
        }
        if (currentSpacesForGids != null) {
            p.writeInt(1);
            currentSpacesForGids.writeToParcel(p, 0);
        } else {
            p.writeInt(0);
        }
        if (currentSpacesForProjectIds != null) {
            p.writeInt(1);
            currentSpacesForProjectIds.writeToParcel(p, 0);
        } else {
            p.writeInt(0);
        }
        int end = p.dataPosition();
        // The placeholder is backpatched with the block length, size int included, and the
        // position then returns to end.
        p.setDataPosition(start);
        p.writeInt(end - start);
        p.setDataPosition(end);
    }

    public final void readFromParcel(Parcel p) {
        int start = p.dataPosition();
        int size = p.readInt();
        // On a negative size, the three fields keep their current values and the position stays
        // just past the size int.
        if (size < 0) {
            return;
        }
        try {
            if (p.readInt() != 0) {
                currentSpacesForUids = ArcDiskQuotaMap.CREATOR.createFromParcel(p);
            } else {
                currentSpacesForUids = null;
            }
            // Example: if a block holds only the uid entry, its size equals the bytes read at this
            // point, so the gid and project id fields are left as they were.
            if ((p.dataPosition() - start) >= size) {
                return;
            }
            if (p.readInt() != 0) {
                currentSpacesForGids = ArcDiskQuotaMap.CREATOR.createFromParcel(p);
            } else {
                currentSpacesForGids = null;
            }
            if ((p.dataPosition() - start) >= size) {
                return;
            }
            if (p.readInt() != 0) {
                currentSpacesForProjectIds = ArcDiskQuotaMap.CREATOR.createFromParcel(p);
            } else {
                currentSpacesForProjectIds = null;
            }
            if ((p.dataPosition() - start) >= size) {
                return;
            }
        } finally {
            // This also runs on each early return, so reading always ends exactly at the block
            // boundary recorded by the writer.
            p.setDataPosition(start + size);
        }
    }

    public static final Parcelable.Creator<ArcDiskQuotaMaps> CREATOR
            = new Parcelable.Creator<ArcDiskQuotaMaps>() {
        public ArcDiskQuotaMaps createFromParcel(Parcel p) {
            ArcDiskQuotaMaps o = new ArcDiskQuotaMaps();
            o.readFromParcel(p);
            return o;
        }

        public ArcDiskQuotaMaps[] newArray(int size) {
            return new ArcDiskQuotaMaps[size];
        }
    };
}
