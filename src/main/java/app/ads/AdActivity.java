/*
 * Shows one ad full screen as a web page, an image overlay or a landscape video, and reports a
 * reward when enough of a rewarded video was watched. The ad arrives as JSON in the launching
 * intent. Interstitial launches force the web or overlay view, while reward launches play a
 * verified ad as video. Video completion, video error and back press all record progress and then
 * switch to the overlay. onDestroy pays out through the reward channel's listener only when
 * needReward was set.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.MediaController;
import android.widget.VideoView;

import c.o.s.R;
import app.ads.banner.AdConfig;

import com.zhy.autolayout.AutoLayoutActivity;

import java.io.File;

public class AdActivity extends AutoLayoutActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If parsing throws, the catch below finishes the activity instead of leaving an empty
            // screen.
            currentAd = AdConfig.NativeAd.fromJson(getIntent().getStringExtra(EXTRA_AD));
            // -1 when launched without a reward; it only reaches onReward if needReward gets set,
            // which happens only on the video path.
            rewardId = getIntent().getIntExtra(EXTRA_REWARD_ID, -1);
            boolean full = getIntent().getBooleanExtra(EXTRA_FULL_ONLY, false);

            // Full-only or unverified ads never play video: watermarked ones open targetUrl in a
            // WebView and the rest use the overlay layout. A verified ad from a reward launch
            // plays targetUrl as a video.
            if (full || !currentAd.verified) {
                if (currentAd.watermarked)
                    showWebAd(currentAd);
                else
                    showOverlayAd(currentAd);
            } else {
                showVideo();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Interstitial entry point: the full-only flag keeps the ad off the video path and no reward
     * id is sent. NEW_TASK lets a non-activity context start the activity.
     */
    public static void launch(Context context, AdConfig.NativeAd currentAd) {
        try {

            Intent intent = new Intent(context, AdActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(AdActivity.EXTRA_AD, currentAd.toJson());
            intent.putExtra(AdActivity.EXTRA_FULL_ONLY, true);
            context.startActivity(intent);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Reward entry point: without full-only, a verified ad plays as video and rewardId is passed
     * to onReward when the activity is destroyed.
     */
    public static void launchWithReward(Context context, AdConfig.NativeAd currentAd, int rewardId) {
        try {
            Intent intent = new Intent(context, AdActivity.class);
            intent.putExtra(AdActivity.EXTRA_AD, currentAd.toJson());
            intent.putExtra(AdActivity.EXTRA_REWARD_ID, rewardId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private void showWebAd(AdConfig.NativeAd currentAd) {
        final WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setAppCacheEnabled(true);
        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache directory is used instead.
        File cacheDir = getExternalCacheDir();
        if (cacheDir == null)
            cacheDir = getCacheDir();
        webView.getSettings().setAppCachePath(cacheDir + "/web");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setAllowContentAccess(true);
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        // Stored so back press, onPause, onResume and onDestroy can reach it; removeWebView clears
        // it again.
        this.webView = webView;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        setContentView(webView);
        webView.loadUrl(currentAd.targetUrl);
    }

    /**
     * Also the end screen after a video: the ad binds its own views into the layout, and the close
     * button finishes the activity.
     */
    private void showOverlayAd(AdConfig.NativeAd currentAd) {
        setContentView(R.layout.over_ad_main);
        currentAd.bindViews(findViewById(R.id.over_ad_main));
        findViewById(R.id.over_ad_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void showVideo() {
        // Video ads always play in landscape, whatever the device orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        final VideoView videoView =
                new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // videoView is set to null on back press and when the video ends, so late player
                // callbacks neither start playback nor show the overlay again.
                if (AdActivity.this.videoView != null)
                    mp.start();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (AdActivity.this.videoView != null) {
                    updateRewardStatus();
                    AdActivity.this.videoView.stopPlayback();
                    AdActivity.this.videoView = null;
                    showOverlayAd(currentAd);
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (AdActivity.this.videoView != null) {
                    updateRewardStatus();
                    videoView.stopPlayback();
                    AdActivity.this.videoView = null;
                    showOverlayAd(currentAd);
                }
                // Returning true marks the error as handled, so the player does not go on to call
                // the completion listener.
                return true;
            }
        });
        videoView.setVideoURI(Uri.parse(currentAd.targetUrl));
        // Assigned after the listeners and URI are set; the listeners and onBackPressed test this
        // field, so clearing it stops them acting twice.
        this.videoView = videoView;

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webView.onPause();
            }
    }

    // the reward is earned once more than 80% of the video has played
    private void updateRewardStatus() {
        float current = videoView.getCurrentPosition();
        float duration = videoView.getDuration();
        needReward = (current / duration) > 0.8f;
    }

    @Override
    public void onBackPressed() {
        // Web ad: back tears down the WebView and leaves the activity instead of going back in
        // page history. Video: the first back stops playback and shows the overlay; with neither
        // view set, the next back leaves.
        if (webView != null) {
            removeWebView();
            super.onBackPressed();
        } else if (videoView != null) {
            updateRewardStatus();
            videoView.stopPlayback();
            videoView = null;
            showOverlayAd(currentAd);

        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webView.onResume();
            }

    }

    @Override
    protected void onDestroy() {
        // The reward is paid here, after completion, error or back press has set the flag. Any
        // failure in the callback, including an unset listener, is logged so that destroy still
        // finishes.
        if (needReward) {
            try {
                RewardVideoChannel.INSTANCE.listener.onReward(rewardId);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        removeWebView();
        super.onDestroy();
    }

    private void removeWebView() {
        // The view is detached from its parent before destroy. The null check makes a second call,
        // as from back press and then onDestroy, do nothing.
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Short intent extra keys written by the launch methods and read in onCreate.
     */
    public static final String EXTRA_AD = "a";
    public static final String EXTRA_FULL_ONLY = "f";
    public static final String EXTRA_REWARD_ID = "r";
    private WebView webView;
    private VideoView videoView;
    /**
     * Stays false unless updateRewardStatus ran, so web and overlay ads never trigger onReward.
     */
    boolean needReward;
    private AdConfig.NativeAd currentAd;
    private int rewardId;
}
