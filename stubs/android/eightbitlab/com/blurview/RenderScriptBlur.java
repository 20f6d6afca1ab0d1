// Stand-in for the BlurView library (com.eightbitlab:blurview), which no registry serves.
package eightbitlab.com.blurview;

import android.content.Context;

/** The blur algorithm the app picks; the stand-in's BlurView draws no blur. */
public class RenderScriptBlur {
    public RenderScriptBlur(Context context) {
    }
}
