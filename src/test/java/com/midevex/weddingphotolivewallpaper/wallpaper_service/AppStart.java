/*
 * Runs as a JUnit method only so that Robolectric can host the activity and the service. Results
 * are printed rather than asserted, so a broken screen shows in the printout and the PNG, not as a
 * failure. Both the looper and real time are advanced, because feed and image loads finish off the
 * main thread.
 */
package com.midevex.weddingphotolivewallpaper.wallpaper_service;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.midevex.weddingphotolivewallpaper.R;
import com.midevex.weddingphotolivewallpaper.activities.MainActivity;
import com.midevex.weddingphotolivewallpaper.common.AppInfo;
import com.midevex.weddingphotolivewallpaper.data.AppStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import appbasic3d.objects.Plane;
import appsfeed.FeedServer;

import static org.robolectric.Shadows.shadowOf;

//--------------------------------------------------------------
// The start command (README): runs the app with Robolectric as
// its Android host. It serves the apps feed on loopback, opens
// the main screen, prints it and writes target/main-screen.png,
// then shows the live wallpaper and prints its planes through a
// cycle. It is no test; the test command does not run it.
//--------------------------------------------------------------
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Serves the same stub feed the tests use.
        FeedServer feedServer = new FeedServer(new File("stubs/feed/www"));
        feedServer.pointFeedHostHere();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView adsText = activity.findViewById(R.id.text_ads);
        // the feeds, then two seconds for their images
        long deadline = System.currentTimeMillis() + 10000;
        // Waits up to 10 s for the feed text to appear, in 10 ms steps.
        while (adsText.getVisibility() != View.VISIBLE && System.currentTimeMillis() < deadline) {
            runMainLooper(10);
        }
        runMainLooper(2000);
        System.out.println("== Main screen");
        System.out.println("title: " + activity.getSupportActionBar().getTitle());
        System.out.println("button: " + ((Button) activity.findViewById(R.id.set_wall_button)).getText());
        System.out.println("more apps: " + adsText.getText());
        for (AppInfo app : AppStore.moreApps) {
            System.out.println("  " + app.getAppName() + "  " + app.getAppUrl());
        }
        System.out.println("exit dialog apps:");
        for (AppInfo app : MainActivity.apps) {
            System.out.println("  " + app.getAppName());
        }

        // scrolled down to the more-apps list, as a person would
        View adsLayout = activity.findViewById(R.id.ads_layout);
        ((View) adsLayout.getParent().getParent()).scrollTo(0, adsLayout.getBottom());
        View screen = activity.getWindow().getDecorView();
        // Sized to the decor view, which setup() has already laid out.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // twice, a second apart: the first draw starts the images' fade-in
        screen.draw(new Canvas(shot));
        runMainLooper(1000);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory, and FileOutputStream fails if the target
        // folder does not exist.
        FileOutputStream out = new FileOutputStream("target/main-screen.png");
        shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screenshot: target/main-screen.png (" + shot.getWidth() + "x" + shot.getHeight() + ")");
        // The wallpaper part needs no feed, so the server stops here.
        feedServer.stop();

        System.out.println("== Live wallpaper");
        TestWallpaper service = Robolectric.setupService(TestWallpaper.class);
        // The engine is driven by hand in the order the system uses: create, then become visible,
        // which builds the scene and posts the first frame.
        TestWallpaper.SceneEngine engine = (TestWallpaper.SceneEngine) service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onVisibilityChanged(true);
        int[] seconds = {0, 1, 2, 4, 10, 12};
        int elapsed = 0;
        for (int second : seconds) {
            // Advances the looper clock by the gap to the next mark; going from 4 s to 10 s runs
            // about 6000 / 16 = 375 frames.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(second - elapsed));
            elapsed = second;
            System.out.println("after " + second + " s:");
            printPlanes(engine.scene);
        }
        // Removes the pending frame so nothing is left queued.
        engine.onDestroy();
    }

    private static void runMainLooper(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Runs at least once. Each pass advances the looper clock 10 ms and sleeps 10 ms of real
        // time, so both clocks move.
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    private static void printPlanes(WeddingFrameScene scene) {
        Plane[] planes = {scene.backgroundPlane, scene.framePlane, scene.photoPlane1, scene.photoPlane2,
                scene.photoPlane3, scene.photoPlane4, scene.photoPlane5, scene.photoPlane6,
                scene.photoPlane7, scene.photoPlane8, scene.photoPlane9};
        String[] names = {"background", "frame", "photo1", "photo2", "photo3", "photo4", "photo5",
                "photo6", "photo7", "photo8", "photo9"};
        for (int i = 0; i < planes.length; i++) {
            // Planes not currently in the scene are skipped, so only attached planes are printed.
            if (scene.scene.children().contains(planes[i])) {
                // Left-aligned name padded to 10 characters, z with two decimals in a width of 5,
                // and the visible flag padded to 5.
                System.out.println(String.format("  %-10s z=%5.2f visible=%-5b textures=%s", names[i],
                        planes[i].position().z, planes[i].isVisible(), planes[i].textures()));
            }
        }
    }
}
