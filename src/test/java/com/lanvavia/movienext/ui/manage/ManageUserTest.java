package com.lanvavia.movienext.ui.manage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lanvavia.movienext.R;
import com.lanvavia.movienext.TestSupport;
import com.lanvavia.movienext.ui.account.UserTest;
import com.lanvavia.movienext.ui.main.MainActivity;
import com.lanvavia.movienext.util.AccountUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The admin's fake users: log in as one, move a mark to one, create one with an avatar. */
@RunWith(RobolectricTestRunner.class)
// The JDK's TLS, not Robolectric's Conscrypt, so the UpYun stand-in in this JVM can answer.
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ManageUserTest {

    @Before
    public void setUp() {
        TestSupport.resetServer();
        // Set before signIn and before any activity is built, so every screen in these tests runs
        // under it.
        TestSupport.framesFollowTheClock();
        TestSupport.signIn(1);
    }

    /** Long-pressing one's own avatar on the account tab, as the admin does. */
    private static ManageUserChangeActivity openFromAvatar() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserTest.openAccountTab(main).findViewById(R.id.avatar).performLongClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The fragment's request goes through its activity, which keeps the fragment's index above.
        assertEquals(1005, started.requestCode & 0xffff);
        return Robolectric.buildActivity(ManageUserChangeActivity.class, started.intent).setup().get();
    }

    private static ListView usersShown(ManageUserChangeActivity change, int count) {
        ListView list = change.findViewById(R.id.list);
        // The list loads asynchronously, so this waits for the count instead of reading it at
        // once.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == count);
        return list;
    }

    private static void pickAndConfirm(ListView list, int row) {
        // The row view comes fresh from the adapter, so the click works without the list being
        // laid out.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** The fake users listed and searched; picking one logs in as that user. */
    @Test
    public void adminLogsInAsAFakeUser() {
        ManageUserChangeActivity change = openFromAvatar();
        ListView list = usersShown(change, 1);
        SearchView search = change.findViewById(R.id.search);
        search.setQuery("小", false);
        // The filter runs synchronously. "小" matches none of the fake users, and "路人" matches the
        // only one.
        assertEquals(0, list.getAdapter().getCount());
        search.setQuery("路人", false);
        assertEquals(1, list.getAdapter().getCount());

        pickAndConfirm(list, 0);
        // The session now belongs to fake user 4, the same id the mark moves to below.
        assertEquals(4, AccountUtils.getUserId(change));
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        assertTrue(change.isFinishing());
    }

    /** With a mark's id the pick moves that mark to the fake user on the server. */
    @Test
    public void aMarkMovesToAFakeUser() {
        // With weibo_id set, the pick moves that mark instead of switching accounts.
        Intent intent = new Intent().putExtra("weibo_id", 3);
        ManageUserChangeActivity change = Robolectric.buildActivity(ManageUserChangeActivity.class, intent).setup().get();
        pickAndConfirm(usersShown(change, 1), 0);
        TestSupport.waitFor(change::isFinishing);
        assertEquals("切换成功", ShadowToast.getTextOfLatestToast());
        assertTrue(TestSupport.serverState().contains("\"id\":3,\"stage_id\":2,\"user_id\":4"));
        // Moving a mark leaves the admin signed in as user 1.
        assertEquals(1, AccountUtils.getUserId(change));
    }

    /** A new fake user with a picked and cropped avatar, uploaded, then listed. */
    @Test
    public void aFakeUserIsCreatedWithAnUploadedAvatar() throws Exception {
        ManageUserChangeActivity change = openFromAvatar();
        usersShown(change, 1);
        change.findViewById(R.id.right_container).performClick();
        ShadowActivity.IntentForResult toAdd = shadowOf(change).getNextStartedActivityForResult();
        ManageUserAddActivity add = Robolectric.buildActivity(ManageUserAddActivity.class, toAdd.intent).setup().get();
        TestSupport.frame();

        add.findViewById(R.id.right_container).performClick();
        // Saving without an avatar is refused with this toast before anything is uploaded.
        assertEquals("请选择头像", ShadowToast.getTextOfLatestToast());
        TestSupport.frame();

        add.findViewById(R.id.avatar).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File("stubs/images/photo/s1.jpg"))));
        ShadowActivity.IntentForResult crop = shadowOf(add).getNextStartedActivityForResult();
        // The system's crop writes its square where the app asked.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Files.copy throws if the target already exists, so the crop output must be a new path.
        Files.copy(Paths.get("stubs/images/photo/s1.jpg"), Paths.get(output.getPath()));
        shadowOf(add).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        ((EditText) add.findViewById(R.id.name)).setText("影子");
        ((EditText) add.findViewById(R.id.brief)).setText("新来的");
        TestSupport.frame();
        add.findViewById(R.id.right_container).performClick();
        // The upload is refused once here, then the second tap below succeeds.
        FeedCreateTest.assertRefused(add); // the first upload is refused; the form stays for a retry
        TestSupport.frame();
        add.findViewById(R.id.right_container).performClick();
        TestSupport.waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertTrue(TestSupport.serverState().contains("\"username\":\"影子\""));

        // A null result intent is enough; the list reloads on RESULT_OK alone.
        shadowOf(change).receiveResult(toAdd.intent, Activity.RESULT_OK, null);
        // The seeded fake user plus the one just created.
        usersShown(change, 2);
    }
}
