/*
 * Drives the hex editor end to end under Robolectric. Each test opens a file through
 * FileJobsTest's browser, presses the activity's buttons and dialogs, then checks the selection,
 * the value panels, toasts and the bytes on disk. Find, replace, insert and delete run on worker
 * threads that post back to the main looper, so finishWorkers joins those threads and then idles
 * the looper before any check. Rows hold eight bytes, so offset n sits in row n / 8, cell n % 8.
 * openFile sets the activity field and must run before any other helper.
 */
package com.cynebex.ljs.hexedit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.cynebex.ljs.hexedit.Delete.Delete;
import com.cynebex.ljs.hexedit.Delete.DeleteThread;
import com.cynebex.ljs.hexedit.Find.Find;
import com.cynebex.ljs.hexedit.Insert.Insert;
import com.cynebex.ljs.hexedit.Insert.InsertThread;
import com.cynebex.ljs.hexedit.Replace.Replace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EditJobsTest
{
    MainActivity activity;

    // Opens a file of these bytes through the file browser, as a user does.
    File openFile(byte... bytes) throws Exception
    {
        // A fresh FileJobsTest supplies the emulated storage folder, and the file is written there
        // before open() lists that folder.
        FileJobsTest browser = new FileJobsTest();
        File file = new File(browser.home, "data.bin");
        Files.write(file.toPath(), bytes);
        browser.open();
        browser.tap("data.bin");
        activity = browser.activity;
        // OK loads the file; idling the main looper runs what the load posted, so the hex view is
        // filled when this returns.
        activity.file_ok_btn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return file;
    }

    // A row of eight cells, as the hex view's adapter builds it for the list.
    MyRadioButton[] row(int position)
    {
        HexView hex = activity.hexedit_he;
        // Asking the adapter with no view to reuse builds a fresh row, so cells can be checked
        // whatever the list has laid out; cell i of row p stands for offset p * 8 + i.
        ViewGroup row = (ViewGroup) hex.getAdapter().getView(position, null, hex);
        MyRadioButton[] cells = new MyRadioButton[8];
        for (int i = 0; i < 8; i++) cells[i] = (MyRadioButton) row.getChildAt(i);
        return cells;
    }

    // Waits for the workers that a button started, then delivers what they posted.
    static void finishWorkers() throws InterruptedException
    {
        // Only live threads are listed, so a worker that has already ended is skipped; joining the
        // rest before idling makes sure every result message is queued first.
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t instanceof Find || t instanceof Replace || t instanceof Insert || t instanceof Delete) t.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static byte[] bytes(int... values)
    {
        byte[] b = new byte[values.length];
        // The cast keeps the low eight bits, so 0xff becomes -1 and a char such as 'A' becomes its
        // ASCII code.
        for (int i = 0; i < b.length; i++) b[i] = (byte) values[i];
        return b;
    }

    @Test
    public void tappingACellSelectsItAndShowsItsValues() throws Exception
    {
        openFile(bytes('A', 'B', 'C', 0xff, 'x', 0xe4, 0xb8, 0xad, 'y'));
        MyRadioButton[] cells = row(0);
        // The first byte is selected as soon as the file opens.
        assertTrue(cells[0].isChecked());
        cells[3].performClick();
        for (int i = 0; i < 8; i++) assertEquals(i == 3, cells[i].isChecked());
        assertEquals("3", activity.now_index_et.getText().toString());
        assertEquals(3, activity.hexedit_he.selected_index);
        // 0xff reads 255 in decimal, 377 in octal and 11111111 in binary.
        assertEquals("255", activity.ary_10_tv.getText().toString());
        assertEquals("377", activity.ary_8_tv.getText().toString());
        assertEquals("11111111", activity.ary_2_tv.getText().toString());
        // The text panels decode from the selected byte onward: ISO-8859-1 maps 0xff, 'x' and 0xe4
        // one to one onto ÿ, x and ä.
        assertTrue(activity.iso_8859_1_tv.getText().toString().startsWith("\u00ffx\u00e4"));

        // A long click selects a cell just as a tap does.
        row(0)[5].performLongClick();
        assertEquals(5, activity.hexedit_he.selected_index);
        // From offset 5 the bytes e4 b8 ad form one three-byte UTF-8 char, U+4E2D, followed by y;
        // US-ASCII can't decode bytes above 0x7f and shows three U+FFFD marks instead.
        assertTrue(activity.utf_8_tv.getText().toString().startsWith("\u4e2dy"));
        assertTrue(activity.us_ascii_tv.getText().toString().startsWith("\ufffd\ufffd\ufffdy"));
        assertEquals("228", activity.ary_10_tv.getText().toString());
    }

    void goTo(String offset)
    {
        activity.now_index_et.setText(offset);
        // Sending the Done action runs the field's editor-action listener, and that is what these
        // tests rely on to make the jump.
        activity.now_index_et.onEditorAction(EditorInfo.IME_ACTION_DONE);
        nextFrame();
    }

    // Lets the list lay out its rows again.
    static void nextFrame()
    {
        // 100 ms of looper time lets posted layout and scroll work run, so getFirstVisiblePosition
        // reads the new rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void goToSelectsTheOffsetClampedToTheLastAndLocatesItsRow() throws Exception
    {
        // A finger on the screen keeps the window in touch mode, as on a phone.
        new Instrumentation().setInTouchMode(true);
        openFile(new byte[200]);
        HexView hex = activity.hexedit_he;
        // 999 is past the last offset of the 200-byte file, so the selection is clamped to 199 and
        // the field is rewritten; 199 / 8 puts row 24 at the top.
        goTo("999");
        assertEquals(199, hex.selected_index);
        assertEquals("199", activity.now_index_et.getText().toString());
        assertEquals(24, hex.getFirstVisiblePosition());
        goTo("100");
        assertEquals(100, hex.selected_index);
        // An empty offset sets the 不能为空 error on the field and leaves the selection at 100.
        goTo("");
        assertEquals("不能为空", activity.now_index_et.getError().toString());
        assertEquals(100, hex.selected_index);
        hex.setSelection(0);
        nextFrame();
        assertEquals(0, hex.getFirstVisiblePosition());
        // After the list scrolls back to the top, the locate button brings the selected offset's
        // row back: 100 / 8 gives row 12.
        activity.localtion_btn.performClick();
        nextFrame();
        assertEquals(12, hex.getFirstVisiblePosition());
    }

    @Test
    public void arrowsMoveBy8Or1WithinTheFile() throws Exception
    {
        openFile(new byte[12]);
        // Trace on 12 bytes (offsets 0 to 11): left and up at 0 stay at 0; four rights reach 4;
        // down would give 12, past 11, so it stays 4 rather than clamping; left to 3; down to 11;
        // right at the last byte stays 11; up to 3.
        long[] expected = {0, 0, 1, 2, 3, 4, 4, 3, 11, 11, 3};
        Button[] presses = {activity.left_btn, activity.top_btn, activity.right_btn, activity.right_btn,
                activity.right_btn, activity.right_btn, activity.bottom_btn, activity.left_btn, activity.bottom_btn,
                activity.right_btn, activity.top_btn};
        for (int i = 0; i < presses.length; i++)
        {
            presses[i].performClick();
            assertEquals("press " + i, expected[i], activity.hexedit_he.selected_index);
        }
    }

    static void choose(Spinner types, String label)
    {
        // Selects the entry whose label matches; if none matches the spinner keeps its current
        // type, and with duplicates the last match wins.
        for (int i = 0; i < types.getCount(); i++)
            if (types.getItemAtPosition(i).equals(label)) types.setSelection(i);
    }

    // Starts one search from the find dialog: the type by its label, then OK.
    void startFind(String type, String value)
    {
        activity.find_btn.performClick();
        choose(activity.find_type_spinner, type);
        activity.find_values_et.setText(value);
        // Returns without waiting, so a caller can still act on the running search, as the cancel
        // test does.
        activity.find_ok_btn.performClick();
    }

    void find(String type, String value) throws InterruptedException
    {
        startFind(type, value);
        finishWorkers();
    }

    @Test
    public void findMovesToTheNextHitAfterTheCursor() throws Exception
    {
        // Hits: 'Hi' at 1 and 4, 12 34 at 6, ff at 8, 05 at 9, and ff 05 at 8. Searches start
        // after the cursor, so from 4 the 'Hi' at 4 itself is passed over and the ISO-8859-1
        // search finds nothing.
        openFile(bytes('x', 'H', 'i', '!', 'H', 'i', 0x12, 0x34, 0xff, 0x05));
        find("US-ASCII", "Hi");
        // Seven types: three charsets, then hex, decimal, octal and binary.
        assertEquals(7, activity.find_type_spinner.getCount());
        assertEquals(1, activity.hexedit_he.selected_index);
        assertEquals("查找完成", ShadowToast.getTextOfLatestToast());
        // After a search the wait dialog is gone, while the find dialog stays open for another
        // search.
        assertFalse(activity.wait_ad.isShowing());
        assertTrue(activity.find_data_ad.isShowing());
        find("UTF-8", "Hi");
        assertEquals(4, activity.hexedit_he.selected_index);
        find("ISO-8859-1", "Hi");
        assertEquals("未找到", ShadowToast.getTextOfLatestToast());
        // A miss leaves the cursor where it was.
        assertEquals(4, activity.hexedit_he.selected_index);
        find("十六进制", "1234");
        assertEquals(6, activity.hexedit_he.selected_index);
        find("十进制", "255");
        assertEquals(8, activity.hexedit_he.selected_index);
        find("八进制", "5");
        assertEquals(9, activity.hexedit_he.selected_index);
        goTo("0");
        // Binary 1111111100000101 is the two bytes ff 05; searching from 0, the first match starts
        // at 8.
        find("二进制", "1111111100000101");
        assertEquals(8, activity.hexedit_he.selected_index);

        // A value that doesn't parse as the chosen type gives 输入有误, and the wait dialog must still
        // close.
        find("十进制", "12a");
        assertEquals("输入有误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.wait_ad.isShowing());
        find("US-ASCII", "");
        assertEquals("不能为空", activity.find_values_et.getError().toString());
    }

    void replace(String type, String value) throws InterruptedException
    {
        activity.replace_btn.performClick();
        choose(activity.replace_type_spinner, type);
        activity.replace_values_et.setText(value);
        activity.replace_ok_btn.performClick();
        finishWorkers();
    }

    @Test
    public void replaceWritesTheValueOverTheBytesAtTheCursor() throws Exception
    {
        File file = openFile(bytes('0', '1', '2', '3', '4', '5', '6', '7', '8', '9'));
        goTo("2");
        // Replace overwrites in place from the cursor: A and B land at offsets 2 and 3, and the
        // file keeps its length.
        replace("US-ASCII", "AB");
        assertEquals("替换完成", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(bytes('0', '1', 'A', 'B', '4', '5', '6', '7', '8', '9'), Files.readAllBytes(file.toPath()));
        // The hex view is refreshed, so 'A' now shows as 41.
        assertEquals("41", row(0)[2].getText().toString());
        goTo("8");
        // An odd count of hex digits gets a leading zero, so fe0 becomes 0f e0, written at offsets
        // 8 and 9.
        replace("十六进制", "fe0");
        assertArrayEquals(bytes('0', '1', 'A', 'B', '4', '5', '6', '7', 0x0f, 0xe0), Files.readAllBytes(file.toPath()));
        // Offset 9 is row 1, cell 1.
        assertEquals("e0", row(1)[1].getText().toString());
        // 2 is not a binary digit; after the error, OK is enabled again so the value can be
        // corrected.
        replace("二进制", "102");
        assertEquals("输入有误", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.replace_ok_btn.isEnabled());
        replace("UTF-8", "");
        assertEquals("不能为空", activity.replace_values_et.getError().toString());
        // The empty value wrote nothing, so the file is still 10 bytes.
        assertEquals(10, file.length());
        // A folder now stands under the file's name, so the replace can't open it.
        assertTrue(file.delete() && file.mkdir());
        // Opening the path fails, which gives 文件不见了 and leaves OK usable.
        replace("UTF-8", "x");
        assertEquals("文件不见了", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.replace_ok_btn.isEnabled());
    }

    void insert(String count)
    {
        activity.insert_btn.performClick();
        activity.insert_values_et.setText(count);
        activity.insert_ok_btn.performClick();
    }

    void delete(String count)
    {
        activity.delete_btn.performClick();
        activity.delete_values_et.setText(count);
        activity.delete_ok_btn.performClick();
    }

    @Test
    public void insertPutsZeroBytesAfterTheCursor() throws Exception
    {
        File file = openFile(bytes(1, 2, 3, 4, 5));
        goTo("1");
        insert("3");
        // The wait dialog shows while the insert runs.
        assertTrue(activity.wait_ad.isShowing());
        finishWorkers();
        assertFalse(activity.wait_ad.isShowing());
        assertEquals("插入完成", ShadowToast.getTextOfLatestToast());
        // Three zero bytes go in after the cursor at 1, so 3, 4 and 5 shift to offsets 5 to 7.
        assertArrayEquals(bytes(1, 2, 0, 0, 0, 3, 4, 5), Files.readAllBytes(file.toPath()));
        // The file info follows the new size: 8 bytes, last offset 7.
        assertEquals("大小:8bytes", activity.file_size_tv.getText().toString());
        assertEquals("7", activity.total_index_tv.getText().toString());
        insert("");
        assertEquals("不能为空", activity.insert_values_et.getError().toString());
    }

    @Test
    public void deleteRemovesBytesFromTheCursorWithinWhatIsLeft() throws Exception
    {
        File file = openFile(bytes(0, 1, 2, 3, 4, 5, 6, 7, 8, 9));
        goTo("3");
        activity.delete_btn.performClick();
        // From cursor 3 in a 10-byte file only 10 - 3 = 7 bytes are left, so 8 is refused as it is
        // typed and OK is disabled.
        activity.delete_values_et.setText("8");
        assertEquals("输入的值应该在0-7内", activity.delete_values_et.getError().toString());
        assertFalse(activity.delete_ok_btn.isEnabled());
        activity.delete_values_et.setText("4");
        assertTrue(activity.delete_ok_btn.isEnabled());
        activity.delete_ok_btn.performClick();
        assertTrue(activity.wait_ad.isShowing());
        finishWorkers();
        assertFalse(activity.wait_ad.isShowing());
        assertEquals("删除完成", ShadowToast.getTextOfLatestToast());
        // Four bytes from the cursor, offsets 3 to 6, are gone, so 7 moves to offset 3.
        assertArrayEquals(bytes(0, 1, 2, 7, 8, 9), Files.readAllBytes(file.toPath()));
        assertEquals("大小:6bytes", activity.file_size_tv.getText().toString());
        assertEquals("07", row(0)[3].getText().toString());
        delete("");
        assertEquals("不能为空", activity.delete_values_et.getError().toString());
    }

    // Reads the file until its fourth byte, where the read fails.
    static DataInputStream failingOnFourthByte(File file)
    {
        try
        {
            return new DataInputStream(new FileInputStream(file)
            {
                int left = 3;
                @Override public int read() throws IOException
                {
                    // The post-decrement compares before lowering, so reads with left at 3, 2 and
                    // 1 pass and the fourth read throws.
                    if (left-- == 0) throw new IOException("read failed");
                    return super.read();
                }
            });
        }
        catch (IOException e)
        {
            // A missing file here is a setup error, so it fails the test instead of being handled.
            throw new AssertionError(e);
        }
    }

    @Test
    public void insertAndDeleteKeepTheFileWhenTheCopyFails() throws Exception
    {
        File file = openFile(bytes(1, 2, 3, 4, 5, 6, 7));
        // The workers write their result to a file named after the original plus .new, which is
        // the path this test blocks.
        File copy = new File(file.getParent(), file.getName() + ".new");
        // The copy goes to a full disk, so its last flush fails.
        Files.createSymbolicLink(copy.toPath(), new File("/dev/full").toPath());
        // The insert's failed write shows 文件写入失败; the delete below shows its own message, 写入失败.
        insert("2");
        finishWorkers();
        assertEquals("文件写入失败", ShadowToast.getTextOfLatestToast());
        // The link is made again because the failed insert is expected to have removed it;
        // createSymbolicLink throws if the path still exists.
        Files.createSymbolicLink(copy.toPath(), new File("/dev/full").toPath());
        delete("2");
        finishWorkers();
        assertEquals("写入失败", ShadowToast.getTextOfLatestToast());
        // A read that fails midway is not taken for the end of the file.
        Handler handler = new Handler(Looper.getMainLooper());
        // run() is called directly on the test thread, so both jobs finish before the asserts; the
        // overridden GetInputStream swaps in the failing stream.
        new InsertThread(file, 0, 2, handler)
        {
            @Override public DataInputStream GetInputStream(File f) { return failingOnFourthByte(f); }
        }.run();
        new DeleteThread(file, 0, 2, handler)
        {
            @Override public DataInputStream GetInputStream(File f) { return failingOnFourthByte(f); }
        }.run();
        assertArrayEquals(bytes(1, 2, 3, 4, 5, 6, 7), Files.readAllBytes(file.toPath()));
        // NOFOLLOW_LINKS checks the path itself, so even a dangling link left behind by a job
        // would fail this.
        assertFalse(Files.exists(copy.toPath(), LinkOption.NOFOLLOW_LINKS));
    }

    @Test
    public void insertAndDeleteReachTheEndsOfTheFile() throws Exception
    {
        File file = openFile(bytes(1, 2, 3));
        // With the cursor on the last byte, the zeros are appended at the end.
        goTo("2");
        insert("2");
        finishWorkers();
        assertArrayEquals(bytes(1, 2, 3, 0, 0), Files.readAllBytes(file.toPath()));
        // From offset 3 of five bytes exactly two are left, so the delete takes both.
        goTo("3");
        delete("2");
        finishWorkers();
        assertArrayEquals(bytes(1, 2, 3), Files.readAllBytes(file.toPath()));
        goTo("0");
        // Deleting all three bytes from offset 0 leaves an empty file.
        delete("3");
        finishWorkers();
        assertEquals(0, file.length());
        // Inserting into the empty file still writes the two zeros.
        insert("2");
        finishWorkers();
        assertArrayEquals(bytes(0, 0), Files.readAllBytes(file.toPath()));
    }

    // Presses the progress dialog's cancel once the worker is under way, then checks that it stopped.
    void cancelOnceStarted(File file, boolean copies) throws Exception
    {
        File copy = new File(file.getParent(), file.getName() + ".new");
        // For a job that copies, polls for up to about 5000 ms until the .new file has data, so
        // the cancel lands mid-copy; for a search it cancels at once.
        for (int i = 0; copies && copy.length() == 0 && i < 5000; i++) Thread.sleep(1);
        // After the cancel, the copy must be gone, the 20,000,000-byte file untouched and the
        // selection still at 0.
        activity.cancel_did_btn.performClick();
        finishWorkers();
        assertFalse(activity.wait_ad.isShowing());
        assertFalse(copy.exists());
        assertEquals(20_000_000, file.length());
        assertEquals(0, activity.hexedit_he.selected_index);
    }

    @Test
    public void cancelStopsTheRunningFindInsertOrDelete() throws Exception
    {
        // 20,000,000 zero bytes make each job run long enough to be cancelled while it is under
        // way.
        File file = openFile(new byte[20_000_000]);
        // Hex 1 is the byte 01, which an all-zero file lacks, so the search would scan to the end
        // if not cancelled.
        startFind("十六进制", "1");
        cancelOnceStarted(file, false);
        // Cancelling a search closes the find dialog too.
        assertFalse(activity.find_data_ad.isShowing());
        insert("1");
        cancelOnceStarted(file, true);
        delete("1");
        cancelOnceStarted(file, true);
        // No toast at all, so no cancelled job reported anything.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void donateShowsTwoAdViews() throws Exception
    {
        openFile(bytes(1));
        activity.donate_btn.performClick();
        assertTrue(activity.donate_ad.isShowing());
        // The donate dialog's two ad views are found by their ids.
        assertNotNull(activity.donate_ad.findViewById(R.id.ad_1));
        assertNotNull(activity.donate_ad.findViewById(R.id.ad_2));
    }
}
