package com.ralvitec.android.playparkid;

/**
 * The id of the screens' options menu (res/menu/main.xml).
 */
public final class MainLayoutIds {
    public static final int main = 2131558400;
}
