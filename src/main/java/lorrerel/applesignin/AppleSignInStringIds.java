package lorrerel.applesignin;

import com.estgames.cm.ph.R;

/**
 * IDs of the Apple sign-in channel's string resources.
 */
final class AppleSignInStringIds {
    static final int lorrerel_channelapplesignin_version = R.string.lorrerel_channelapplesignin_version;
}
