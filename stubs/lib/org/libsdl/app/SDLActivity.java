// Stands in for SDL2's Java host activity (org.libsdl.app.SDLActivity). No native library is
// loaded and no engine thread runs: it keeps the running instance and an empty content view where
// the engine's surface would be; the engine's side of the calls is CabalJNI.
package org.libsdl.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class SDLActivity extends Activity {
    protected static SDLActivity mSingleton;

    public static Context getContext() {
        return mSingleton;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSingleton = this;
        setContentView(new FrameLayout(this));
    }

    @Override
    protected void onDestroy() {
        if (mSingleton == this) {
            mSingleton = null;
        }
        super.onDestroy();
    }
}
