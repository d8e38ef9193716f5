/*
 * Native ad source: set up with an id, asked for views.
 */
package app.ads;

import android.content.Context;
import android.view.View;

public interface NativeChannel {
    void init(Context context, String id);

    void destroy();

    View createView(int layout);

    boolean isReady();
}
