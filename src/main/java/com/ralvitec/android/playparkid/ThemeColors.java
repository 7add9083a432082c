/*
 * Holds five shared, mutable hex colour strings. applyTheme overwrites all five for exactly
 * "Light" or "Dark" and leaves them unchanged for any other name, so the initial values stay in
 * effect until a matching call.
 */
package com.ralvitec.android.playparkid;

public class ThemeColors {
    public static String textColor = "#707070";
    public static String backgroundColor = "#FFFFFF";
    public static String accentColor = "#7FBE41";
    public static String hintColor = "#B7B7B7";
    public static String errorColor = "#FF0909";

    /**
     * The match is case-sensitive, and a null name throws NullPointerException.
     */
    public static void applyTheme(String chooseTheme)
    {
        //Light theme is selected
        if(chooseTheme.equals("Light"))
        {
            textColor = "#000000";
            backgroundColor = "#FFFFFF";
            accentColor = "#7FBE41";
            hintColor = "#a9a9a9";
            errorColor = "#ff5a5a";
        }
        //Dark theme is selected
        else if(chooseTheme.equals("Dark"))
        {
            textColor = "#FFFFFF";
            backgroundColor = "#FFFFFF";
            accentColor = "#7FBE41";
            hintColor = "#d6d6d6";
            errorColor = "#FFFFFF";
        }
    }

}
