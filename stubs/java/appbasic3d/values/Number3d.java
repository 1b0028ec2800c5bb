/*
 * Stand-in for the appbasic3d 3D engine (not available here): a position or rotation.
 */
package appbasic3d.values;

public class Number3d {

    public float x;
    public float y;
    public float z;

    public void setAll(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
