package app.ads;

/**
 * Hears a provider's start result and the rewards of watched videos.
 */
public interface ResultCallback {
    void onResult(boolean success);

    void onReward(int rewardId);
}
