/*
 * Reads and writes ih.d values in the SafeParcel format, carrying only the fields whose ids the
 * object lists as present. The static writer opens an object header, writes a tagged entry for
 * each present id from 1 to 7, and closes the header. The reader walks tagged entries up to the
 * recorded end, collects each id it meets into a new set and passes that set with the values to
 * new ih.d. createFromParcel and newArray are the Parcelable.Creator entry points and forward to
 * the typed a overloads.
 */
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.HashSet;
import java.util.Set;

public class ll implements Parcelable.Creator {
    // Writes only the fields recorded as present in the details' field set.
    static void a(ih.d details, Parcel dest, int flags) {
        // The returned value must go to finishObjectHeader after the last field, so that the
        // header covers every field written in between.
        int i = SafeParcelWriter.beginObjectHeader(dest);
        Set hs = details.e();
        // Id 1 is an int and ids 2 to 7 are strings. These ids must match the case labels in the
        // reader, or values land in the wrong variable or are skipped.
        if (hs.contains(Integer.valueOf(1))) {
            SafeParcelWriter.writeInt(dest, 1, details.f());
        }
        if (hs.contains(Integer.valueOf(2))) {
            // With the trailing true, a null string is still written as a field, so a present but
            // null value keeps its id in the rebuilt set.
            SafeParcelWriter.writeString(dest, 2, details.g(), true);
        }
        if (hs.contains(Integer.valueOf(3))) {
            SafeParcelWriter.writeString(dest, 3, details.h(), true);
        }
        if (hs.contains(Integer.valueOf(4))) {
            SafeParcelWriter.writeString(dest, 4, details.i(), true);
        }
        if (hs.contains(Integer.valueOf(5))) {
            SafeParcelWriter.writeString(dest, 5, details.j(), true);
        }
        if (hs.contains(Integer.valueOf(6))) {
            SafeParcelWriter.writeString(dest, 6, details.k(), true);
        }
        if (hs.contains(Integer.valueOf(7))) {
            SafeParcelWriter.writeString(dest, 7, details.l(), true);
        }
        SafeParcelWriter.finishObjectHeader(dest, i);
    }

    public ih.d a(Parcel parcel) {
        // The returned position marks the end of this object and bounds the loop below.
        int parcelableSize = SafeParcelReader.validateObjectHeader(parcel);
        // Ids are added as they are read, so the rebuilt set names exactly the fields the sender
        // wrote. An id repeated in the stream overwrites the earlier value and stays in the set
        // once.
        Set hashSet = new HashSet();
        // Fields that never appear keep these defaults: 0 for the int and null for each string.
        int version = 0;
        String value2 = null;
        String value3 = null;
        String value4 = null;
        String value5 = null;
        String value6 = null;
        String value7 = null;
        while (parcel.dataPosition() < parcelableSize) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    version = SafeParcelReader.readInt(parcel, header);
                    hashSet.add(Integer.valueOf(1));
                    break;
                case 2:
                    value2 = SafeParcelReader.createString(parcel, header);
                    hashSet.add(Integer.valueOf(2));
                    break;
                case 3:
                    value3 = SafeParcelReader.createString(parcel, header);
                    hashSet.add(Integer.valueOf(3));
                    break;
                case 4:
                    value4 = SafeParcelReader.createString(parcel, header);
                    hashSet.add(Integer.valueOf(4));
                    break;
                case 5:
                    value5 = SafeParcelReader.createString(parcel, header);
                    hashSet.add(Integer.valueOf(5));
                    break;
                case 6:
                    value6 = SafeParcelReader.createString(parcel, header);
                    hashSet.add(Integer.valueOf(6));
                    break;
                case 7:
                    value7 = SafeParcelReader.createString(parcel, header);
                    hashSet.add(Integer.valueOf(7));
                    break;
                default:
                    // Ids outside 1 to 7 are skipped by their encoded length, so a parcel that
                    // carries extra fields still parses.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Stopping exactly on the end means every field was consumed. Reading past it raises
        // ParseException instead of returning a partial object.
        if (parcel.dataPosition() == parcelableSize) {
            return new ih.d(hashSet, version, value2, value3, value4, value5, value6, value7);
        }
        throw new SafeParcelReader.ParseException("Overread allowed size end=" + parcelableSize, parcel);
    }

    /**
     * Returns an array of i null slots, which is what newArray requires.
     */
    public ih.d[] a(int i) {
        return new ih.d[i];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return a(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return a(i);
    }
}
