/*
 * Drives SettingsActivity end to end and checks the outcome through a freshly built
 * WeddingFrameScene. A 40 by 40 blue PNG is served from a fake content URI and returned through
 * the activity's pick result, and then the two spinners are set. The scene built afterwards must
 * reflect the picture, the frame and the cut. A second SettingsActivity must show the saved frame
 * position.
 */
package com.midevex.weddingphotolivewallpaper.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.Spinner;

import com.midevex.weddingphotolivewallpaper.R;
import com.midevex.weddingphotolivewallpaper.wallpaper_service.WeddingFrameScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import appbasic3d.Globals;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes Bitmap compress and getPixel work on real pixels, which the colour
 * checks need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsActivityTest {

    //------------------------------------------------------
    // Job 12: a picture, frame and cut chosen on the screen
    // show in the scene the next time it is built
    //------------------------------------------------------
    @Test
    public void choicesShowInTheSceneWhenItIsNextBuilt() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://com.example.gallery/picture/1");
        // Any openInputStream on this URI now returns the PNG bytes.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));

        activity.findViewById(R.id.choose_picture).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // receiveResult delivers the result to onActivityResult with the pick's request code, so
        // the picture is copied and its path saved.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

        ((Spinner) activity.findViewById(R.id.frame_spinner)).setSelection(5);
        ((Spinner) activity.findViewById(R.id.cut_spinner)).setSelection(1);
        // Runs the spinners' posted selection callbacks so that both positions are written.
        shadowOf(Looper.getMainLooper()).idle();

        // Built after all choices are saved, so the scene reads them when onSurfaceCreated runs.
        WeddingFrameScene scene = new WeddingFrameScene(activity.getApplicationContext());
        scene.onSurfaceCreated();
        // the background, the whole picture and four tiles
        assertEquals(6, scene.scene.children().size());
        assertEquals(Color.BLUE, Globals.textureManager().getTexture("picture").getPixel(256, 256));
        // frame 5 of the list is weddingframe5
        assertEquals(Color.rgb(0, 150, 136), Globals.textureManager().getTexture("background").getPixel(512, 512));

        // A new activity reads the stored 5 back into its frame spinner.
        Spinner again = Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.frame_spinner);
        assertEquals(5, again.getSelectedItemPosition());
    }
}
