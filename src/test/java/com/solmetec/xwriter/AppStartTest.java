/*
 * Boots the app through AppDriver the way a launch would, checks which application and fragments
 * it builds, and then renders the window into a PNG file. The content frame must hold the notes
 * list and the menu frame the options list. The screenshot is drawn from the decor view after
 * startup, so the image shows the laid-out screen.
 */
package com.solmetec.xwriter;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher does (xWriterApplication, then xWriterActivity) and saves its
 * screen to target/xwriter-start.png. The README's start command runs this test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    @Test
    public void startShowsNotesListWithOptionsMenuBehind() throws Exception {
        // The assertions below read fragments straight from the fragment manager, so startup must
        // already have committed them to both frames.
        xWriterActivity activity = AppDriver.startApp(null).get();

        assertTrue(activity.getApplication() instanceof xWriterApplication);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.contentFrame)
                instanceof NoteListFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.menuFrame)
                instanceof OptionsFragment);

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. createBitmap rejects a zero width or
        // height, so this line fails if the window was never laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/xwriter-start.png");
        // mkdirs creates target/ when it is missing. Its result is ignored because the folder may
        // already exist.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A non-empty file shows that compress wrote PNG data through the stream closed above.
        assertTrue(png.length() > 0);
    }
}
