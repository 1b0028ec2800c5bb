/*
 * Drives the scene from a Handler. A runnable draws one frame and reposts itself, visibility
 * changes stop and restart that loop, and each finger lift is passed to the scene as integer
 * screen coordinates. Frames and touches reach the shared scene object through the one engine
 * instance.
 */
package com.midevex.weddingphotolivewallpaper.wallpaper_service;

import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

//--------------------------------------------------------------
// The live wallpaper service. Its engine runs WeddingFrameScene:
// the scene is built each time the wallpaper becomes visible
// and updated about 60 times a second while it stays visible.
//--------------------------------------------------------------
public class TestWallpaper extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new SceneEngine();
    }

    class SceneEngine extends Engine {

        /**
         * Built with the looper of the thread that creates the engine, so frames run on that
         * thread.
         */
        private final Handler handler = new Handler();
        final WeddingFrameScene scene = new WeddingFrameScene(TestWallpaper.this);

        private final Runnable frame = new Runnable() {
            @Override
            public void run() {
                scene.onDrawFrame();
                // 1000 / 60 is integer division, giving 16 ms. That is slightly over 60 posts a
                // second, and the time spent drawing adds to each gap.
                handler.postDelayed(this, 1000 / 60);
            }
        };

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            setTouchEventsEnabled(true);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Removing first keeps at most one pending frame. Without it, two visible calls in a
            // row would start two loops running at once.
            handler.removeCallbacks(frame);
            if (visible) {
                // Built anew so that a choice made in the settings screen shows
                scene.onSurfaceCreated();
                handler.post(frame);
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            // Only the lift is forwarded; down and move events reach just the base class.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                scene.onTouchUp((int) event.getX(), (int) event.getY());
            }
            super.onTouchEvent(event);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Stops the loop so no frame is drawn after the engine is gone.
            handler.removeCallbacks(frame);
        }
    }
}
