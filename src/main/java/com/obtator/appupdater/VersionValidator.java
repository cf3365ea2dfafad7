/*
 * Wraps a dotted version name and orders it numerically part by part. A missing trailing part is
 * treated as 0.
 */
package com.obtator.appupdater;

/**
 * A dotted version name such as "1.10.2", compared part by part as numbers; a missing part
 * counts as 0, so "1.2" equals "1.2.0" and sorts before "1.10".
 */
public class VersionValidator implements Comparable<VersionValidator> {
    private String version;

    public VersionValidator(String version) {
        this.version = version;
    }

    public final String get() {
        return version;
    }

    @Override
    public int compareTo(VersionValidator that) {
        // The dot is escaped because split takes a regular expression, where a bare dot would
        // match any character.
        String[] thisParts = this.get().split("\\.");
        String[] thatParts = that.get().split("\\.");
        int length = Math.max(thisParts.length, thatParts.length);
        for (int i = 0; i < length; i++) {
            // Each part must parse as an int; a part such as "2-beta" makes parseInt throw
            // NumberFormatException out of compareTo.
            int thisPart = i < thisParts.length ? Integer.parseInt(thisParts[i]) : 0;
            int thatPart = i < thatParts.length ? Integer.parseInt(thatParts[i]) : 0;
            if (thisPart != thatPart) {
                // Returns at the first differing part, so "1.10" vs "1.9" compares 10 with 9 and
                // gives 1 without looking further.
                return thisPart < thatPart ? -1 : 1;
            }
        }
        return 0;
    }
}
