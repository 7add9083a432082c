package lorrerel.applesignin;

import com.estgames.cm.ph.R;

/**
 * IDs of the Apple sign-in channel's themes.
 */
final class AppleSignInThemeIds {
    static final int DialogFullScreenTheme = R.style.DialogFullScreenTheme;
}
