/*
 * Drives one wallpaper engine made from a Robolectric service through visibility changes, a touch
 * and destruction, and counts frames by advancing the main looper's virtual clock. The scene
 * object is captured once and read throughout, so each check compares the first photo plane's
 * depth with where the animation stood before.
 */
package com.midevex.weddingphotolivewallpaper.wallpaper_service;

import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TestWallpaperServiceTest {

    //------------------------------------------------------
    // Job 10: the engine builds the scene when visible and
    // runs about 60 frames a second only while visible
    //------------------------------------------------------
    @Test
    public void engineRunsTheSceneWhileVisible() {
        TestWallpaper service = Robolectric.setupService(TestWallpaper.class);
        TestWallpaper.SceneEngine engine = (TestWallpaper.SceneEngine) service.onCreateEngine();
        // The test makes the engine itself, so it must call onCreate before any visibility change.
        engine.onCreate(engine.getSurfaceHolder());
        // Frames are expected to run on the main looper: idling it for a second of virtual time is
        // what lets them run.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());

        engine.onVisibilityChanged(true);
        WeddingFrameScene scene = engine.scene;
        // Eleven children is the same count the nine-tile layout gives in WeddingFrameSceneTest.
        assertEquals(11, scene.scene.children().size());
        looper.idleFor(Duration.ofSeconds(1));
        // At 60 frames z is about 5.4 - 2.4 = 3.0. The range allows 55 to 65 frames, which is z
        // from 3.2 down to 2.8.
        float z = scene.photoPlane1.position().z;
        // 5.4 less 0.04 a frame, about 60 frames
        assertTrue(z < 5.4f - 0.04f * 55 && z > 5.4f - 0.04f * 65);

        // While hidden, no frame may run, so a further second must leave the depth exactly
        // unchanged (delta 0).
        engine.onVisibilityChanged(false);
        looper.idleFor(Duration.ofSeconds(1));
        assertEquals(z, scene.photoPlane1.position().z, 0.0f);

        // The same scene object is built again in place. It stays at 11 children rather than 22,
        // and its planes go back to 5.4.
        engine.onVisibilityChanged(true);
        assertEquals(11, scene.scene.children().size());
        assertEquals(5.4f, scene.photoPlane1.position().z, 0.001f);

        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 20, 0));
        // This must be the first log entry under TAG, so nothing earlier in the test may log under
        // that tag.
        assertEquals("Touch", ShadowLog.getLogsForTag("TAG").get(0).msg);

        // After destruction no frame may run, even though the engine was last made visible, so the
        // depth stays at 5.4.
        engine.onDestroy();
        looper.idleFor(Duration.ofSeconds(1));
        assertEquals(5.4f, scene.photoPlane1.position().z, 0.001f);
    }
}
