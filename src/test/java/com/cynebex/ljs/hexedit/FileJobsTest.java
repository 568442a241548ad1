/*
 * Exercises the file browser dialog that the main screen's open button shows: listing the external
 * storage folder, moving between folders, choosing a file, creating files and folders, and opening
 * a file into the hex view. open() starts a fresh activity and must run before tap or listed,
 * which read the browser list's file_array. EditJobsTest reuses open, tap and home to load its
 * files.
 */
package com.cynebex.ljs.hexedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileJobsTest
{
    MainActivity activity;
    /**
     * Under Robolectric this is an emulated folder, so tests write their files there before open()
     * lists it.
     */
    File home = Environment.getExternalStorageDirectory();

    // Starts the app, then opens the browser as the user does, from the main screen's 打开 button.
    void open()
    {
        activity = Robolectric.setupActivity(MainActivity.class);
        // The browser starts at the storage folder.
        assertEquals(home, activity.filebower_lv.nowPath);
        activity.open_btn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void tap(String name)
    {
        // Clicks by position, so tap follows the list's order; an unlisted name fails the test
        // instead of clicking a wrong row.
        int i = listed().indexOf(name);
        assertTrue(name + " not listed", i >= 0);
        activity.filebower_lv.performItemClick(null, i, i);
    }

    List<String> listed()
    {
        List<String> names = new ArrayList<>();
        for (File f : activity.filebower_lv.file_array) names.add(f.getName());
        return names;
    }

    @Test
    public void browseListsFoldersThenFilesAndMovesAround() throws Exception
    {
        new File(home, "b_dir").mkdir();
        new File(home, "A_dir").mkdir();
        File c = new File(home, "c.txt");
        c.createNewFile();
        c.setLastModified(1500000000000L);
        new File(home, "B.bin").createNewFile();
        // x_link points to a file that doesn't exist.
        Files.createSymbolicLink(new File(home, "x_link").toPath(), new File(home, "gone").toPath());
        open();
        assertTrue(activity.fileBower_ad.isShowing());
        assertEquals(home.getAbsolutePath(), activity.showpath_tv.getText().toString());
        // Folders come first, then files, each sorted ignoring case: A_dir before b_dir, and B.bin
        // before c.txt; the dangling link is listed with the files.
        assertEquals(List.of("A_dir", "b_dir", "B.bin", "c.txt", "x_link"), listed());
        // Row 0 is a folder and gets the folder icon; row 3, c.txt, gets the plain file icon and
        // its time in the locale's format.
        View row = activity.filebower_lv.getAdapter().getView(0, null, activity.filebower_lv);
        assertEquals(R.drawable.file_icon_folder,
                shadowOf(((ImageView) row.findViewById(R.id.file_icon_iv)).getDrawable()).getCreatedFromResId());
        row = activity.filebower_lv.getAdapter().getView(3, null, activity.filebower_lv);
        assertEquals(R.drawable.file_icon_default,
                shadowOf(((ImageView) row.findViewById(R.id.file_icon_iv)).getDrawable()).getCreatedFromResId());
        assertEquals("c.txt", ((TextView) row.findViewById(R.id.filename_tv)).getText().toString());
        assertEquals(new Date(1500000000000L).toLocaleString(),
                ((TextView) row.findViewById(R.id.filetimer_tv)).getText().toString());

        tap("c.txt");
        // Choosing a file shows its name and enables OK.
        assertEquals("已选择:c.txt", activity.showpath_tv.getText().toString());
        assertTrue(activity.file_ok_btn.isEnabled());
        tap("x_link");
        // The dangling link can't be read, so it is refused with a toast that names it.
        assertEquals("x_link权限不足", ShadowToast.getTextOfLatestToast());

        // Leaving the folder drops the choice, so OK cannot open a file of the folder left.
        tap("A_dir");
        assertEquals(new File(home, "A_dir").getAbsolutePath(), activity.showpath_tv.getText().toString());
        assertFalse(activity.file_ok_btn.isEnabled());
        assertEquals(View.VISIBLE, activity.back_ll.getVisibility());
        activity.back_ll.performClick();
        assertEquals(home, activity.filebower_lv.nowPath);
        tap("c.txt");
        // Going up also drops the choice.
        activity.back_ll.performClick();
        assertFalse(activity.file_ok_btn.isEnabled());
        while (!activity.filebower_lv.nowPath.toString().equals("/")) activity.back_ll.performClick();
        assertEquals(View.INVISIBLE, activity.back_ll.getVisibility());
        // The home view jumps back to the storage folder, which still lists its five entries.
        activity.home_v.performClick();
        assertEquals(home, activity.filebower_lv.nowPath);
        assertEquals(5, activity.filebower_lv.getAdapter().getCount());

        activity.file_cancel_btn.performClick();
        assertFalse(activity.fileBower_ad.isShowing());
    }

    // Runs the 新建 chooser and the name prompt as a user does.
    void create(int chooserButton, String name)
    {
        activity.new_file_btn.performClick();
        // getLatestAlertDialog takes the dialog opened last: first the chooser, then, after the
        // click, the name prompt.
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        chooser.findViewById(chooserButton).performClick();
        assertFalse(chooser.isShowing());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) prompt.findViewById(R.id.file_name_et)).setText(name);
        prompt.findViewById(R.id.create_ok_btn).performClick();
        assertFalse(prompt.isShowing());
    }

    @Test
    public void createMakesFilesAndFoldersAndRefusesAnEmptyName() throws Exception
    {
        new File(home, "m.txt").createNewFile();
        open();
        create(R.id.new_file_ad_btn, "");
        // An empty name creates nothing and gives the 不能为空 toast.
        assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("m.txt"), listed());

        create(R.id.new_file_ad_btn, "a.txt");
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(home, "a.txt").isFile());
        create(R.id.new_folder_ad_btn, "z_dir");
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(home, "z_dir").isDirectory());
        // The list is refreshed after each create and still keeps folders first.
        assertEquals(List.of("z_dir", "a.txt", "m.txt"), listed());
        assertEquals(3, activity.filebower_lv.getAdapter().getCount());
    }

    @Test
    public void openShowsTheFileInHexRows() throws Exception
    {
        new File(home, "a_dir").mkdir();
        new File(home, "other.bin").createNewFile();
        try (FileOutputStream out = new FileOutputStream(new File(home, "ten.bin")))
        {
            // Bytes from across the range check the two-digit lowercase hex cells: control bytes,
            // printable ones, 7f, 80 and ff.
            out.write(new byte[]{0x00, 0x01, 0x1f, 0x20, 0x41, 0x7f, (byte) 0x80, (byte) 0xff, 0x0a, (byte) 0xab});
        }
        open();
        tap("ten.bin");
        activity.file_ok_btn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.fileBower_ad.isShowing());

        assertEquals("位置:" + new File(home, "ten.bin").getAbsolutePath(), activity.file_path_tv.getText().toString());
        assertEquals("大小:10bytes", activity.file_size_tv.getText().toString());
        // The last offset is size - 1 = 9.
        assertEquals("9", activity.total_index_tv.getText().toString());
        HexView hex = activity.hexedit_he;
        // Ten bytes need two rows of eight.
        assertEquals(2, hex.getAdapter().getCount());
        String[] cells = {"00", "01", "1f", "20", "41", "7f", "80", "ff", "0a", "ab"};
        // Both rows have eight cells; cells 10 to 15, past the end, are hidden but still carry
        // their offset as id.
        for (int i = 0; i < 16; i++)
        {
            View row = hex.getAdapter().getView(i / 8, null, hex);
            MyRadioButton cell = (MyRadioButton) ((ViewGroup) row).getChildAt(i % 8);
            assertEquals(i, cell.id);
            assertEquals(i < 10 ? View.VISIBLE : View.INVISIBLE, cell.getVisibility());
            if (i < 10) assertEquals(cells[i], cell.getText().toString());
        }
        // Once a file is open, the app name panel gives way to the tool, info and value panels and
        // the arrow buttons.
        assertEquals(View.GONE, activity.app_name_show_ll.getVisibility());
        for (View shown : new View[]{activity.tool_view_show_ll, activity.file_info_ll, activity.show_value_ll,
                activity.top_btn, activity.left_btn, activity.right_btn, activity.bottom_btn})
            assertEquals(View.VISIBLE, shown.getVisibility());
    }
}
