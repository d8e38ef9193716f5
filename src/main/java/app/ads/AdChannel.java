/*
 * Banner source: set up with an id and container, polled, then shown.
 */
package app.ads;

import android.content.Context;
import android.view.View;

import c.o.s.AdLifecycle;

public interface AdChannel extends AdLifecycle {

    void init(Context context, String id, AdContainer willShowCallback);

    boolean isReady();


    View getView();
}
