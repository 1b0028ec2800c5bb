/*
 * Checks WeddingFrameScene's tile layouts and slide animation without a screen. Each test writes a
 * picture of coloured blocks and the three layout choices to shared preferences, builds the scene,
 * and then reads plane positions and the texture manager's bitmaps. Each tile's colour is sampled
 * from its plane's texture, which matches a block's place in the picture to the plane that shows
 * it. Frames are stepped by calling onDrawFrame directly, so frame counts are exact and no clock
 * is involved.
 */
package com.midevex.weddingphotolivewallpaper.wallpaper_service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import appbasic3d.Globals;
import appbasic3d.objects.Plane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeddingFrameSceneTest {

    /**
     * Block colours in row order. There are nine entries, so pieces can be at most 3, or the
     * painting loop runs past the end.
     */
    private static final int[] COLOURS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN,
            Color.MAGENTA, Color.WHITE, Color.GRAY, Color.BLACK};

    //------------------------------------------------------
    // Saves a picture of pieces x pieces blocks, coloured
    // row by row, and the choices, then builds the scene
    // as the wallpaper does.
    //------------------------------------------------------
    static WeddingFrameScene build(String path, int pieces, int bgType, int pieceCut) throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        // With pieces 0 no file is written and the path is stored as given. The default-picture
        // test relies on this by passing a path where no file exists.
        if (pieces > 0) {
            // Each block is 30 pixels square, so for pieces 3 the picture is 90 by 90.
            Bitmap picture = Bitmap.createBitmap(30 * pieces, 30 * pieces, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(picture);
            Paint paint = new Paint();
            for (int i = 0; i < pieces * pieces; i++) {
                paint.setColor(COLOURS[i]);
                // Block i sits at column i % pieces and row i / pieces. For pieces 3, i = 5 is
                // column 2, row 1, the rectangle from 60,30 to 90,60.
                canvas.drawRect(30 * (i % pieces), 30 * (i / pieces), 30 * (i % pieces + 1), 30 * (i / pieces + 1), paint);
            }
            FileOutputStream out = new FileOutputStream(path);
            // PNG is lossless, so the exact colour checks can compare with equality.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
        // commit stores the values synchronously, so they are in place before the scene is made.
        // All three keys are written on every call, so no choice carries over from an earlier
        // build.
        context.getSharedPreferences("com.midevex.weddingphotolivewallpaper", Context.MODE_PRIVATE).edit()
                .putString("path", path).putInt("bgtype", bgType).putInt("piccut", pieceCut).commit();
        WeddingFrameScene scene = new WeddingFrameScene(context);
        // Builds the planes the way the renderer does when its surface is created.
        scene.onSurfaceCreated();
        return scene;
    }

    static String picturePath() {
        // The file name is the same on every call, so each build overwrites the previous picture.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "test.png").getPath();
    }

    // The colour at the middle of the plane's first texture
    static int colourOf(Plane plane) {
        // The texture is found by the name stored on the plane. getPixel throws if that bitmap is
        // smaller than 257 pixels on a side.
        return Globals.textureManager().getTexture(plane.textures().get(0).name()).getPixel(256, 256);
    }

    // Tiles in row order: each lands on a plane right of the one before in its row, and each
    // row lies below the one before
    static void assertTilesLandInRowOrder(Plane[] planes, int pieces) {
        // planes[i] must show block i. In scene space x grows to the right and y grows upward, so
        // a lower row has a smaller y.
        for (int i = 0; i < planes.length; i++) {
            assertEquals("tile " + i, COLOURS[i], colourOf(planes[i]));
            // The first tile of a row has no left neighbour to compare with.
            if (i % pieces > 0) {
                assertTrue("tile " + i, planes[i].position().x > planes[i - 1].position().x);
            }
            if (i >= pieces) {
                // Tile i - pieces is the one directly above, in the previous row.
                assertTrue("tile " + i, planes[i].position().y < planes[i - pieces].position().y);
            }
        }
    }

    //------------------------------------------------------
    // Job 11: the tiles of each layout
    //------------------------------------------------------
    @Test
    public void nineTilesLandOnPlanesInPictureOrderInEachLayout() throws IOException {
        // The tile placement must be the same for each of these three bgtype values.
        for (int bgType : new int[]{2, 0, 5}) {
            // piccut 0 with a 3 by 3 picture gives nine tiles.
            WeddingFrameScene scene = build(picturePath(), 3, bgType, 0);
            scene.onDrawFrame();
            assertEquals(11, scene.scene.children().size());
            // Plane names do not follow picture order. Block 0, the top-left, must land on
            // photoPlane6, and block 4, the middle, on photoPlane1.
            assertTilesLandInRowOrder(new Plane[]{scene.photoPlane6, scene.photoPlane4, scene.photoPlane5,
                    scene.photoPlane3, scene.photoPlane1, scene.photoPlane2,
                    scene.photoPlane9, scene.photoPlane7, scene.photoPlane8}, 3);
        }
    }

    @Test
    public void fourTilesLandOnPlanesInPictureOrderInEachLayout() throws IOException {
        for (int bgType : new int[]{2, 0, 5}) {
            // piccut 1 with a 2 by 2 picture gives four tiles.
            WeddingFrameScene scene = build(picturePath(), 2, bgType, 1);
            scene.onDrawFrame();
            // Only four photo planes are added, in exactly this order, after the background and
            // the frame.
            assertEquals(Arrays.asList(scene.backgroundPlane, scene.framePlane, scene.photoPlane1,
                    scene.photoPlane2, scene.photoPlane4, scene.photoPlane9), scene.scene.children());
            // The top row must be on photoPlane4 then photoPlane9, and the bottom row on
            // photoPlane2 then photoPlane1.
            assertTilesLandInRowOrder(new Plane[]{scene.photoPlane4, scene.photoPlane9,
                    scene.photoPlane2, scene.photoPlane1}, 2);
        }
    }

    @Test
    public void singlePictureShowsOnlyBackgroundAndWholePictureAndNothingMoves() throws IOException {
        WeddingFrameScene scene = build(picturePath(), 2, 0, 2);
        // With piccut 2, only the background and frame are added, and this holds before any frame
        // is drawn.
        assertEquals(Arrays.asList(scene.backgroundPlane, scene.framePlane), scene.scene.children());
        assertEquals("picture", scene.framePlane.textures().get(0).name());
        // Pixel 10,10 lies in the top-left block, so the texture named picture holds the whole
        // picture.
        assertEquals(COLOURS[0], Globals.textureManager().getTexture("picture").getPixel(10, 10));
        // After a hundred frames the tiles must still be at their start depth and the frame still
        // shown, because nothing animates in this mode.
        for (int i = 0; i < 100; i++) {
            scene.onDrawFrame();
        }
        assertEquals(5.4f, scene.photoPlane1.position().z, 0.0f);
        assertTrue(scene.framePlane.isVisible());
    }

    @Test
    public void undecodablePathGivesTheDefaultPicture() throws IOException {
        // No file exists there and pieces is 0, so decoding fails. The scene must then fall back
        // to its default picture and still keep the nine-tile layout of piccut 0.
        WeddingFrameScene scene = build("/no/such/picture.png", 0, 0, 0);
        // betty is a disc of this colour
        assertEquals(Color.rgb(233, 30, 99), Globals.textureManager().getTexture("picture").getPixel(256, 256));
        assertEquals(11, scene.scene.children().size());
    }

    //------------------------------------------------------
    // Job 11: four overlapping slides, the whole picture
    // held 450 frames, then the tiles start again
    //------------------------------------------------------
    @Test
    public void cycleShowsWholePictureForTheHoldThenRestarts() throws IOException {
        WeddingFrameScene scene = build(picturePath(), 3, 0, 0);
        // All nine tiles, in name order, for the checks made once the slides end.
        Plane[] tiles = {scene.photoPlane1, scene.photoPlane2, scene.photoPlane3, scene.photoPlane4,
                scene.photoPlane5, scene.photoPlane6, scene.photoPlane7, scene.photoPlane8, scene.photoPlane9};
        int frames = 0;
        // Draws until resetState leaves 0, with 1000 frames as a bound so that a scene which never
        // changes state fails instead of hanging. Four slides starting 35 frames apart end near 3
        // × 35 + 125 = 230 frames, and the check allows 225 to 235.
        while (scene.resetState == 0 && frames < 1000) {
            scene.onDrawFrame();
            frames++;
            // By frame 10 the whole picture is hidden and the tiles are showing.
            if (frames == 10) {
                assertFalse(scene.framePlane.isVisible());
                assertTrue(scene.photoPlane8.isVisible());
            }
        }
        // each slide starts 35 frames after the one before and takes 125
        assertTrue("frames " + frames, frames >= 3 * 35 + 120 && frames <= 3 * 35 + 130);
        // When resetState changes, the whole picture is back on the frame plane and every tile is
        // hidden at depth 0.41 or less.
        assertTrue(scene.framePlane.isVisible());
        for (Plane tile : tiles) {
            assertFalse(tile.isVisible());
            assertTrue(tile.position().z <= 0.41f);
        }

        // the frame that ends the fourth slide is the first of the 450
        for (int i = 0; i < 448; i++) {
            scene.onDrawFrame();
        }
        // After 448 more frames, 449 of the 450 hold frames have passed and the tiles have not yet
        // moved back.
        assertTrue(scene.photoPlane3.position().z <= 0.41f);
        // The 450th hold frame puts every tile back at 5.4.
        scene.onDrawFrame();
        for (Plane tile : tiles) {
            assertEquals(5.4f, tile.position().z, 0.0f);
        }
        // The next frame starts the first slide again: the frame plane hides and photoPlane1 takes
        // one step, 5.4 - 0.04 = 5.36.
        scene.onDrawFrame();
        assertFalse(scene.framePlane.isVisible());
        assertTrue(scene.photoPlane1.isVisible());
        assertEquals(5.36f, scene.photoPlane1.position().z, 0.001f);
    }
}
