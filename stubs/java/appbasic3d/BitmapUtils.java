/*
 * Stand-in for the appbasic3d 3D engine (not available here): bitmap loading.
 */
package appbasic3d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    public static Bitmap makeBitmapFromResourceId(Context context, int resourceId) {
        return BitmapFactory.decodeResource(context.getResources(), resourceId);
    }
}
