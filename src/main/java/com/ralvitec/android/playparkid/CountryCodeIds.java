/*
 * Holds one integer constant, countrycodes, for use elsewhere in the package.
 */
package com.ralvitec.android.playparkid;

public final class CountryCodeIds {
    public static final int countrycodes = 0x7f020000;
}
