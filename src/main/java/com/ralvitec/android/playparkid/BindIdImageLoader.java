/*
 * Looks up a resource by name and type in the host activity's package and shows it in the given
 * ImageView.
 */
package com.ralvitec.android.playparkid;

import android.content.res.Resources;
import android.widget.ImageView;

public final class BindIdImageLoader {
    public static void setImageByName(BindIDActivity host, Resources res, String resName, String defType, ImageView target) {
        target.setImageResource(res.getIdentifier(resName, defType, host.getPackageName()));
    }
}
