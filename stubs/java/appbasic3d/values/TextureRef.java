/*
 * Stand-in for the appbasic3d 3D engine (not available here): a reference to a texture by name.
 */
package appbasic3d.values;

public class TextureRef {

    private final String name;

    public TextureRef(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
