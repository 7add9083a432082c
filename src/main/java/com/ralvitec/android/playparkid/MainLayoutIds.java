package com.ralvitec.android.playparkid;

/**
 * Holds a single ID. Its value appears in no other class shown.
 */
public final class MainLayoutIds {
    public static final int main = 2131558400;
}
