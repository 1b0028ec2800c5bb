/*
 * Stand-in for the appbasic3d 3D engine (not available here): the scene graph, a camera and
 * the planes added to it. Nothing is drawn.
 */
package appbasic3d;

import appbasic3d.objects.Plane;
import appbasic3d.values.Number3d;

import java.util.ArrayList;

public class Scene {

    private final Camera camera = new Camera();
    private final ArrayList<Plane> children = new ArrayList<>();

    public Camera camera() {
        return camera;
    }

    public void addChild(Plane child) {
        children.add(child);
    }

    public ArrayList<Plane> children() {
        return children;
    }

    public void reset() {
        children.clear();
        camera.position.setAll(0.0f, 0.0f, 0.0f);
    }

    public static class Camera {
        public final Number3d position = new Number3d();
    }
}
