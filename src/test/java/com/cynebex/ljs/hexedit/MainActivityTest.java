/*
 * Checks the screen that a fresh launch shows: the app name and open button are visible, while the
 * editing panels and arrow buttons are gone. Native graphics mode lets the decor view draw real
 * pixels into a bitmap, which is saved as a PNG.
 */
package com.cynebex.ljs.hexedit;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest
{
    // Starts the app as its launcher does and writes a picture of its screen to target/screen.png.
    @Test
    public void startShowsAppNameAndOpenButtonOnly() throws Exception
    {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.VISIBLE, activity.app_name_show_ll.getVisibility());
        assertEquals(View.VISIBLE, activity.open_btn.getVisibility());
        for (View hidden : new View[]{activity.tool_view_show_ll, activity.file_info_ll, activity.show_value_ll,
                activity.top_btn, activity.left_btn, activity.right_btn, activity.bottom_btn})
            assertEquals(View.GONE, hidden.getVisibility());

        View screen = activity.getWindow().getDecorView();
        // setupActivity has already laid out the window, so the decor view has a size for the
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path needs a target folder in the working directory, or the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png"))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
