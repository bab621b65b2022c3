/*
 * Starts the main screen once and checks the first-run state: the storage permission request, the
 * empty placeholder shown instead of the list, and five bundled bgm tracks copied to Voicetotext.
 * It also saves a PNG of the drawn window and checks that no ReAdapter.ACTION receiver is left
 * after destroy.
 */
package com.eltavik.voicetotext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The start: the README's start command runs this test and leaves target/main-screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {
    @Test
    public void startShowsPlaceholderAndCopiesBackgroundTracks() throws Exception {
        // setup() takes the activity through create, start and resume, so its views are laid out
        // for drawing.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();

        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains("android.permission.WRITE_EXTERNAL_STORAGE"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.lin_image).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.listview).getVisibility());
        for (int i = 1; i <= 5; i++) {
            File track = new File(Environment.getExternalStorageDirectory(), "Voicetotext/bgm_" + i + ".m4a");
            // More than 1000 bytes shows that each track was copied with its content, not created
            // empty.
            assertTrue(track + " copied", track.length() > 1000);
        }
        View screen = main.getWindow().getDecorView();
        // Native graphics mode makes draw render real pixels for the configured 360x640 dp xhdpi
        // screen.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        controller.destroy();
        // Destroying the activity must unregister the receiver for ReAdapter.ACTION.
        assertFalse(shadowOf(main.getApplication()).hasReceiverForIntent(new Intent(ReAdapter.ACTION)));
    }
}
