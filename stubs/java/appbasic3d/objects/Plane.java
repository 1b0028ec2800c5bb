/*
 * Stand-in for the appbasic3d 3D engine (not available here): a plane of the scene graph with
 * its position, rotation, textures and visibility. Nothing is drawn.
 */
package appbasic3d.objects;

import appbasic3d.values.Number3d;
import appbasic3d.values.TextureRef;

import java.util.ArrayList;

public class Plane {

    private boolean visible = true;
    private final Number3d position = new Number3d();
    private final Number3d rotation = new Number3d();
    private final TextureList textures = new TextureList();

    // Size and sidedness matter only to drawing, which this stand-in does not do
    public Plane(float width, float height) {
    }

    public void doubleSidedEnabled(boolean doubleSided) {
    }

    public Number3d position() {
        return position;
    }

    public Number3d rotation() {
        return rotation;
    }

    public TextureList textures() {
        return textures;
    }

    public boolean isVisible() {
        return visible;
    }

    public void isVisible(boolean visible) {
        this.visible = visible;
    }

    public static class TextureList extends ArrayList<TextureRef> {

        // Adds the texture, in place of one of the same name if the list holds it
        public void addReplace(TextureRef texture) {
            for (int i = 0; i < size(); i++) {
                if (get(i).name().equals(texture.name())) {
                    set(i, texture);
                    return;
                }
            }
            add(texture);
        }
    }
}
