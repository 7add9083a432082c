/*
 * Appends head and then tail to the caller's builder and returns the builder's entire content.
 */
package com.ralvitec.android.playparkid;

public final class StringConcatUtils {
    public static String appendBoth(StringBuilder sb, String head, String tail) {
        sb.append(head);
        sb.append(tail);
        return sb.toString();
    }
}
