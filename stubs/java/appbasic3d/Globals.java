/*
 * Stand-in for the appbasic3d 3D engine (not available here): the texture manager, which keeps
 * each texture's bitmap under its name. Nothing is uploaded or drawn.
 */
package appbasic3d;

import android.graphics.Bitmap;

import java.util.HashMap;

public class Globals {

    private static final TextureManager textureManager = new TextureManager();

    public static TextureManager textureManager() {
        return textureManager;
    }

    public static class TextureManager {

        private final HashMap<String, Bitmap> textures = new HashMap<>();

        // A copy is kept: callers recycle their bitmap right after.
        public void addTextureId(Bitmap bitmap, String name) {
            textures.put(name, bitmap.copy(Bitmap.Config.ARGB_8888, false));
        }

        public Bitmap getTexture(String name) {
            return textures.get(name);
        }
    }
}
