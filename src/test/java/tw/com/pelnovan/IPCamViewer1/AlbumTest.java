/*
 * Drives the app from launch to the main screen, then through the local album: the listing per
 * tab, choose mode, delete, share, opening a file, the function bar and the Wi-Fi dialog. Each
 * test makes empty files in MainActivity.getAppDir with set modification times and opens the
 * album. It then waits on the file count label, whose becoming non-empty marks a finished load.
 * Helpers find views in the activity, run the main looper after each action, and read requested
 * activities through AppDriver.
 */
package tw.com.pelnovan.IPCamViewer1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import tw.com.pelnovan.IPCamViewer1.Control.CameraSettingsFragment;
import tw.com.pelnovan.IPCamViewer1.Control.SettingWIFIDialog;
import tw.com.pelnovan.IPCamViewer1.FileBrowser.BrowserSettingFragment;
import tw.com.pelnovan.IPCamViewer1.FileBrowser.FileBrowserFragment;
import tw.com.pelnovan.IPCamViewer1.FileBrowser.LocalFileBrowserFragment;
import tw.com.pelnovan.IPCamViewer1.FileBrowser.Model.FileNode;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    private MainActivity main;
    /**
     * Taken once per test instance, so the minute offsets given to file() order that test's files
     * consistently.
     */
    private long now = System.currentTimeMillis();

    @Before
    public void startApp() throws Exception {
        main = AppDriver.toMainScreen();
    }

    /** Makes a file in the app's folder, modified the given minutes ago. */
    private File file(String name, int minutesAgo) throws Exception {
        // Files are created empty; only name and modification time tell them apart.
        File file = new File(MainActivity.getAppDir(), name);
        new FileOutputStream(file).close();
        // For example, minutesAgo 2 sets now minus 120000 ms; the long literal keeps the product
        // in long arithmetic.
        file.setLastModified(now - minutesAgo * 60000L);
        return file;
    }

    private View view(int id) {
        return main.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(int id) throws Exception {
        view(id).performClick();
        // Idling runs work posted by the click, such as committed fragment transactions, before
        // the test reads any view.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void back() {
        // Pops the top screen at once, then idles so the restored screen's posted work has run.
        main.getFragmentManager().popBackStackImmediate();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the tab (or opens the album) and waits for its listing. */
    private void load(int id) throws Exception {
        // Clearing the count first means the wait cannot pass on the previous listing's number.
        // The label does not exist yet before the album opens, hence the null check.
        if (view(R.id.LocalbrowserFileCount) != null) {
            ((TextView) view(R.id.LocalbrowserFileCount)).setText("");
        }
        click(id);
        // Passes once the label exists and holds any text, or fails with a timeout after ten
        // seconds.
        AppDriver.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return view(R.id.LocalbrowserFileCount) != null && text(R.id.LocalbrowserFileCount).length() > 0;
            }
        });
    }

    /** Clicks while an earlier job holds the album's loader, then lets every queued load finish. */
    private void clickWhileLoading(int... ids) throws Exception {
        // hold blocks the serial executor, so any loads the clicks queue cannot start until every
        // click is in. done is released by a job queued after them, so awaiting it means every
        // earlier job on that executor has run.
        final CountDownLatch hold = new CountDownLatch(1);
        final CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            public void run() {
                try {
                    hold.await();
                } catch (InterruptedException e) {
                }
            }
        });
        for (int id : ids) {
            click(id);
        }
        // Releases the blocker first, then queues the marker behind the loads, so the await below
        // ends only after all of them.
        hold.countDown();
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        done.await();
        // Results posted back to the main thread by those loads are applied here, before the test
        // reads the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListView list() {
        return (ListView) view(R.id.LocalbrowserList);
    }

    private List<String> names() {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list().getCount(); i++) {
            // Reads adapter items, not row views, so every entry is listed even if not all rows
            // are laid out; only the last path segment is kept.
            names.add(new File(((FileNode) list().getItemAtPosition(i)).mName).getName());
        }
        return names;
    }

    private CheckedTextView box(int row) {
        // getChildAt counts visible children, so row numbers equal list positions only while the
        // list is scrolled to the top.
        return (CheckedTextView) list().getChildAt(row).findViewById(R.id.fileListCheckBox);
    }

    private void tap(int row) throws Exception {
        // Fires the list's item click listener for the row; the click on the list that follows
        // also idles the looper so the effects are in place.
        list().performItemClick(list().getChildAt(row), row, row);
        click(R.id.LocalbrowserList);
    }

    private Fragment shown() {
        return main.getFragmentManager().findFragmentById(R.id.mainMainFragmentLayout);
    }

    /**
     * Sharing goes through a chooser, so the Intent that carries the files is the chooser's
     * EXTRA_INTENT.
     */
    private Intent chosen() throws Exception {
        Intent chooser = AppDriver.asked();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void tabsListTheirFormatsNewestFirstAndAnEmptyTabShowsNoFile() throws Exception {
        // Four videos 1 to 4 minutes old, two photos, a .txt file and a name with no extension;
        // the last two must appear in no tab.
        file("old.mov", 3);
        file("mid.MP4", 2);
        file("new.avi", 1);
        file("clip.3gp", 4);
        File jpg = file("a.jpg", 0);
        File jpeg = file("b.jpeg", 5);
        file("notes.txt", 0);
        file("noext", 0);

        load(R.id.functionListLocalAlbum);
        assertTrue(shown() instanceof LocalFileBrowserFragment);
        // The videos tab is the default and sorts newest first: new.avi (1), mid.MP4 (2), old.mov
        // (3), clip.3gp (4); the upper-case MP4 still counts as video.
        assertEquals(Arrays.asList("new.avi", "mid.MP4", "old.mov", "clip.3gp"), names());
        assertEquals("4", text(R.id.LocalbrowserFileCount));
        assertEquals(View.GONE, view(R.id.localbrowserNoFile).getVisibility());

        load(R.id.LocalbrowserPhoto);
        // a.jpg (0 minutes) comes before b.jpeg (5 minutes); both extensions count as photos.
        assertEquals(Arrays.asList("a.jpg", "b.jpeg"), names());
        assertEquals("2", text(R.id.LocalbrowserFileCount));
        assertEquals("Photos:", text(R.id.LocalFileCount));

        // Both loads wait behind the blocker and the later Photos click must win, so the list
        // still shows photos although the video load was queued first.
        clickWhileLoading(R.id.LocalVideo, R.id.LocalbrowserPhoto);
        assertEquals(Arrays.asList("a.jpg", "b.jpeg"), names());

        jpg.delete();
        jpeg.delete();
        // With no photos left the count reads 0, the no-file label shows and the list is hidden.
        load(R.id.LocalbrowserPhoto);
        assertEquals("0", text(R.id.LocalbrowserFileCount));
        assertEquals(View.VISIBLE, view(R.id.localbrowserNoFile).getVisibility());
        assertEquals(View.GONE, list().getVisibility());
    }

    @Test
    public void chooseModeShowsBoxesTogglesRowsAndFollowsWithTheAllLabel() throws Exception {
        file("a.mov", 1);
        file("b.mov", 2);
        load(R.id.functionListLocalAlbum);
        // Boxes stay hidden until choose mode is turned on.
        assertEquals(View.GONE, box(0).getVisibility());

        // Choose mode shows the boxes and the function row and hides the function list.
        click(R.id.LocalbrowserChoice);
        assertEquals(View.VISIBLE, box(0).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.Localbrowser_func).getVisibility());
        assertEquals(View.GONE, view(R.id.functionListView).getVisibility());

        // With one of two rows picked, delete is enabled and the label stays All.
        tap(0);
        assertTrue(box(0).isChecked());
        assertTrue(view(R.id.Localdelete).isEnabled());
        assertEquals("All", text(R.id.LocalbrowserAll));
        // Picking the second row makes every row picked, so the label becomes Cancel all; dropping
        // one turns it back to All.
        tap(1);
        assertEquals("Cancel all", text(R.id.LocalbrowserAll));
        tap(0);
        assertFalse(box(0).isChecked());
        assertEquals("All", text(R.id.LocalbrowserAll));

        // All picks every row; pressed again as Cancel all it clears them, disables delete and
        // restores All.
        click(R.id.LocalbrowserAll);
        assertTrue(box(0).isChecked() && box(1).isChecked());
        assertEquals("Cancel all", text(R.id.LocalbrowserAll));
        click(R.id.LocalbrowserAll);
        assertFalse(box(0).isChecked() || box(1).isChecked());
        assertFalse(view(R.id.Localdelete).isEnabled());
        assertEquals("All", text(R.id.LocalbrowserAll));

        // Cancel leaves choose mode: the boxes hide and the function list returns.
        click(R.id.LocalbrowserCancel);
        assertEquals(View.GONE, box(0).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.functionListView).getVisibility());
    }

    @Test
    public void deleteRemovesExactlyTheSelectedFiles() throws Exception {
        File a = file("a.mov", 1);
        File b = file("b.mov", 2);
        File c = file("c.mov", 3);
        load(R.id.functionListLocalAlbum);
        click(R.id.LocalbrowserChoice);
        // Row 1 is b.mov, 2 minutes old, the middle of three files sorted newest first.
        tap(1);
        // Delete reloads the listing, so load waits for its refilled count.
        load(R.id.Localdelete);

        // Only the picked file is gone from disk and from the list, and the count drops from 3 to
        // 2.
        assertFalse(b.exists());
        assertTrue(a.exists() && c.exists());
        assertEquals(Arrays.asList("a.mov", "c.mov"), names());
        assertEquals("2", text(R.id.LocalbrowserFileCount));
    }

    @Test
    public void shareSendsTheSelectedFiles() throws Exception {
        File a = file("a.mov", 1);
        File b = file("b.mp4", 2);
        file("p.jpg", 1);
        file("q.jpg", 2);
        load(R.id.functionListLocalAlbum);
        click(R.id.LocalbrowserChoice);
        tap(1);
        click(R.id.LocalShare);
        Intent single = chosen();
        assertEquals(Intent.ACTION_SEND, single.getAction());
        assertEquals(Uri.fromFile(b), single.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("video/*", single.getType());

        // After row 0 is added, ACTION_SEND_MULTIPLE lists the streams in the order they were
        // tapped, b before a, not in row order.
        tap(0);
        click(R.id.LocalShare);
        Intent videos = chosen();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, videos.getAction());
        assertEquals(Arrays.asList(Uri.fromFile(b), Uri.fromFile(a)),
                videos.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        load(R.id.LocalbrowserPhoto);
        tap(0);
        click(R.id.LocalShare);
        Intent photos = chosen();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, photos.getAction());
        assertEquals("image/*", photos.getType());
        assertEquals(1, photos.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void tapOutsideChooseModeOpensVideoOrImage() throws Exception {
        // The videos tab sorts as clip.3gp (1), skip.avi (2), movie.mp4 (3).
        File clip = file("clip.3gp", 1);
        file("skip.avi", 2);
        File movie = file("movie.mp4", 3);
        File photo = file("p.jpeg", 1);
        load(R.id.functionListLocalAlbum);

        // Outside choose mode a tap asks for ACTION_VIEW on the file. The type is video/ followed
        // by the extension: 3gp gives video/3gp and mp4 gives video/mp4.
        tap(0);
        Intent video = AppDriver.asked();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals(Uri.fromFile(clip), video.getData());
        assertEquals("video/3gp", video.getType());
        // The .avi row must start no activity within the two seconds asked() waits.
        tap(1);
        assertNull(AppDriver.asked());
        tap(2);
        Intent mp4 = AppDriver.asked();
        assertEquals(Uri.fromFile(movie), mp4.getData());
        assertEquals("video/mp4", mp4.getType());

        // On the photos tab the single .jpeg opens with type image/jpeg.
        load(R.id.LocalbrowserPhoto);
        tap(0);
        Intent image = AppDriver.asked();
        assertEquals(Uri.fromFile(photo), image.getData());
        assertEquals("image/jpeg", image.getType());
    }

    @Test
    public void functionBarOpensHomeBrowserOrItsSettingsAndControl() throws Exception {
        load(R.id.functionListLocalAlbum);
        // With engineer mode off, the browser entry opens the file browser.
        click(R.id.functionListBrowser);
        assertTrue(shown() instanceof FileBrowserFragment);
        back();

        // Robolectric's menu click goes through onOptionsItemSelected, which flips the flag; the
        // same entry then opens the browser settings instead.
        shadowOf(main).clickMenuItem(R.id.engineerMode);
        assertTrue(main.mEngineerMode);
        click(R.id.functionListBrowser);
        assertTrue(shown() instanceof BrowserSettingFragment);
        back();

        click(R.id.functionListControl);
        assertTrue(shown() instanceof CameraSettingsFragment);
        back();

        // The home page entry brings back the function list, which shows the action bar again.
        click(R.id.functionListHomePage);
        assertTrue(shown() instanceof FunctionListFragment);
        assertTrue(main.getActionBar().isShowing());
    }

    private String warning() {
        // Reads the message of the newest alert dialog; the Wi-Fi dialog's warnings are checked as
        // alert dialogs.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void wifiDialogWarnsOneAtATimeAndHandsOnAValidPair() throws Exception {
        load(R.id.functionListLocalAlbum);
        click(R.id.functionListControl);
        click(R.id.wifiItem);
        SettingWIFIDialog dialog = (SettingWIFIDialog) ShadowDialog.getLatestDialog();
        EditText name = (EditText) dialog.findViewById(R.id.wifiname);
        EditText password = (EditText) dialog.findViewById(R.id.wifipassword);

        // With both fields too short, the first warning names the name. After the name is fixed,
        // the warning names the password, and the dialog stays open.
        name.setText("short");
        password.setText("short");
        dialog.findViewById(R.id.dialog_yes).performClick();
        assertTrue(warning().contains("name"));
        name.setText("CameraNet");
        dialog.findViewById(R.id.dialog_yes).performClick();
        assertTrue(warning().contains("password"));
        assertTrue(dialog.isShowing());

        // An eight-character password is accepted: the dialog closes and the settings row shows
        // the new name.
        password.setText("12345678");
        dialog.findViewById(R.id.dialog_yes).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("CameraNet", text(R.id.wifiDefault));

        // Reopening fills both fields with the pair the fragment kept from the last confirm.
        click(R.id.wifiItem);
        SettingWIFIDialog again = (SettingWIFIDialog) ShadowDialog.getLatestDialog();
        assertEquals("CameraNet", ((EditText) again.findViewById(R.id.wifiname)).getText().toString());
        assertEquals("12345678", ((EditText) again.findViewById(R.id.wifipassword)).getText().toString());
    }
}
