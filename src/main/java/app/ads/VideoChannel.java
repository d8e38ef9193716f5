/*
 * Rewarded-video source: set up with an activity, id and callback, then shown.
 */
package app.ads;

import android.app.Activity;

import c.o.s.AdLifecycle;
import c.o.s.DoNotStripWithMembers;

@DoNotStripWithMembers
public interface VideoChannel extends AdLifecycle {


    void init(Activity context, String id, ResultCallback listener);

    boolean showWithReward(int rewardId);

    boolean isReady();
}
