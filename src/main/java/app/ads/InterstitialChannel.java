/*
 * Full-screen ad source: set up with an id, then asked to show.
 */
package app.ads;

import android.content.Context;

import c.o.s.AdLifecycle;
import c.o.s.DoNotStripWithMembers;

@DoNotStripWithMembers
public interface InterstitialChannel extends AdLifecycle {


    void init(Context context, String id);


    boolean showIfReady();

}
