/*
 * Robolectric tests of MainActivity's jobs against a local FeedServer that serves the stub files
 * under stubs/feed/www for the whole class. Most tests use open(), which waits for the feed-driven
 * text to appear, and then drive the screen by clicks, menu items, back presses and dispatched
 * touches. Started activities are read back through nextStarted, which skips the permission
 * request. onlyResolve switches on strict intent resolution so that a test can force the fallback
 * path. Network-less and unreachable-feed cases change the shadow ConnectivityManager or the
 * http.proxyPort property instead.
 */
package com.midevex.weddingphotolivewallpaper.activities;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.midevex.weddingphotolivewallpaper.R;
import com.midevex.weddingphotolivewallpaper.data.AppStore;
import com.midevex.weddingphotolivewallpaper.wallpaper_service.TestWallpaper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.util.Arrays;

import appsfeed.FeedServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test builds its own MainActivity with setup(), which runs create, start, resume and makes
 * it visible.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Shared by every test in the class; started once before them and stopped once after.
     */
    private static FeedServer feedServer;

    @BeforeClass
    public static void startFeedServer() throws Exception {
        // The folder path is relative, so it resolves against the JVM's working directory.
        feedServer = new FeedServer(new File("stubs/feed/www"));
        feedServer.pointFeedHostHere();
    }

    @AfterClass
    public static void stopFeedServer() {
        feedServer.stop();
    }

    //------------------------------------------------------
    // Helpers
    //------------------------------------------------------
    private static Application app() {
        // The Application Robolectric created for the current test.
        return RuntimeEnvironment.getApplication();
    }

    private static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, ConnectionDetector.isConnectingToInternet reports the
        // device as not connected.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    // Lets the main looper run until the view shows, or 10 s pass
    private static void runUntilVisible(View view) throws InterruptedException {
        // idle() runs tasks already queued on the main looper, and the sleep gives background
        // loads real time to finish. The loop ends at the deadline without failing, so a timeout
        // only shows up in later assertions.
        long deadline = System.currentTimeMillis() + 10000;
        while (view.getVisibility() != View.VISIBLE && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    // Opens the main screen and, online, waits for both feeds, so that no feed of this
    // activity arrives at a later one
    private static ActivityController<MainActivity> open() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // text_ads turning visible is the signal to stop waiting. Offline it stays GONE, so open()
        // would wait the full 10 s.
        runUntilVisible(controller.get().findViewById(R.id.text_ads));
        return controller;
    }

    private static MainActivity openWithFeeds() throws InterruptedException {
        // The controller is dropped here; Job 8 calls open() directly because it needs pause and
        // resume.
        return open().get();
    }

    // Makes startActivity throw for intents that no activity takes, and lets one take intent
    private static void onlyResolve(Intent intent) {
        shadowOf(app()).checkActivities(true);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        // The package and class names only give the shadow PackageManager a match; no such app is
        // started.
        info.activityInfo.packageName = "com.example.browser";
        info.activityInfo.name = "Browser";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    private static Intent view(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    // The next activity started, past the system's permission request
    private static Intent nextStarted(MainActivity activity) {
        // Pops the oldest intent the activity started, or null if none remain. Only one permission
        // request is skipped, because resume can start that request before any intent a click
        // starts.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    //------------------------------------------------------
    // Job 1: the screen lays out and asks for permissions
    //------------------------------------------------------
    @Test
    public void opensScreenAndAsksForMissingPermissions() throws Exception {
        MainActivity activity = openWithFeeds();
        assertNotNull(activity.getSupportActionBar());
        assertEquals("Set Wallpaper", ((Button) activity.findViewById(R.id.set_wall_button)).getText().toString());
        assertNotNull(activity.findViewById(R.id.img_view));
        assertNotNull(activity.findViewById(R.id.more_app_recycler_view));
        // 2 is the request code the activity uses for its permission request; Job 8 answers with
        // the same code.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));

        // Once the three permissions are granted, a second activity finds nothing missing and
        // requests nothing, so its shadow records no request.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity granted = openWithFeeds();
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }

    //------------------------------------------------------
    // Job 2: set wallpaper, with the chooser as fallback
    //------------------------------------------------------
    @Test
    public void setWallpaperButtonOpensLiveWallpaperChange() throws Exception {
        MainActivity activity = openWithFeeds();
        activity.findViewById(R.id.set_wall_button).performClick();
        // The first click goes straight to the change screen for this app's TestWallpaper
        // component.
        Intent intent = nextStarted(activity);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        assertEquals(new ComponentName(activity, TestWallpaper.class),
                intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // Now only the chooser resolves, so the change intent fails and the same button falls back
        // to the chooser.
        onlyResolve(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
        activity.findViewById(R.id.set_wall_button).performClick();
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, nextStarted(activity).getAction());
    }

    //------------------------------------------------------
    // Job 3: the two feeds, less the installed apps
    //------------------------------------------------------
    @Test
    public void feedsFillExitAppsAndMoreAppsLessInstalledOnes() throws Exception {
        MainActivity activity = openWithFeeds();
        // These counts and names come from the stub feed files; editing those files changes the
        // expected values.
        assertEquals(5, MainActivity.apps.size());
        assertEquals("Rose Garden", MainActivity.apps.get(0).getAppName());
        assertEquals(2, AppStore.moreApps.size());
        assertEquals("Love Frames", AppStore.moreApps.get(0).getAppName());
        assertEquals("Photo Hearts", AppStore.moreApps.get(1).getAppName());
        RecyclerView recycler = activity.findViewById(R.id.more_app_recycler_view);
        assertEquals(View.VISIBLE, recycler.getVisibility());
        // The recycler shows one row per moreApps entry.
        assertEquals(2, recycler.getAdapter().getItemCount());
        assertEquals("More Apps from Sample Studio[Ads]",
                ((TextView) activity.findViewById(R.id.text_ads)).getText().toString());
    }

    @Test
    public void unreachableFeedShowsTheToast() throws Exception {
        // Binding port 0 and closing the socket gives a local port with nothing listening.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        String port = System.getProperty("http.proxyPort");
        // Feed requests then go through a proxy port that refuses them. The old value is put back
        // in finally so later tests still reach the feed server.
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            long deadline = System.currentTimeMillis() + 10000;
            // Polls the looper until a toast appears or 10 s pass; the assertion then checks its
            // text.
            while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals("error_network_timeout", ShadowToast.getTextOfLatestToast());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    //------------------------------------------------------
    // Job 4: a tapped more-apps item opens its URL, or the
    // web store page when no activity takes it
    //------------------------------------------------------
    @Test
    public void tappedMoreAppOpensItsUrlOrWebPage() throws Exception {
        MainActivity activity = openWithFeeds();
        RecyclerView recycler = activity.findViewById(R.id.more_app_recycler_view);
        // Measured and laid out by hand at 480 by 200 px so that rows are created and given
        // bounds; getChildAt(0) is then the first row.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 200);
        View first = recycler.getChildAt(0);
        // A point 5 px inside the first row's corner, so findChildViewUnder finds that row.
        float x = first.getLeft() + 5;
        float y = first.getTop() + 5;

        tap(recycler, x, y);
        // With no resolve checking yet, the market intent is recorded as the activity built it.
        assertEquals("market://details?id=com.example.loveframes", nextStarted(activity).getDataString());

        onlyResolve(view("https://play.google.com/store/apps/details?id=com.example.loveframes"));
        tap(recycler, x, y);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.loveframes",
                nextStarted(activity).getDataString());
    }

    private static void tap(View view, float x, float y) {
        // Both events share the same downTime, and the lift comes 50 ms later by event time with
        // no looper run between them. A GestureDetector therefore sees a tap, not a long press.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    //------------------------------------------------------
    // Job 5: the "More Apps ..." text opens the publisher
    // search, or its web page
    //------------------------------------------------------
    @Test
    public void moreAppsTextOpensPublisherSearchOrWebPage() throws Exception {
        MainActivity activity = openWithFeeds();
        activity.findViewById(R.id.text_ads).performClick();
        // The plus sign encodes the space in the publisher name.
        assertEquals("market://search?q=pub:Sample+Studio", nextStarted(activity).getDataString());

        onlyResolve(view("https://play.google.com/store/apps/developer?id=Sample+Studio"));
        activity.findViewById(R.id.text_ads).performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Studio",
                nextStarted(activity).getDataString());
    }

    //------------------------------------------------------
    // Job 6: the menu
    //------------------------------------------------------
    @Test
    public void menuOpensPublisherSearchAndThisAppsPage() throws Exception {
        MainActivity activity = openWithFeeds();
        // clickMenuItem sends the item with this id to the activity's options-menu handling.
        shadowOf(activity).clickMenuItem(R.id.more);
        assertEquals("market://search?q=pub:Sample+Studio", nextStarted(activity).getDataString());
        shadowOf(activity).clickMenuItem(R.id.like);
        assertEquals("market://details?id=com.midevex.weddingphotolivewallpaper", nextStarted(activity).getDataString());
    }

    //------------------------------------------------------
    // Jobs 3, 6, 7 and 9 with no active network
    //------------------------------------------------------
    @Test
    public void offlineLoadsNothingAndShowsNoInternetDialogAndBackFinishes() {
        goOffline();
        // Built without open(), since the feed text never becomes visible offline; one idle runs
        // whatever setup posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.banner_lay).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.text_ads).getVisibility());

        shadowOf(activity).clickMenuItem(R.id.like);
        // Offline the like item starts nothing and shows the dialog checked below instead.
        assertNull(nextStarted(activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Sorry No Internet Connection please try again later",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // Offline, back finishes at once, unlike Job 7 where it opens the exit dialog.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    //------------------------------------------------------
    // Job 7: the exit dialog
    //------------------------------------------------------
    @Test
    public void backShowsExitDialogWithFirstFourApps() throws Exception {
        MainActivity activity = openWithFeeds();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Only the first and fourth slots are checked, against the first and fourth entries of
        // MainActivity.apps.
        assertEquals("Rose Garden", ((TextView) dialog.findViewById(R.id.firstText)).getText().toString());
        assertEquals("Autumn Leaves", ((TextView) dialog.findViewById(R.id.fourthText)).getText().toString());
        ImageView firstImage = dialog.findViewById(R.id.firstImage);
        // The image must have loaded and have an animation attached.
        assertNotNull(firstImage.getDrawable());
        assertNotNull(firstImage.getAnimation());

        firstImage.performClick();
        // An image opens its app's store page while the dialog stays up.
        assertEquals("market://details?id=com.example.rosegarden", nextStarted(activity).getDataString());

        dialog.findViewById(R.id.cancelImage).performClick();
        // Cancel dismisses the dialog without finishing the activity.
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // The second back press builds a new dialog, so it is fetched again before exit is
        // clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.exitImage).performClick();
        assertTrue(activity.isFinishing());
    }

    //------------------------------------------------------
    // Job 8: a denied permission
    //------------------------------------------------------
    @Test
    public void deniedPermissionDialogOpensSettingsAndComesBack() throws Exception {
        ActivityController<MainActivity> controller = open();
        MainActivity activity = controller.get();
        // The permission result is fed in directly, with only the camera denied.
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Cast to the support AlertDialog so its buttons can be fetched.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // idle runs anything the button click posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = nextStarted(activity);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.midevex.weddingphotolivewallpaper", settings.getDataString());

        // Pausing and resuming stands for coming back from the settings screen. The permission is
        // still denied, so a new dialog must appear; the identity check proves it is not the old
        // one.
        controller.pause().resume();
        android.support.v7.app.AlertDialog again = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(again != dialog && again.isShowing());
        // The negative button on the repeated dialog finishes the activity.
        again.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    //------------------------------------------------------
    // Job 9: the banner
    //------------------------------------------------------
    @Test
    public void bannerShowsAnAdViewWithTheUnitId() throws Exception {
        MainActivity activity = openWithFeeds();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner_lay).getVisibility());
        // The AdView is the first child that the activity adds to the banner frame.
        AdView adView = (AdView) ((FrameLayout) activity.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(activity.getString(R.string.banner_ad_id), adView.getAdUnitId());
        // The expected height uses the same dp helper, so it follows the density of the test
        // device.
        assertEquals(SplashScreen.dpToPx(5), activity.findViewById(R.id.bannerspace).getLayoutParams().height);
    }
}
