package com.ralvitec.android.playparkid;

/**
 * Colours are "#RRGGBB" strings. The field initialisers are used until applyTheme matches a theme
 * name.
 */
public class ThemeColors {
    public String textColor = "#707070";
    public String backgroundColor = "#FFFFFF";
    public String accentColor = "#7FBE41";
    public String hintColor = "#B7B7B7";
    public String errorColor = "#FF0909";

    /**
     * Only the exact, case-sensitive names "Light" and "Dark" change anything; any other name
     * leaves the current values as they are. A null name throws NullPointerException.
     */
    public void applyTheme(String chooseTheme)
    {
        //Light theme is selected
        if(chooseTheme.equals("Light"))
        {
            this.textColor = "#000000";
            this.backgroundColor = "#FFFFFF";
            this.accentColor = "#7FBE41";
            this.hintColor = "#a9a9a9";
            this.errorColor = "#ff5a5a";
        }
        //Dark theme is selected
        else if(chooseTheme.equals("Dark"))
        {
            this.textColor = "#FFFFFF";
            this.backgroundColor = "#FFFFFF";
            this.accentColor = "#7FBE41";
            this.hintColor = "#d6d6d6";
            this.errorColor = "#FFFFFF";
        }
    }

}
