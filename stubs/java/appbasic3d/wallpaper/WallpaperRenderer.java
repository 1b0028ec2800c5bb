/*
 * Stand-in for the appbasic3d 3D engine's wallpaper renderer (not available here). It holds the
 * scene and runs the scene's hooks when the wallpaper service calls it; it draws nothing.
 */
package appbasic3d.wallpaper;

import android.content.Context;

import appbasic3d.Scene;

public abstract class WallpaperRenderer {

    public final Scene scene = new Scene();

    public WallpaperRenderer(Context context) {
    }

    public abstract void initScene();

    public abstract void updateScene();

    public void onTouchUp(int x, int y) {
    }

    // The surface is (re)created: the scene is emptied and built again
    public void onSurfaceCreated() {
        scene.reset();
        initScene();
    }

    // One frame
    public void onDrawFrame() {
        updateScene();
    }
}
