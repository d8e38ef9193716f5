/*
 * Runs the ad library against a local AdServer that serves the files in stubs/adserver/files,
 * under Robolectric. Before each test a new server is started and the interstitial and
 * reward-video channel lists are emptied; the server is stopped after the test. loadConfig is the
 * usual first step: it points the config URL at the server, starts the load and blocks until the
 * native ads, their icons and both channels are filled. Results are read from AdCache.config, the
 * channel singletons and the lines counted by logged.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import app.ads.banner.AdCache;
import app.ads.banner.AdConfig;
import app.net.AdPreloader;
import app.tracking.TrackerManager;
import c.o.s.R;
import us.dalsano.livewallpaper.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import adserver.AdServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdLibraryTest {
    final Application app = RuntimeEnvironment.getApplication();
    AdServer server;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void startServer() throws Exception {
        // The second argument is the port: AppStart passes the configured one, while here 0 is
        // passed and every URL is built from server.base instead.
        server = new AdServer(new File("stubs/adserver/files"), 0);
        // The channels are shared INSTANCE singletons, so ads left by an earlier test would
        // satisfy the size waits in loadConfig too early.
        DefaultInterstitialChannel.INSTANCE.ads.clear();
        RewardVideoChannel.INSTANCE.ads.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls up to 1000 times at 10 ms, about ten seconds, then checks once more so that a timeout
     * fails the test instead of returning quietly.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++)
            Thread.sleep(10);
        assertTrue(done.getAsBoolean());
    }

    /**
     * Counts lines under the tag "haha" that begin with start; ShadowLog keeps them until
     * ShadowLog.clear, so a count covers everything since the last clear.
     */
    static long logged(String start) {
        return ShadowLog.getLogsForTag("haha").stream().filter(log -> log.msg.startsWith(start)).count();
    }

    private List<AdConfig.NativeAd> loadConfig(String base) throws InterruptedException {
        AdCache.config.serverSettings.url = base + "/config";
        AdPreloader.loadConfig(app);
        // The list is read only after it holds three entries; the local final copy is needed
        // because the next lambda captures it.
        waitFor(() -> AdCache.config.nativeAds.size() == 3);
        final List<AdConfig.NativeAd> ads = AdCache.config.nativeAds;
        // Only the first two ads are awaited for icons, because the third is installed and the
        // first test shows it gets no images.
        waitFor(() -> ads.get(0).hasIcon() && ads.get(1).hasIcon()
                && DefaultInterstitialChannel.INSTANCE.ads.size() == 2 && RewardVideoChannel.INSTANCE.ads.size() == 1);
        return ads;
    }

    @Test
    public void configLoadMergesAndCachesTheImagesOfAdsNotInstalled() throws Exception {
        List<AdConfig.NativeAd> ads = loadConfig(server.base);
        assertEquals("LW-0002", AdCache.config.serverSettings.trackingCode);
        assertEquals(Collections.singletonList("unlock:fbunlock_native"), AdCache.config.filters.natives);
        assertTrue(ads.get(0).hasImage() && ads.get(1).hasImage());
        // The third ad's package counts as installed here, so the merge skips its image and icon.
        assertTrue(ads.get(2).isInstalled(app));
        assertFalse(ads.get(2).hasImage() || ads.get(2).hasIcon());
        assertEquals("com.example.rose.garden", RewardVideoChannel.INSTANCE.ads.get(0).packageName);
    }

    @Test
    public void failedRequestsAreRetriedAndAFailedConfigChangesNothing() throws Exception {
        String missing = server.base + "/missing";
        AdCache.config.serverSettings.url = missing;
        AdPreloader.loadConfig(app);
        // Five failure lines are awaited; the sleep then leaves room for a sixth try, which must
        // not appear.
        waitFor(() -> logged("r fails: " + missing) == 5);
        Thread.sleep(300);
        assertEquals(5, logged("r fails: " + missing));
        // The tracking code and the empty native list are the values from before the load, so a
        // failed config leaves the current one as it was.
        assertEquals("LW-0001", AdCache.config.serverSettings.trackingCode);
        assertTrue(AdCache.config.nativeAds.isEmpty());

        // The config itself loads from the temporary folder, but none.png is not there, so every
        // image and icon request fails; the awaited log line shows that $BASE ends up as the
        // server's base.
        Files.write(folder.newFile("config.json").toPath(), ("{\"nativeAds\": [{\"packageName\": \"com.example.none\","
                + " \"imageKey\": \"$BASE/none.png\", \"iconKey\": \"$BASE/none.png\"}]}").getBytes("UTF-8"));
        AdServer broken = new AdServer(folder.getRoot(), 0);
        AdCache.config.serverSettings.url = broken.base + "/config";
        AdPreloader.loadConfig(app);
        waitFor(() -> logged("r fails: " + broken.base + "/none.png") == 4);
        Thread.sleep(300);
        // Four, not five: the image and icon requests are tried twice each, unlike the config
        // request.
        assertEquals("two tries for the image, two for the icon", 4, logged("r fails: " + broken.base + "/none.png"));
        broken.stop();
    }

    @Test
    public void wallpaperResultShowsARandomLoadedAdAsOverlayOrWebPage() throws Exception {
        List<AdConfig.NativeAd> ads = loadConfig(server.base);
        Activity settings = Robolectric.setupActivity(SettingsActivity.class);
        ShadowLog.clear();
        // Each pass leaves exactly one ad in the interstitial channel, so the random pick has to
        // show that ad.
        for (AdConfig.NativeAd ad : ads.subList(0, 2)) {
            DefaultInterstitialChannel.INSTANCE.ads.clear();
            DefaultInterstitialChannel.INSTANCE.ads.add(ad);
            // Request code 12 is the wallpaper picker's result, which SettingsTest shows being
            // requested; a cancelled result still brings up the ad.
            settings.getFragmentManager().findFragmentById(android.R.id.content).onActivityResult(12, Activity.RESULT_CANCELED, null);
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(AdActivity.class.getName(), intent.getComponent().getClassName());
            AdActivity screen = Robolectric.buildActivity(AdActivity.class, intent).setup().get();
            // A watermarked ad loads its targetUrl in a WebView, while the others show the overlay
            // with the title and a close button that finishes the activity.
            if (ad.watermarked) {
                WebView web = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
                assertEquals(ad.targetUrl, shadowOf(web).getLastLoadedUrl());
            } else {
                assertEquals(ad.title, ((TextView) screen.findViewById(R.id.over_ad_title)).getText().toString());
                screen.findViewById(R.id.over_ad_close).performClick();
                assertTrue(screen.isFinishing());
            }
        }
        // One request and one shown line for each of the two passes.
        assertEquals(2, logged("track LW-0001 full/request"));
        assertEquals(2, logged("track LW-0001 full/shown"));

        DefaultInterstitialChannel.INSTANCE.ads.clear();
        // With the channel empty, the result still logs a request, but nothing starts and the
        // shown count stays at 2.
        settings.getFragmentManager().findFragmentById(android.R.id.content).onActivityResult(12, Activity.RESULT_OK, null);
        assertNull("no loaded ad, nothing opens", shadowOf(app).getNextStartedActivity());
        assertEquals(3, logged("track LW-0001 full/request"));
        assertEquals(2, logged("track LW-0001 full/shown"));
    }

    @Test
    public void rewardVideoRewardsOnlyPastEightyPercentWatched() throws Exception {
        loadConfig(server.base);
        // 9000 and 8000 ms of a 10000 ms video, then the whole video: only more than 8000 ms, over
        // 80%, earns the reward, so exactly 8000 earns nothing.
        for (int watched : new int[]{9000, 8000, 10000}) {
            final List<Integer> rewards = new ArrayList<>();
            VideoAdManager manager = new VideoAdManager();
            manager.init(Robolectric.setupActivity(Activity.class), new ResultCallback() {
                @Override
                public void onResult(boolean success) {
                }

                @Override
                public void onReward(int rewardId) {
                    rewards.add(rewardId);
                }
            });
            ShadowLog.clear();
            manager.showWithReward(7);
            assertEquals(1, logged("track LW-0001 video/shown"));
            Intent intent = shadowOf(app).getNextStartedActivity();
            ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class, intent).setup();
            VideoView video = (VideoView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(server.base + "/rose.mp4", shadowOf(video).getVideoURIString());
            // The duration is set before the seek so that the watched share can be worked out from
            // the position.
            shadowOf(video).setDuration(10000);
            video.seekTo(watched);
            // Only the full watch fires the completion listener; the partial watches leave through
            // back, and both routes show the overlay.
            if (watched == 10000)
                shadowOf(video).getOnCompletionListener().onCompletion(null);
            else
                controller.get().onBackPressed();
            assertTrue("back or the end shows the overlay", controller.get().findViewById(R.id.over_ad_main) != null);
            // No reward yet, even for 9000 or 10000, while the activity is alive.
            assertTrue(rewards.isEmpty());
            if (watched == 10000) {
                controller.get().onBackPressed();
                assertTrue("back on the overlay after the end closes it", controller.get().isFinishing());
            }
            // The reward comes with the teardown: after it, rewards holds 7 for 9000 and 10000,
            // and stays empty for 8000.
            controller.pause().stop().destroy();
            assertEquals(watched > 8000 ? Collections.singletonList(7) : Collections.emptyList(), rewards);
        }
    }

    @Test
    public void unknownTrackerLeavesTrackingOff() {
        // With the unknown tracker name "zz", init leaves tracking off, so not one "track" line is
        // logged.
        AdCache.config.serverSettings.trackerName = "zz";
        TrackerManager manager = new TrackerManager();
        manager.init(app);
        ShadowLog.clear();
        manager.track("full", "request");
        assertEquals(0, logged("track"));
    }
}
