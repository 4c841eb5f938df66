// Replacement for the object that ll writes to and reads from a Parcel: no served package holds it.
package com.google.android.gms.internal;

import java.util.Set;

public class ih {

    /** Name details: the ids of the fields present, a version and six strings (ids 1 to 7). */
    public static class d {
        private final Set fields;
        private final int version;
        private final String[] values;

        public d(Set fields, int version, String s2, String s3, String s4, String s5, String s6, String s7) {
            this.fields = fields;
            this.version = version;
            this.values = new String[] {s2, s3, s4, s5, s6, s7};
        }

        public Set e() {
            return fields;
        }

        public int f() {
            return version;
        }

        public String g() {
            return values[0];
        }

        public String h() {
            return values[1];
        }

        public String i() {
            return values[2];
        }

        public String j() {
            return values[3];
        }

        public String k() {
            return values[4];
        }

        public String l() {
            return values[5];
        }
    }
}
