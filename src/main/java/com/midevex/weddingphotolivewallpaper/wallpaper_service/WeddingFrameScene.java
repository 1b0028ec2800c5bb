/*
 * Builds and animates a photo live wallpaper: initScene reads the saved preferences, turns the
 * chosen picture into one whole-picture texture plus nine or four tile textures, loads one of
 * twelve frame backgrounds and lays out a background plane, a frame plane and nine photo planes to
 * suit that frame. updateScene then runs once per frame as a chain of flags, where four slide
 * stages each move a group of tile planes from z 5.4 to about 0.4 while turning them about y, and
 * each stage starts the next once its lead plane passes z 4.0. When the last group lands, the
 * tiles are hidden and the whole picture on the frame plane is shown; 450 frames later the planes
 * go back to z 5.4 and the cycle repeats. initScene must run before updateScene, because the
 * preferences, planes and texture references it sets are used on every frame. A piccut value of 2
 * shows the picture statically and skips the animation.
 */
package com.midevex.weddingphotolivewallpaper.wallpaper_service;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import appbasic3d.BitmapUtils;
import appbasic3d.Globals;
import appbasic3d.objects.Plane;
import appbasic3d.values.TextureRef;

import com.midevex.weddingphotolivewallpaper.R;

import java.util.ArrayList;

/**
 * initScene and updateScene override hooks of WallpaperRenderer, and the scene object both of them
 * use comes from that base class.
 */
public class WeddingFrameScene extends appbasic3d.wallpaper.WallpaperRenderer {

    /**
     * Opened in initScene and kept here so that updateScene can read piccut again on every frame;
     * it is null until initScene has run.
     */
    SharedPreferences preferences;
    //------------------------------------
    // Tiles cut from the picture selected
    // by the user.
    //------------------------------------
    ArrayList<Bitmap> pieceBitmaps;

    //---------------------
    // Scene plane objects
    //---------------------
    Plane backgroundPlane;
    /**
     * Carries the whole picture. It is hidden while the tiles fly in, shown between cycles, and
     * shown all the time in single-picture mode.
     */
    Plane framePlane;
    /**
     * Photo planes are named by their slot, not by tile order: in the nine-tile layout 1 is the
     * centre, 2 middle right, 3 middle left, 4 to 6 the top row (middle, right, left) and 7 to 9
     * the bottom row (middle, right, left); in the four-tile layout 4 is top left, 9 top right, 2
     * bottom left and 1 bottom right.
     */
    Plane photoPlane1;
    Plane photoPlane2;
    Plane photoPlane3;
    Plane photoPlane4;
    Plane photoPlane5;
    Plane photoPlane6;
    Plane photoPlane7;
    Plane photoPlane8;
    Plane photoPlane9;

    int initStage = 0;
    int photoZoomStage;
    int photoSpinStage;
    /**
     * firstSlideState is 0 while stage one runs and 1 once it has landed, while the second to
     * fourth flags are 1 only while their own stage is running.
     */
    int firstSlideState;
    int secondSlideState;
    int thirdSlideState;
    int fourthSlideState;
    /**
     * resetState is 1 during the pause after the last landing, while resetTimer counts the frames
     * of that pause up to 450.
     */
    int resetState;
    int resetTimer = 0;
    int idleCounter = 0;

    //----------------------------------------------------------
    // Here is an array of all resource numbers for the
    // background images.
    //----------------------------------------------------------
    private int frameResourceIds[] = {R.drawable.weddingframe1,
            R.drawable.weddingframe2,
            R.drawable.weddingframe3,
            R.drawable.weddingframe4,
            R.drawable.weddingframe12,
            R.drawable.weddingframe5,
            R.drawable.weddingframe6,
            R.drawable.weddingframe7,
            R.drawable.weddingframe8,
            R.drawable.weddingframe9,
            R.drawable.weddingframe10,
            R.drawable.weddingframe11};

    //----------------------------------------------------------
    // For every texture, we need to assign a texture Id
    //----------------------------------------------------------
    TextureRef backgroundTextureId;
    /**
     * pictureTextureId refers to the whole 512 by 512 picture, and oneTextureId to nineTextureId
     * refer to the textures named one to nine; in four-tile mode these names repeat tiles 0 to 3
     * in turn.
     */
    TextureRef pictureTextureId;
    TextureRef oneTextureId;
    TextureRef twoTextureId;
    TextureRef threeTextureId;
    TextureRef fourTextureId;
    TextureRef fiveTextureId;
    TextureRef sixTextureId;
    TextureRef sevenTextureId;
    TextureRef eightTextureId;
    TextureRef nineTextureId;

    //----------------------------------------------------------
    // The context from the wallpaper service
    //----------------------------------------------------------
    private Context context;

    //--------------------------------------------------------------
    // Here is our scene class. The constructor takes the context
    // of the wallpaper service.
    //--------------------------------------------------------------
    public WeddingFrameScene(Context context){
        // The context field is assigned only after super returns, so it is still null for anything
        // the base constructor does.
        super(context);

        //-------------------------------------------------------
        // Store the wallpaper service context in the class-level
        // variable.
        //-------------------------------------------------------
        this.context = context;
    }

    //--------------------------------------------------------------
    // Cut the bitmap into a square grid of pieces and store them
    // row by row in a single list of bitmaps.
    //--------------------------------------------------------------
    private void splitIntoTiles(Bitmap bitmapToSplit, int numSplits) {
        // Replaces the previous tile list on every call; numSplits is only an initial capacity.
        pieceBitmaps = new ArrayList<>(numSplits); // Array with suitable number of pieces

        // Scaled to its own width and height, so its size does not change, and every tile below is
        // cut from this bitmap.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmapToSplit, bitmapToSplit.getWidth(),
                bitmapToSplit.getHeight(), true);

