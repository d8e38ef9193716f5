package c.o.s;

/**
 * Host activity lifecycle calls that managers hand on to their channels.
 */
public interface AdLifecycle {
    void onStart();

    void onStop();

    void onPause();

    void onResume();

    void onDestroy();
}
