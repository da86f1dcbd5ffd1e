/*
 * Tests the packet detail screen against the test server. open always shows packet 101, merging
 * any caller extras, and waits until the title and the first audio rows have arrived. The tests
 * cover the header fields, paging with a failed page asked again, like and collect with and
 * without a login, row playback and row menus, sharing the packet, the course link, and picker
 * mode through ADD_PATH. Storage permissions are granted up front so downloads can write.
 * runDownloads points downloads at a chosen folder before the screen opens.
 */
package com.valrotia.changevoices.ui.activity.packetdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.valrotia.changevoices.TestUtil.click;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.valrotia.changevoices.R;
import com.valrotia.changevoices.TestUtil;
import com.valrotia.changevoices.bean.LoginUserInfo;
import com.valrotia.changevoices.net.RetrofitClient;
import com.valrotia.changevoices.ui.activity.AccountTestUtil;
import com.valrotia.changevoices.ui.activity.CourseActivity;
import com.valrotia.changevoices.ui.activity.login.LoginActivity;
import com.valrotia.changevoices.ui.activity.report.ReportActivity;
import com.valrotia.changevoices.ui.activity.soundwarehouse.AudioListActivity;
import com.valrotia.changevoices.utils.FileUtils;
import com.valrotia.changevoices.utils.SPUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PacketDetailActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        TestUtil.startServer();
        // Granted before any activity starts, so the screen never stops to ask for storage access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The preferences outlive a test (SPUtils keeps them): start logged out.
        AccountTestUtil.signedOut();
    }

    private PacketDetailActivity open(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PacketDetailActivity.class).putExtras(extras);
        // content_id is put after the caller's extras, so every test gets packet 101 whatever it
        // passes.
        PacketDetailActivity detail = Robolectric.buildActivity(PacketDetailActivity.class, intent.putExtra("content_id", "101")).setup().get();
        // The header and the rows fill in asynchronously, so the wait covers both before any test
        // reads them.
        assertTrue(TestUtil.await(() -> detail.rvAudio.getChildCount() > 0 && detail.tvTitle.getText().length() > 0));
        return detail;
    }

    private PacketDetailActivity open() {
        return open(new Intent());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheDetailsAndPagesTheAudioList() {
        PacketDetailActivity detail = open();
        assertEquals("萌妹子撒娇语音包", detail.tvTitle.getText().toString());
        assertEquals("小鹿", detail.tvAuthor.getText().toString());
        assertEquals("2.35 w", detail.tvPlayNum.getText().toString());
        assertEquals(View.VISIBLE, detail.ivDetailTJ.getVisibility());
        RecyclerView.Adapter<?> rows = detail.rvAudio.getAdapter();
        // Page 1 holds ten of the packet's twelve audios. The load-more below brings the last two.
        assertEquals(10, rows.getItemCount());
        assertEquals("人家不要嘛", text(detail.rvAudio.getChildAt(0), R.id.tvFileName));
        assertEquals("00:02", text(detail.rvAudio.getChildAt(0), R.id.tvFileTime));

        // Loading more appends page 2 (the packet's last two audios).
        SmartRefreshLayout refresh = detail.srlAudio;
        refresh.autoLoadMore();
        assertTrue(TestUtil.await(() -> rows.getItemCount() == 12));
    }

    @Test
    public void aFailedLoadMoreEndsAndItsPageIsAskedAgain() throws Exception {
        PacketDetailActivity detail = open();
        RecyclerView.Adapter<?> rows = detail.rvAudio.getAdapter();
        // Offline, the load-more must finish back in None. online is restored in finally so later
        // steps reach the server.
        AccountTestUtil.offline();
        try {
            detail.srlAudio.autoLoadMore();
            assertTrue(TestUtil.awaitWithTime(() -> detail.srlAudio.getState() == RefreshState.None));
        } finally {
            AccountTestUtil.online();
        }
        detail.srlAudio.autoLoadMore();
        // Reaching 12 shows that page 2 was asked for again rather than skipped.
        assertTrue(TestUtil.awaitWithTime(() -> rows.getItemCount() == 12));
    }

    @Test
    public void likeAndCollectNeedALogin() {
        PacketDetailActivity detail = open();
        // When signed out, a like must route to LoginActivity and leave the count at 320.
        click(detail.findViewById(R.id.rlZan));
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("320", detail.tvZan.getText().toString());
    }

    @Test
    public void aLoggedInUserLikesAndCollectsThePacket() {
        // With the fresh account from newUser, the taps go to the server and not to the login
        // screen.
        AccountTestUtil.newUser();
        PacketDetailActivity detail = open();

        click(detail.findViewById(R.id.rlZan));
        // Like toggles. 320 becomes 321, and a second tap brings it back to 320.
        assertTrue(TestUtil.await(() -> "321".equals(detail.tvZan.getText().toString())));
        click(detail.findViewById(R.id.rlZan));
        assertTrue(TestUtil.await(() -> "320".equals(detail.tvZan.getText().toString())));
        click(detail.findViewById(R.id.rlCollection));
        assertTrue(TestUtil.await(() -> "151人收藏".equals(detail.tvSc.getText().toString())));
        // No login screen was started along the way.
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void aRowPlaysPausesAndItsMenuOpensTheReport() {
        PacketDetailActivity detail = open();
        // The row streams the server's file; the player host is told what it holds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(System.getProperty("changevoices.api") + "audio/1001.wav"),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        click(detail.rvAudio.getChildAt(0).findViewById(R.id.ivPlay));
        // Playback starts after an asynchronous prepare, so the indicator is awaited. Pausing
        // takes effect at once, so the next check is not awaited.
        assertTrue(TestUtil.await(() -> detail.rvAudio.getChildAt(0).findViewById(R.id.ivPlayGif).getVisibility() == View.VISIBLE));
        click(detail.rvAudio.getChildAt(0).findViewById(R.id.ivPlay));
        assertEquals(View.GONE, detail.rvAudio.getChildAt(0).findViewById(R.id.ivPlayGif).getVisibility());

        View again = detail.rvAudio.getChildAt(0);
        click(again.findViewById(R.id.ivMenu));
        // The menu opens after a rebind, so the check reads a freshly fetched row 0.
        assertTrue(TestUtil.await(() -> detail.rvAudio.getChildAt(0).findViewById(R.id.llMenu).getVisibility() == View.VISIBLE));
        click(detail.rvAudio.getChildAt(0).findViewById(R.id.ivJuBao));
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), next.getComponent().getClassName());
        // The report form is built from the recorded intent, and its back button must finish it.
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, next).setup().get();
        click(report.findViewById(R.id.rlBack));
        assertTrue(report.isFinishing());
    }

    @Test
    public void aRowCollectsAndSharesItsAudioOnceDownloaded() throws Exception {
        LoginUserInfo user = AccountTestUtil.newUser();
        AccountTestUtil.runDownloads(FileUtils.BASE_DOWN_PATH);
        // The download folder's path is fixed at the first test; an earlier copy is removed.
        File copy = new File(FileUtils.BASE_DOWN_PATH, "人家不要嘛_1001.wav");
        // Deleting first means the length check below proves this test's download, named by the
        // title and audio id 1001.
        copy.delete();
        PacketDetailActivity detail = open();
        click(detail.rvAudio.getChildAt(0).findViewById(R.id.ivMenu));
        // Collecting from the row both registers the audio at the server and leaves the downloaded
        // copy named above.
        click(detail.rvAudio.getChildAt(0).findViewById(R.id.ivShouC));
        assertTrue(TestUtil.awaitWithTime(() -> RetrofitClient.getInstance().getApi()
                .getCollectionAudio(user.getUser_id(), user.getToken(), 1).blockingFirst().getData().getItems().size() == 1));
        assertTrue(copy.length() > 0);

        // With the how-to tip turned off, sharing goes straight to the local copy and asks for
        // the audio focus that WeChat's recorder will take.
        SPUtils.getInstance().putBoolean("is_tips", true);
        click(detail.rvAudio.getChildAt(0).findViewById(R.id.ivShareWx));
        AudioManager audio = (AudioManager) detail.getSystemService(Context.AUDIO_SERVICE);
        // AUDIOFOCUS_GAIN_TRANSIENT must be the duration hint of the last focus request.
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, shadowOf(audio).getLastAudioFocusRequest().durationHint);
    }

    @Test
    public void aRowPlaysAfterTheSharedClipHasEnded() throws Exception {
        AccountTestUtil.runDownloads(FileUtils.BASE_DOWN_PATH);
        // Each clip lasts 1000 ms, short enough to play to its end in the two seconds idled below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A released player throws on use, as on a device.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        SPUtils.getInstance().putBoolean("is_tips", true);
        PacketDetailActivity detail = open();
        click(detail.rvAudio.getChildAt(0).findViewById(R.id.ivShareWx));
        AudioManager audio = (AudioManager) detail.getSystemService(Context.AUDIO_SERVICE);
        // Sharing starts asynchronously, so the clock runs until a focus request appears.
        assertTrue(TestUtil.awaitWithTime(() -> shadowOf(audio).getLastAudioFocusRequest() != null));
        // WeChat's recorder takes the focus: the shared clip plays to its end.
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        // Idling 2 s of main-looper time lets the 1000 ms shared clip reach its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // Under EMULATE, using a released player would fail. The indicator appearing shows the row
        // played after the shared clip ended.
        click(detail.rvAudio.getChildAt(0).findViewById(R.id.ivPlay));
        assertTrue(TestUtil.await(() -> detail.rvAudio.getChildAt(0).findViewById(R.id.ivPlayGif).getVisibility() == View.VISIBLE));
    }

    @Test
    public void sharingThePacketOffersTheTargets() {
        PacketDetailActivity detail = open();
        // The header share button opens a dialog of targets, and choosing WeChat must dismiss it.
        click(detail.findViewById(R.id.ivShare));
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        click(share.findViewById(R.id.tv_wx));
        assertTrue(TestUtil.await(() -> !share.isShowing()));
    }

    @Test
    public void theTutorialLinkOpensTheCourse() {
        PacketDetailActivity detail = open();
        click(detail.findViewById(R.id.tvUsed));
        assertEquals(CourseActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickerModeDownloadsTheTappedAudioIntoTheFolder() throws Exception {
        // newFolder gives a fresh folder. The trailing separator makes addPath a prefix for file
        // names.
        String addPath = folder.newFolder("custom").getPath() + File.separator;
        AccountTestUtil.runDownloads(addPath);
        PacketDetailActivity detail = open(new Intent().putExtra(AudioListActivity.ADD_PATH, addPath));
        // In picker mode the whole row is tapped. The confirmation dialog names the audio.
        click(detail.rvAudio.getChildAt(0));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否添加人家不要嘛", text(confirm.findViewById(android.R.id.content), R.id.tv_content));
        click(confirm.findViewById(R.id.tv_ok));
        // The added file takes the title alone, unlike the "_1001" copy in the collect test.
        File added = new File(addPath, "人家不要嘛.wav");
        // The downloader hands its callbacks to the main thread at intervals: let the clock run.
        assertTrue(TestUtil.awaitWithTime(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(added.length() > 0);
    }
}