        //--------------------------------------------------------------------------------
        // Split the scaledBitmap into a pieces x pieces grid
        //--------------------------------------------------------------------------------
        int pieces = (int) (Math.sqrt(numSplits)); // Pieces per row and per column
        // sqrt is truncated, so 9 gives 3 pieces per side and 4 gives 2, while a non-square count
        // such as 5 also gives 2 and therefore 4 tiles. Integer division drops the remainder: a
        // 512-pixel side cut three ways gives 170-pixel tiles covering 510 pixels, leaving out the
        // last 2 columns and rows, while cut two ways it gives exact 256-pixel tiles.
        int splitHeight = bitmapToSplit.getHeight() / pieces; // Height of one piece
        int splitWidth = bitmapToSplit.getWidth() / pieces; // Width of one piece

        int yCumulative = 0;

        //------------------------------------------------------------
        // Create object bitmap pieces [yComponent][xComponent] from
        // the input bitmap
        //------------------------------------------------------------
        for (int yComponent = 0; yComponent < pieces; yComponent++) {
            int xCumulative = 0; // Every row starts at the left edge
            for (int xComponent = 0; xComponent < pieces; xComponent++) {
                // Each tile starts at the running offsets. pieces times the split size never
                // exceeds the source width or height, so every rectangle stays inside the bitmap.
                Bitmap tempBitmap = Bitmap.createBitmap(scaledBitmap, xCumulative,
                        yCumulative,
                        splitWidth,
                        splitHeight);

                // Tiles are added row by row, so index = row * pieces + column. With nine tiles, 0
                // is top left, 4 the centre and 8 bottom right; with four tiles, 0 is top left, 1
                // top right, 2 bottom left and 3 bottom right.
                pieceBitmaps.add(tempBitmap);
                xCumulative = xCumulative + splitWidth; // Update xCumulative [width]
            }
            // Moves down one row only after the full row has been cut, and the inner loop then
            // starts again from the left edge.
            yCumulative = yCumulative + splitHeight;
        }

    }

    //--------------------------------------------------------
    // Override the initScene() method and add content to the
    // scene.
    //--------------------------------------------------------
    @Override
    public void initScene() {
        preferences = context.getSharedPreferences("com.midevex.weddingphotolivewallpaper",
                Context.MODE_PRIVATE);

        // bgType indexes frameResourceIds and also selects the layout group below. pieceCut 0
        // means nine tiles, 1 four tiles and 2 the single static picture.
        int bgType = preferences.getInt("bgtype", 0);
        int pieceCut = preferences.getInt("piccut", 0);

        // The camera is at z 5.0. Photo planes start at z 5.4, the frame plane sits at 0.3 and the
        // background at -0.1.
        scene.camera().position.setAll(0.0f, 0.0f, 5.0f);

        //---------------------------------------------------
        // Decode the picture selected by the user with a
        // suitable preferred config. If it can not be
        // opened, the default picture is used instead.
        //---------------------------------------------------
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // decodeFile returns null when nothing can be decoded from the saved path, and that null
        // sends control to the bundled default picture.
        Bitmap pictureBitmap = BitmapFactory.decodeFile(preferences.getString("path", ""), options);

        Bitmap tempBitmap;
        if(pictureBitmap == null){
            //------------------------------------------------------
            // image can not be opened. Get the default picture
            // from resources
            //------------------------------------------------------
            tempBitmap = BitmapUtils.makeBitmapFromResourceId(context, R.drawable.betty);
            // Both branches end with a 512 by 512 bitmap whatever the aspect ratio of the source,
            // so the tile sizes below are fixed: 170 pixels for nine tiles and 256 for four.
            tempBitmap = Bitmap.createScaledBitmap(tempBitmap, 512, 512, true);
        } else {
            tempBitmap = Bitmap.createScaledBitmap(pictureBitmap, 512, 512, true);
        }
        // The "picture" texture is the whole picture. It goes on framePlane, shown between cycles and
        // in single-picture mode.
        Globals.textureManager().addTextureId(tempBitmap, "picture");

        //------------------------------------------------------
        // Cut the picture into nine tiles, or into four.
        //------------------------------------------------------
        if(pieceCut == 0){
            // Any pieceCut other than 0 cuts four tiles, including 2. In that case the tile
            // textures are registered but never placed on a plane.
            splitIntoTiles(tempBitmap, 9);
        } else {
            splitIntoTiles(tempBitmap, 4);
        }

        //---------------------------------------------------
        // Load the selected background bitmap to a Bitmap
        // object.
        //---------------------------------------------------
        Bitmap tempBgBitmap = BitmapUtils.makeBitmapFromResourceId(context, frameResourceIds[bgType]);
        // bgType must lie between 0 and 11 to index the twelve frame entries. The frame is
        // stretched to 1024 by 1024 and registered under the name background.
        tempBgBitmap = Bitmap.createScaledBitmap(tempBgBitmap, 1024, 1024, true);
        Globals.textureManager().addTextureId(tempBgBitmap, "background");

        // In nine-tile mode, tiles 0 to 8 become the textures one to nine, in order.
        if(pieceCut == 0){
            //-------------------------------------
            // Create scaled bitmaps for the nine
            // image tiles.
            //-------------------------------------
            Bitmap bitmap = Bitmap.createScaledBitmap(pieceBitmaps.get(0), 512, 512, true);
            Globals.textureManager().addTextureId(bitmap, "one");
            // Each 170-pixel tile is scaled up to 512 by 512 before it is registered. Recycling it
            // straight after relies on addTextureId having already taken what it needs from the
            // bitmap.
            bitmap.recycle();

            bitmap = Bitmap.createScaledBitmap(pieceBitmaps.get(1), 512, 512, true);
            Globals.textureManager().addTextureId(bitmap, "two");
            bitmap.recycle();

            bitmap = Bitmap.createScaledBitmap(pieceBitmaps.get(2), 512, 512, true);
            Globals.textureManager().addTextureId(bitmap, "three");
            bitmap.recycle();

            bitmap = Bitmap.createScaledBitmap(pieceBitmaps.get(3), 512, 512, true);
            Globals.textureManager().addTextureId(bitmap, "four");
            bitmap.recycle();

            bitmap = Bitmap.createScaledBitmap(pieceBitmaps.get(4), 512, 512, true);
            Globals.textureManager().addTextureId(bitmap, "five");
            bitmap.recycle();

            bitmap = Bitmap.createScaledBitmap(pieceBitmaps.get(5), 512, 512, true);
            Globals.textureManager().addTextureId(bitmap, "six");
            bitmap.recycle();

            bitmap = Bitmap.createScaledBitmap(pieceBitmaps.get(6), 512, 512, true);
            Globals.textureManager().addTextureId(bitmap, "seven");
            bitmap.recycle();

            bitmap = Bitmap.createScaledBitmap(pieceBitmaps.get(7), 512, 512, true);
            Globals.textureManager().addTextureId(bitmap, "eight");
            bitmap.recycle();

            bitmap = Bitmap.createScaledBitmap(pieceBitmaps.get(8), 512, 512, true);
            Globals.textureManager().addTextureId(bitmap, "nine");
            bitmap.recycle();
        } else {
            //-------------------------------------
            // Create scaled bitmaps for the four
            // image tiles repetitively.
            //-------------------------------------
            Bitmap bitmap = Bitmap.createScaledBitmap(pieceBitmaps.get(0), 512, 512, true);
            // In four-tile mode the nine names cycle through tiles 0, 1, 2, 3, 0, 1, 2, 3, 0.
            // Every name therefore exists in either mode, and the references built below always
            // resolve.
            Globals.textureManager().addTextureId(bitmap, "one");
            bitmap.recycle();

            bitmap = Bitmap.createScaledBitmap(pieceBitmaps.get(1), 512, 512, true);
            Globals.textureManager().addTextureId(bitmap, "two");
            bitmap.recycle();

            bitmap = Bitmap.createScaledBitmap(pieceBitmaps.get(2), 512, 512, true);
            Globals.textureManager().addTextureId(bitmap, "three");
            bitmap.recycle();

            bitmap = Bitmap.createScaledBitmap(pieceBitmaps.get(3), 512, 512, true);
            Globals.textureManager().addTextureId(bitmap, "four");
            bitmap.recycle();

            bitmap = Bitmap.createScaledBitmap(pieceBitmaps.get(0), 512, 512, true);
            Globals.textureManager().addTextureId(bitmap, "five");
            bitmap.recycle();

            bitmap = Bitmap.createScaledBitmap(pieceBitmaps.get(1), 512, 512, true);
            Globals.textureManager().addTextureId(bitmap, "six");
            bitmap.recycle();

            bitmap = Bitmap.createScaledBitmap(pieceBitmaps.get(2), 512, 512, true);
            Globals.textureManager().addTextureId(bitmap, "seven");
            bitmap.recycle();

            bitmap = Bitmap.createScaledBitmap(pieceBitmaps.get(3), 512, 512, true);
            Globals.textureManager().addTextureId(bitmap, "eight");
            bitmap.recycle();

            bitmap = Bitmap.createScaledBitmap(pieceBitmaps.get(0), 512, 512, true);
            Globals.textureManager().addTextureId(bitmap, "nine");
            bitmap.recycle();
        }

        //recycle the scaled picture
        tempBitmap.recycle();

        //---------------------------------------
        // Get the texture Ids
        //---------------------------------------
        backgroundTextureId = new TextureRef("background");
        pictureTextureId = new TextureRef("picture");

        // Both branches build the references from the same names that were registered above, so
        // the references do not depend on the mode.
        if(pieceCut == 0){
            oneTextureId = new TextureRef("one");
            twoTextureId = new TextureRef("two");
            threeTextureId = new TextureRef("three");
            fourTextureId = new TextureRef("four");
            fiveTextureId = new TextureRef("five");
            sixTextureId = new TextureRef("six");
            sevenTextureId = new TextureRef("seven");
            eightTextureId = new TextureRef("eight");
            nineTextureId = new TextureRef("nine");
        } else {
            oneTextureId = new TextureRef("one");
            twoTextureId = new TextureRef("two");
            threeTextureId = new TextureRef("three");
            fourTextureId = new TextureRef("four");
            fiveTextureId = new TextureRef("five");
            sixTextureId = new TextureRef("six");
            sevenTextureId = new TextureRef("seven");
            eightTextureId = new TextureRef("eight");
            nineTextureId = new TextureRef("nine");
        }

        //---------------------------------------
        // Planes, laid out for the chosen frame
        //---------------------------------------
        if(bgType == 3 || bgType == 2 || bgType == 8 || bgType == 4) {
            // A 5 by 5 plane at z -0.1 that sits behind the frame plane and every photo plane.
            backgroundPlane = new Plane(5.0f, 5.0f);
            backgroundPlane.doubleSidedEnabled(true);
            backgroundPlane.position().x = 0.0f;
            backgroundPlane.position().y = 0.0f;
            backgroundPlane.position().z = -0.1f;

            // The frame plane is sized to the assembled grid: three 0.58-wide tiles span 1.74,
            // close to its 1.75 width. It also shares the centre of photoPlane1, so the whole
            // picture appears exactly where the tiles land.
            framePlane = new Plane(1.75f, 1.7f);
            framePlane.doubleSidedEnabled(true);
            framePlane.position().x = 0.02f;
            framePlane.position().y = 0.01f;
            framePlane.position().z = 0.3f;

            if(pieceCut == 0){
                // Nine-tile grid with columns at x -0.56, 0.02 and 0.59 and rows at y 0.56, 0.01
                // and -0.54. Neighbouring 0.58-wide tiles about touch, and every tile starts at z
                // 5.4.
                photoPlane1 = new Plane(0.58f, 0.56f);
                photoPlane1.doubleSidedEnabled(true);
                photoPlane1.position().x = 0.02f;
                photoPlane1.position().y = 0.01f;
                photoPlane1.position().z = 5.4f;

                photoPlane2 = new Plane(0.58f, 0.56f);
                photoPlane2.doubleSidedEnabled(true);
                photoPlane2.position().x = 0.59f;
                photoPlane2.position().y = 0.01f;
                photoPlane2.position().z = 5.4f;

                photoPlane3 = new Plane(0.58f, 0.56f);
                photoPlane3.doubleSidedEnabled(true);
                photoPlane3.position().x = -0.56f;
                photoPlane3.position().y = 0.01f;
                photoPlane3.position().z = 5.4f;

                photoPlane4 = new Plane(0.58f, 0.56f);
                photoPlane4.doubleSidedEnabled(true);
                photoPlane4.position().x = 0.02f;
                photoPlane4.position().y = 0.56f;
                photoPlane4.position().z = 5.4f;

                photoPlane5 = new Plane(0.58f, 0.56f);
                photoPlane5.doubleSidedEnabled(true);
                photoPlane5.position().x = 0.59f;
                photoPlane5.position().y = 0.56f;
                photoPlane5.position().z = 5.4f;

                photoPlane6 = new Plane(0.58f, 0.56f);
                photoPlane6.doubleSidedEnabled(true);
                photoPlane6.position().x = -0.56f;
                photoPlane6.position().y = 0.56f;
                photoPlane6.position().z = 5.4f;

                photoPlane7 = new Plane(0.58f, 0.55f);
                photoPlane7.doubleSidedEnabled(true);
                photoPlane7.position().x = 0.02f;
                photoPlane7.position().y = -0.54f;
                photoPlane7.position().z = 5.4f;

                photoPlane8 = new Plane(0.58f, 0.55f);
                photoPlane8.doubleSidedEnabled(true);
                photoPlane8.position().x = 0.59f;
                photoPlane8.position().y = -0.54f;
                photoPlane8.position().z = 5.4f;

                photoPlane9 = new Plane(0.58f, 0.55f);
                photoPlane9.doubleSidedEnabled(true);
                photoPlane9.position().x = -0.56f;
                photoPlane9.position().y = -0.54f;
                photoPlane9.position().z = 5.4f;
            } else {
                // Four-tile grid: planes 1, 2, 4 and 9 form a 2 by 2 block of 0.88 planes whose
                // centres are about 0.87 apart around the frame centre.
                photoPlane1 = new Plane(0.88f, 0.86f);
                photoPlane1.doubleSidedEnabled(true);
                photoPlane1.position().x = 0.44f;
                photoPlane1.position().y = -0.4f;
                photoPlane1.position().z = 5.4f;

                photoPlane2 = new Plane(0.88f, 0.86f);
                photoPlane2.doubleSidedEnabled(true);
                photoPlane2.position().x = -0.43f;
                photoPlane2.position().y = -0.4f;
                photoPlane2.position().z = 5.4f;

                photoPlane4 = new Plane(0.88f, 0.86f);
                photoPlane4.doubleSidedEnabled(true);
                photoPlane4.position().x = -0.43f;
                photoPlane4.position().y = 0.44f;
                photoPlane4.position().z = 5.4f;

                photoPlane9 = new Plane(0.88f, 0.86f);
                photoPlane9.doubleSidedEnabled(true);
                photoPlane9.position().x = 0.44f;
                photoPlane9.position().y = 0.44f;
                photoPlane9.position().z = 5.4f;

                // Planes 3, 5, 6, 7 and 8 are created smaller here but are never added to the
                // scene in four-tile mode. updateScene still moves them, and photoPlane3 reaching
                // z 0.4 is what ends the fourth stage, so they must exist.
                photoPlane3 = new Plane(0.88f, 0.86f);
                photoPlane3.doubleSidedEnabled(true);
                photoPlane3.position().x = -0.41f;
                photoPlane3.position().y = 0.7f;
                photoPlane3.position().z = 5.4f;

                photoPlane6 = new Plane(0.48f, 0.48f);
                photoPlane6.doubleSidedEnabled(true);
                photoPlane6.position().x = -0.41f;
                photoPlane6.position().y = 1.17f;
                photoPlane6.position().z = 5.4f;

                photoPlane7 = new Plane(0.48f, 0.48f);
                photoPlane7.doubleSidedEnabled(true);
                photoPlane7.position().x = 0.07f;
                photoPlane7.position().y = 0.22f;
                photoPlane7.position().z = 5.4f;

                photoPlane8 = new Plane(0.48f, 0.48f);
                photoPlane8.doubleSidedEnabled(true);
                photoPlane8.position().x = 0.55f;
                photoPlane8.position().y = 0.22f;
                photoPlane8.position().z = 5.4f;

                photoPlane5 = new Plane(0.48f, 0.48f);
                photoPlane5.doubleSidedEnabled(true);
                photoPlane5.position().x = -0.41f;
                photoPlane5.position().y = 0.22f;
                photoPlane5.position().z = 5.4f;
            }
        } else if(bgType == 1 || bgType == 0 || bgType == 7 || bgType == 10) {
            backgroundPlane = new Plane(5.0f, 5.0f);
            backgroundPlane.doubleSidedEnabled(true);
            backgroundPlane.position().x = 0.0f;
            backgroundPlane.position().y = 0.0f;
            backgroundPlane.position().z = -0.1f;

            // The frame is 1.8 by 1.8 and is turned 11 about z. The tiles below use the same turn,
            // and each one is offset along the turned axes.
            framePlane = new Plane(1.8f, 1.8f);
            framePlane.doubleSidedEnabled(true);
            framePlane.position().x = -0.03f;
            framePlane.position().y = 0.01f;
            framePlane.position().z = 0.3f;
            framePlane.rotation().z = 11.0f;

            if(pieceCut == 0){
                // 0.6 tiles, about a third of the 1.8 frame. For example, photoPlane2 sits 0.57
                // right of and 0.12 above the centre tile, which is one tile step along the turned
                // x axis.
                photoPlane1 = new Plane(0.6f, 0.6f);
                photoPlane1.doubleSidedEnabled(true);
                photoPlane1.position().x = -0.03f;
                photoPlane1.position().y = 0.01f;
                photoPlane1.position().z = 5.4f;
                photoPlane1.rotation().z = 11.0f;

                photoPlane2 = new Plane(0.6f, 0.6f);
                photoPlane2.doubleSidedEnabled(true);
                photoPlane2.position().x = 0.54f;
                photoPlane2.position().y = 0.13f;
                photoPlane2.position().z = 5.4f;
                photoPlane2.rotation().z = 11.0f;

                photoPlane3 = new Plane(0.6f, 0.6f);
                photoPlane3.doubleSidedEnabled(true);
                photoPlane3.position().x = -0.59f;
                photoPlane3.position().y = -0.12f;
                photoPlane3.position().z = 5.4f;
                photoPlane3.rotation().z = 11.0f;

                photoPlane4 = new Plane(0.6f, 0.6f);
                photoPlane4.doubleSidedEnabled(true);
                photoPlane4.position().x = -0.15f;
                photoPlane4.position().y = 0.58f;
                photoPlane4.position().z = 5.4f;
                photoPlane4.rotation().z = 11.0f;

                photoPlane5 = new Plane(0.6f, 0.6f);
                photoPlane5.doubleSidedEnabled(true);
                photoPlane5.position().x = 0.42f;
                photoPlane5.position().y = 0.69f;
                photoPlane5.position().z = 5.4f;
                photoPlane5.rotation().z = 11.0f;

                photoPlane6 = new Plane(0.6f, 0.6f);
                photoPlane6.doubleSidedEnabled(true);
                photoPlane6.position().x = -0.72f;
                photoPlane6.position().y = 0.46f;
                photoPlane6.position().z = 5.4f;
                photoPlane6.rotation().z = 11.0f;

                photoPlane7 = new Plane(0.6f, 0.6f);
                photoPlane7.doubleSidedEnabled(true);
                photoPlane7.position().x = 0.09f;
                photoPlane7.position().y = -0.56f;
                photoPlane7.position().z = 5.4f;
                photoPlane7.rotation().z = 11.0f;

                photoPlane8 = new Plane(0.6f, 0.6f);
                photoPlane8.doubleSidedEnabled(true);
                photoPlane8.position().x = 0.67f;
                photoPlane8.position().y = -0.45f;
                photoPlane8.position().z = 5.4f;
                photoPlane8.rotation().z = 11.0f;

                photoPlane9 = new Plane(0.6f, 0.6f);
                photoPlane9.doubleSidedEnabled(true);
                photoPlane9.position().x = -0.48f;
                photoPlane9.position().y = -0.68f;
                photoPlane9.position().z = 5.4f;
                photoPlane9.rotation().z = 11.0f;
            } else {
                // Four 0.9 planes around the turned frame centre, each also turned 11 about z.
                photoPlane1 = new Plane(0.9f, 0.9f);
                photoPlane1.doubleSidedEnabled(true);
                photoPlane1.position().x = 0.49f;
                photoPlane1.position().y = -0.35f;
                photoPlane1.position().z = 5.4f;
                photoPlane1.rotation().z = 11.0f;

                photoPlane2 = new Plane(0.9f, 0.9f);
                photoPlane2.doubleSidedEnabled(true);
                photoPlane2.position().x = -0.38f;
                photoPlane2.position().y = -0.52f;
                photoPlane2.position().z = 5.4f;
                photoPlane2.rotation().z = 11.0f;

                photoPlane4 = new Plane(0.9f, 0.9f);
                photoPlane4.doubleSidedEnabled(true);
                photoPlane4.position().x = -0.55f;
                photoPlane4.position().y = 0.35f;
                photoPlane4.position().z = 5.4f;
                photoPlane4.rotation().z = 11.0f;

                photoPlane9 = new Plane(0.9f, 0.9f);
                photoPlane9.doubleSidedEnabled(true);
                photoPlane9.position().x = 0.32f;
                photoPlane9.position().y = 0.52f;
                photoPlane9.position().z = 5.4f;
                photoPlane9.rotation().z = 11.0f;

                // These planes are not added to the scene, so they keep the same upright sizes and
                // positions as in the first layout.
                photoPlane3 = new Plane(0.48f, 0.48f);
                photoPlane3.doubleSidedEnabled(true);
                photoPlane3.position().x = -0.41f;
                photoPlane3.position().y = 0.7f;
                photoPlane3.position().z = 5.4f;

                photoPlane6 = new Plane(0.48f, 0.48f);
                photoPlane6.doubleSidedEnabled(true);
                photoPlane6.position().x = -0.41f;
                photoPlane6.position().y = 1.17f;
                photoPlane6.position().z = 5.4f;

                photoPlane7 = new Plane(0.48f, 0.48f);
                photoPlane7.doubleSidedEnabled(true);
                photoPlane7.position().x = 0.07f;
                photoPlane7.position().y = 0.22f;
                photoPlane7.position().z = 5.4f;

                photoPlane8 = new Plane(0.48f, 0.48f);
                photoPlane8.doubleSidedEnabled(true);
                photoPlane8.position().x = 0.55f;
                photoPlane8.position().y = 0.22f;
                photoPlane8.position().z = 5.4f;

                photoPlane5 = new Plane(0.48f, 0.48f);
                photoPlane5.doubleSidedEnabled(true);
                photoPlane5.position().x = -0.41f;
                photoPlane5.position().y = 0.22f;
                photoPlane5.position().z = 5.4f;
            }
        } else if(bgType == 5 || bgType == 6 || bgType == 9 || bgType == 11) {
            backgroundPlane = new Plane(5.0f, 5.0f);
            backgroundPlane.doubleSidedEnabled(true);
            backgroundPlane.position().x = 0.0f;
            backgroundPlane.position().y = 0.0f;
            backgroundPlane.position().z = -0.1f;

            // The frame is 1.78 by 1.78, turned -14 about z and centred at (0.035, 0.135).
            // photoPlane1 shares that centre.
            framePlane = new Plane(1.78f, 1.78f);
            framePlane.doubleSidedEnabled(true);
            framePlane.position().x = 0.035f;
            framePlane.position().y = 0.135f;
            framePlane.position().z = 0.3f;
            framePlane.rotation().z = -14.0f;

            if(pieceCut == 0){
                // Nine 0.59 tiles placed along the axes turned by -14. photoPlane2, for example,
                // sits 0.565 right of and 0.145 below the centre tile.
                photoPlane1 = new Plane(0.59f, 0.59f);
                photoPlane1.doubleSidedEnabled(true);
                photoPlane1.position().x = 0.035f;
                photoPlane1.position().y = 0.135f;
                photoPlane1.position().z = 5.4f;
                photoPlane1.rotation().z = -14.0f;

                photoPlane2 = new Plane(0.59f, 0.59f);
                photoPlane2.doubleSidedEnabled(true);
                photoPlane2.position().x = 0.6f;
                photoPlane2.position().y = -0.01f;
                photoPlane2.position().z = 5.4f;
                photoPlane2.rotation().z = -14.0f;

                photoPlane3 = new Plane(0.59f, 0.59f);
                photoPlane3.doubleSidedEnabled(true);
                photoPlane3.position().x = -0.56f;
                photoPlane3.position().y = 0.28f;
                photoPlane3.position().z = 5.4f;
                photoPlane3.rotation().z = -14.0f;

                photoPlane4 = new Plane(0.59f, 0.59f);
                photoPlane4.doubleSidedEnabled(true);
                photoPlane4.position().x = 0.17f;
                photoPlane4.position().y = 0.69f;
                photoPlane4.position().z = 5.4f;
                photoPlane4.rotation().z = -14.0f;

                photoPlane5 = new Plane(0.59f, 0.59f);
                photoPlane5.doubleSidedEnabled(true);
                photoPlane5.position().x = 0.72f;
                photoPlane5.position().y = 0.57f;
                photoPlane5.position().z = 5.4f;
                photoPlane5.rotation().z = -14.0f;

                photoPlane6 = new Plane(0.59f, 0.59f);
                photoPlane6.doubleSidedEnabled(true);
                photoPlane6.position().x = -0.39f;
                photoPlane6.position().y = 0.85f;
                photoPlane6.position().z = 5.4f;
                photoPlane6.rotation().z = -14.0f;

                photoPlane7 = new Plane(0.59f, 0.59f);
                photoPlane7.doubleSidedEnabled(true);
                photoPlane7.position().x = -0.1f;
                photoPlane7.position().y = -0.43f;
                photoPlane7.position().z = 5.4f;
                photoPlane7.rotation().z = -14.0f;

                photoPlane8 = new Plane(0.59f, 0.59f);
                photoPlane8.doubleSidedEnabled(true);
                photoPlane8.position().x = 0.47f;
                photoPlane8.position().y = -0.58f;
                photoPlane8.position().z = 5.4f;
                photoPlane8.rotation().z = -14.0f;

                photoPlane9 = new Plane(0.59f, 0.59f);
                photoPlane9.doubleSidedEnabled(true);
                photoPlane9.position().x = -0.67f;
                photoPlane9.position().y = -0.3f;
                photoPlane9.position().z = 5.4f;
                photoPlane9.rotation().z = -14.0f;
            } else {
                // Four 0.89 planes turned -14, arranged in the same slots as the other four-tile
                // layouts.
                photoPlane1 = new Plane(0.89f, 0.89f);
                photoPlane1.doubleSidedEnabled(true);
                photoPlane1.position().x = 0.35f;
                photoPlane1.position().y = -0.39f;
                photoPlane1.position().z = 5.4f;
                photoPlane1.rotation().z = -14.0f;

                photoPlane2 = new Plane(0.89f, 0.89f);
                photoPlane2.doubleSidedEnabled(true);
                photoPlane2.position().x = -0.51f;
                photoPlane2.position().y = -0.19f;
                photoPlane2.position().z = 5.4f;
                photoPlane2.rotation().z = -14.0f;

                photoPlane4 = new Plane(0.89f, 0.89f);
                photoPlane4.doubleSidedEnabled(true);
                photoPlane4.position().x = -0.29f;
                photoPlane4.position().y = 0.66f;
                photoPlane4.position().z = 5.4f;
                photoPlane4.rotation().z = -14.0f;

                photoPlane9 = new Plane(0.89f, 0.89f);
                photoPlane9.doubleSidedEnabled(true);
                photoPlane9.position().x = 0.56f;
                photoPlane9.position().y = 0.45f;
                photoPlane9.position().z = 5.4f;
                photoPlane9.rotation().z = -14.0f;

                // These are again the upright planes that are not added to the scene, still needed
                // for updateScene's timing.
                photoPlane3 = new Plane(0.48f, 0.48f);
                photoPlane3.doubleSidedEnabled(true);
                photoPlane3.position().x = -0.41f;
                photoPlane3.position().y = 0.7f;
                photoPlane3.position().z = 5.4f;

                photoPlane6 = new Plane(0.48f, 0.48f);
                photoPlane6.doubleSidedEnabled(true);
                photoPlane6.position().x = -0.41f;
                photoPlane6.position().y = 1.17f;
                photoPlane6.position().z = 5.4f;

                photoPlane7 = new Plane(0.48f, 0.48f);
                photoPlane7.doubleSidedEnabled(true);
                photoPlane7.position().x = 0.07f;
                photoPlane7.position().y = 0.22f;
                photoPlane7.position().z = 5.4f;

                photoPlane8 = new Plane(0.48f, 0.48f);
                photoPlane8.doubleSidedEnabled(true);
                photoPlane8.position().x = 0.55f;
                photoPlane8.position().y = 0.22f;
                photoPlane8.position().z = 5.4f;

                photoPlane5 = new Plane(0.48f, 0.48f);
                photoPlane5.doubleSidedEnabled(true);
                photoPlane5.position().x = -0.41f;
                photoPlane5.position().y = 0.22f;
                photoPlane5.position().z = 5.4f;
            }
        }

        //-----------------------------
        // Now add to the scene root
        //-----------------------------
        scene.addChild(backgroundPlane);
        scene.addChild(framePlane);

        // pieceCut 0 adds all nine tile planes and 1 adds only the 2 by 2 set. Any other value
        // adds no tiles and sets both textures here once, because for 2 updateScene returns before
        // its own texture setup.
        if(pieceCut == 0){
            scene.addChild(photoPlane1);
            scene.addChild(photoPlane2);
            scene.addChild(photoPlane3);
            scene.addChild(photoPlane4);
            scene.addChild(photoPlane5);
            scene.addChild(photoPlane6);
            scene.addChild(photoPlane7);
            scene.addChild(photoPlane8);
            scene.addChild(photoPlane9);
        } else if(pieceCut == 1){
            scene.addChild(photoPlane1);
            scene.addChild(photoPlane2);
            scene.addChild(photoPlane4);
            scene.addChild(photoPlane9);
        } else {
            backgroundPlane.textures().addReplace(backgroundTextureId);
            framePlane.textures().addReplace(pictureTextureId);
        }

        // Every flag starts at 0, so the first updateScene begins a cycle with stage one.
        initStage = 0;
        photoZoomStage = 0;
        photoSpinStage = 0;
        resetState = 0;
        fourthSlideState = 0;
        thirdSlideState = 0;
        secondSlideState = 0;
        firstSlideState = 0;
    }

    /**
     * Releasing a touch only writes a log line and has no effect on the animation.
     */
    @Override
    public void onTouchUp(int x, int y) {
        //----------------------------------------------------------------------
        // Include the Log.i statement in order to produce a log line to monitor
        //----------------------------------------------------------------------
        Log.i("TAG", "Touch");
    }

    /**
     * Each call advances every active stage by one step, so the speeds below are per frame.
     * Several stages run in the same call once their flags overlap.
     */
    @Override
    public void updateScene() {
        //---------------------------------------
        // Always read the pieceCut from shared
        // preferences to determine the method
        // of staging. A single picture is not
        // animated.
        //---------------------------------------
        int pieceCut = preferences.getInt("piccut", 0);
        // piccut is read again on every call, so switching it to 2 stops all movement at whatever
        // point the planes have reached.
        if(pieceCut == 2){
            return;
        }

        // Stage one runs on every frame until photoPlane1 lands. Textures and visibility are
        // reapplied on each of those frames, which also undoes the hiding done at the end of the
        // previous cycle.
        if(firstSlideState == 0){
            backgroundPlane.textures().clear();
            backgroundPlane.textures().addReplace(backgroundTextureId);
            framePlane.textures().addReplace(pictureTextureId);

            // Tile order matches slot: one (top left) goes on plane 6, two on plane 4, three on
            // plane 5, four on plane 3, five (the centre) on plane 1, six on plane 2, seven on
            // plane 9, eight on plane 7 and nine (bottom right) on plane 8.
            if(preferences.getInt("piccut", 0) == 0){
                photoPlane6.textures().addReplace(oneTextureId);
                photoPlane4.textures().addReplace(twoTextureId);
                photoPlane5.textures().addReplace(threeTextureId);
                photoPlane3.textures().addReplace(fourTextureId);
                photoPlane1.textures().addReplace(fiveTextureId);
                photoPlane2.textures().addReplace(sixTextureId);
                photoPlane9.textures().addReplace(sevenTextureId);
                photoPlane7.textures().addReplace(eightTextureId);
                photoPlane8.textures().addReplace(nineTextureId);

                photoPlane1.isVisible(true);
                photoPlane2.isVisible(true);
                photoPlane3.isVisible(true);
                photoPlane4.isVisible(true);
                photoPlane5.isVisible(true);
                photoPlane6.isVisible(true);
                photoPlane7.isVisible(true);
                photoPlane8.isVisible(true);
            } else {
                // One (top left) goes on plane 4, two (top right) on plane 9, three (bottom left)
                // on plane 2 and four (bottom right) on plane 1.
                photoPlane4.textures().addReplace(oneTextureId);
                photoPlane1.textures().addReplace(fourTextureId);
                photoPlane2.textures().addReplace(threeTextureId);
                photoPlane9.textures().addReplace(twoTextureId);

                photoPlane1.isVisible(true);
                photoPlane2.isVisible(true);
                photoPlane4.isVisible(true);
            }

            photoPlane9.isVisible(true);
            // The whole picture stays hidden from here until the fourth stage ends.
            framePlane.isVisible(false);
            // Starting at z 5.4 and moving 0.04 per frame, a plane needs (5.4 - 0.4) / 0.04 = 125
            // frames to land, give or take one for float rounding. On the way it turns 125 ×
            // 2.8573 ≈ 357 about y.
            photoPlane1.position().z = photoPlane1.position().z - 0.04f;
            photoPlane1.rotation().y = photoPlane1.rotation().y + 2.8573f;
            // Landing sets the flag to 1, which stops this block until the reset puts it back to
            // 0.
            if(photoPlane1.position().z <= 0.4f){
                firstSlideState = 1;
            }
            // After (5.4 - 4.0) / 0.04 = 35 frames the next stage starts, and its block runs in
            // this same call. The flag is set again on every later frame of this stage, which is
            // harmless because stage two only ends at about frame 160, after this stage has
            // finished.
            if(photoPlane1.position().z <= 4.0f){
                secondSlideState = 1;
            }
        }

        // Stage two moves planes 4 and 7 together. Plane 4's z decides when the stage ends and
        // when stage three starts, another 35 frames later at about frame 70.
        if(secondSlideState == 1){
            photoPlane4.position().z = photoPlane4.position().z - 0.04f;
            photoPlane4.rotation().y = photoPlane4.rotation().y + 2.8573f;
            photoPlane7.position().z = photoPlane7.position().z - 0.04f;
            photoPlane7.rotation().y = photoPlane7.rotation().y + 2.8573f;
            if(photoPlane4.position().z <= 0.4f){
                secondSlideState = 0;
            }
            if(photoPlane4.position().z <= 4.0f){
                thirdSlideState = 1;
            }
        }

        // Stage three moves planes 2, 6 and 9, with plane 2 setting the timing. In four-tile mode,
        // plane 6 moves here without being part of the scene.
        if(thirdSlideState == 1){
            photoPlane2.position().z = photoPlane2.position().z - 0.04f;
            photoPlane2.rotation().y = photoPlane2.rotation().y + 2.8573f;
            photoPlane6.position().z = photoPlane6.position().z - 0.04f;
            photoPlane6.rotation().y = photoPlane6.rotation().y + 2.8573f;
            photoPlane9.position().z = photoPlane9.position().z - 0.04f;
            photoPlane9.rotation().y = photoPlane9.rotation().y + 2.8573f;
            if(photoPlane2.position().z <= 0.4f){
                thirdSlideState = 0;
            }
            if(photoPlane2.position().z <= 4.0f){
                fourthSlideState = 1;
            }
        }

        // Stage four starts at about frame 105 and moves planes 3, 8 and 5. In four-tile mode none
        // of these is in the scene, so the visible tiles are already still while it runs.
        if(fourthSlideState == 1){
            photoPlane3.position().z = photoPlane3.position().z - 0.04f;
            photoPlane3.rotation().y = photoPlane3.rotation().y + 2.8573f;
            photoPlane8.position().z = photoPlane8.position().z - 0.04f;
            photoPlane8.rotation().y = photoPlane8.rotation().y + 2.8573f;
            photoPlane5.position().z = photoPlane5.position().z - 0.04f;
            photoPlane5.rotation().y = photoPlane5.rotation().y + 2.8573f;
            // Plane 3 lands about 230 frames into the cycle. All nine tiles are then hidden and
            // the whole picture on the frame plane replaces them, while resetState starts the
            // pause.
            if(photoPlane3.position().z <= 0.4f){
                fourthSlideState = 0;
                resetState = 1;
                framePlane.isVisible(true);

                photoPlane1.isVisible(false);
                photoPlane2.isVisible(false);
                photoPlane3.isVisible(false);
                photoPlane4.isVisible(false);
                photoPlane5.isVisible(false);
                photoPlane6.isVisible(false);
                photoPlane7.isVisible(false);
                photoPlane8.isVisible(false);
                photoPlane9.isVisible(false);
            }
        }

        // Rotation about y is not reset here, so each cycle carries on from the angle where the
        // previous one stopped.
        if(resetState == 1) {
            resetTimer++;
            // The timer is compared with ==, so it must go back to 0 here for the next pause to
            // reach 450 again. Setting firstSlideState to 0 makes stage one start on the next
            // call.
            if(resetTimer == 450){
                photoPlane1.position().z = 5.4f;
                photoPlane2.position().z = 5.4f;
                photoPlane3.position().z = 5.4f;
                photoPlane4.position().z = 5.4f;
                photoPlane5.position().z = 5.4f;
                photoPlane6.position().z = 5.4f;
                photoPlane7.position().z = 5.4f;
                photoPlane8.position().z = 5.4f;
                photoPlane9.position().z = 5.4f;
                firstSlideState = 0;
                resetTimer = 0;
                resetState = 0;
            }
        }
    }
}
