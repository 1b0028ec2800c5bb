/*
 * Lets the user choose a picture and two list options, and keeps them in a private
 * SharedPreferences file. The picked image is streamed from its content provider into one fixed
 * file under the app's files folder, and the file's absolute path is saved under "path". Each
 * spinner writes its selected position as an int under its own key. The activity only writes these
 * values and does not read the picture back, so the new choices take effect wherever the
 * preferences are next read.
 */
package com.midevex.weddingphotolivewallpaper.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.midevex.weddingphotolivewallpaper.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

//--------------------------------------------------------------
// The live wallpaper's settings screen: the picture, the frame
// (bgtype) and the cut (piccut) that WeddingFrameScene reads.
//--------------------------------------------------------------
public class SettingsActivity extends AppCompatActivity {

    /**
     * Request code that ties the picker's result back to the check in onActivityResult.
     */
    private static final int PICK_PICTURE = 1;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Opened before bindChoice runs, because bindChoice reads the saved positions from this
        // object at once.
        preferences = getSharedPreferences("com.midevex.weddingphotolivewallpaper", Context.MODE_PRIVATE);

        findViewById(R.id.choose_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_PICTURE);
            }
        });
        bindChoice(findViewById(R.id.frame_spinner), "bgtype");
        bindChoice(findViewById(R.id.cut_spinner), "piccut");
    }

    //------------------------------------------------------
    // The spinner shows the saved choice; a new pick is
    // saved under key as its position.
    //------------------------------------------------------
    private void bindChoice(Spinner spinner, final String key) {
        // The selection is restored before the listener is attached. With nothing saved the
        // default is 0, the first entry.
        spinner.setSelection(preferences.getInt(key, 0));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the index is stored, so reordering a spinner's entries changes what a saved
                // number means. apply() writes in the background.
                preferences.edit().putInt(key, position).apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    //------------------------------------------------------
    // Copy the picked picture into the app's files folder,
    // and save that file's path as "path".
    //------------------------------------------------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or any other request, returns here and leaves the saved path
        // untouched.
        if (requestCode != PICK_PICTURE || resultCode != RESULT_OK) {
            return;
        }
        // The file name is always the same, so each new pick overwrites the last copy and the
        // saved path string stays the same.
        File picture = new File(getFilesDir(), "picture");
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            OutputStream out = new FileOutputStream(picture);
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
            // Reached only when the whole copy and both closes succeed. An IOException skips this
            // line and is only logged.
            preferences.edit().putString("path", picture.getAbsolutePath()).apply();
        } catch (IOException e) {
            Log.e("SettingsActivity", "picture not copied", e);
        }
    }
}
