/*
 * Reads the port from serverSettings.url in src/main/assets/ads.json so the server answers where
 * the app will call, then builds the activity that the package manager reports as the launcher.
 * After the main looper is idled, the title and the text of each visible, non-empty TextView are
 * printed, walking the view tree depth-first.
 */
package us.dalsano.livewallpaper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import adserver.AdServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in Robolectric, its host here (the README's start command, not part of the
 * suite): the stand-in ad server on the port the shipped config names, then the launcher activity
 * from the manifest; prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    static AdServer server;

    @BeforeClass
    public static void startAdServer() throws Exception {
        String config = new String(Files.readAllBytes(Paths.get("src/main/assets/ads.json")), "UTF-8");
        // The URL must name a port, because URL.getPort returns -1 when it has none.
        int port = new URL(new JSONObject(config).getJSONObject("serverSettings").getString("url")).getPort();
        server = new AdServer(new File("stubs/adserver/files"), port);
    }

    @AfterClass
    public static void stopAdServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        System.out.println("launcher: " + launch.getComponent().getClassName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Activity app = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Idling runs the work the activity posted, such as ad loads, before anything is printed.
        shadowOf(getMainLooper()).idle();
        System.out.println("title: " + app.getTitle());
        print(app.getWindow().getDecorView());
    }

    /**
     * Descends into every ViewGroup; isShown is false when the view or any of its ancestors is
     * hidden, so such text is skipped.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
