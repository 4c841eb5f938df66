/*
 * Robolectric tests that write an ih.d object into a Parcel with ll.a, rewind it and read it back
 * through ll().createFromParcel. The first test checks which values come back. The second changes
 * one int of the written data and expects the read to fail with SafeParcelReader.ParseException.
 */
package com.google.android.gms.internal;

import static org.junit.Assert.*;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class llTest {

    @Test
    public void writesThePresentFieldsAndReadsThemBack() {
        // Of the six strings, the test expects the second to come back null and the other five
        // unchanged; the set and the int 3 are compared as they are.
        ih.d details = new ih.d(new HashSet<Integer>(Arrays.asList(1, 2, 4, 7)), 3,
                "Mario Rossi", "skipped", "Rossi", null, null, "Sig.");
        Parcel parcel = Parcel.obtain();
        ll.a(details, parcel, 0);
        // Reading starts at the current position, so the parcel is rewound before
        // createFromParcel.
        parcel.setDataPosition(0);
        ih.d read = (ih.d) new ll().createFromParcel(parcel);
        assertEquals(details.e(), read.e());
        assertEquals(3, read.f());
        assertEquals(Arrays.asList("Mario Rossi", null, "Rossi", null, null, "Sig."),
                Arrays.asList(read.g(), read.h(), read.i(), read.j(), read.k(), read.l()));
    }

    @Test(expected = SafeParcelReader.ParseException.class)
    public void refusesAFieldThatRunsPastTheSize() {
        Parcel parcel = Parcel.obtain();
        ll.a(new ih.d(new HashSet<Integer>(Arrays.asList(2)), 0, "a long name", null, null, null, null, null),
                parcel, 0);
        // shrink the object's size so that the string runs past it
        parcel.setDataPosition(4);
        // writeInt overwrites the four bytes at offset 4 with 8 and leaves the rest of the written
        // data untouched.
        parcel.writeInt(8);
        parcel.setDataPosition(0);
        new ll().createFromParcel(parcel);
    }
}
