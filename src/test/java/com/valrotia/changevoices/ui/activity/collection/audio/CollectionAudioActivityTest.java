/*
 * Exercises the collected-audio list against the test server. Each test collects audios through
 * the blocking API, opens CollectionAudioActivity through open, and acts on rows of rvAudio. The
 * controller field keeps the last built activity so that a test can drive it through pause, stop
 * and destroy. collectedAtServer reads the server's state back. Downloads go either to the app's
 * fixed download folder or to a per-test temporary folder. offline simulates network loss and is
 * undone in a finally block, so later tests reach the server again.
 */
package com.valrotia.changevoices.ui.activity.collection.audio;

import static com.valrotia.changevoices.TestUtil.awaitWithTime;
import static com.valrotia.changevoices.TestUtil.click;
import static com.valrotia.changevoices.ui.activity.AccountTestUtil.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.valrotia.changevoices.R;
import com.valrotia.changevoices.TestUtil;
import com.valrotia.changevoices.bean.LoginUserInfo;
import com.valrotia.changevoices.net.APIService;
import com.valrotia.changevoices.net.RetrofitClient;
import com.valrotia.changevoices.ui.activity.AccountTestUtil;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollectionAudioActivityTest {

    /**
     * A fresh folder per test is the picker's target, so its files never mix with the shared
     * download folder.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LoginUserInfo user;
    private APIService api;
    /**
     * Set by open. Only the player test uses it, to end the activity's lifecycle.
     */
    private ActivityController<CollectionAudioActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestUtil.startServer();
        AccountTestUtil.signedOut();
        user = AccountTestUtil.newUser();
        api = RetrofitClient.getInstance().getApi();
    }

    /** Collects audios 1001..(1000+n); the newest (highest id) is listed first. */
    private void collect(int n) {
        for (int id = 1001; id <= 1000 + n; id++) {
            api.collect(user.getUser_id(), user.getToken(), String.valueOf(id), "2").blockingFirst();
        }
    }

    /**
     * setup runs create, start and resume. The wait holds until the first page reaches the
     * adapter. layOut then gives the list the row views that row fetches.
     */
    private CollectionAudioActivity open(Intent intent) {
        controller = Robolectric.buildActivity(CollectionAudioActivity.class, intent).setup();
        CollectionAudioActivity screen = controller.get();
        RecyclerView list = screen.findViewById(R.id.rvAudio);
        assertTrue(TestUtil.await(() -> list.getAdapter().getItemCount() > 0));
        layOut(list);
        return screen;
    }

    /**
     * position indexes attached child views, not adapter positions. The two match only while the
     * list is at its top.
     */
    private static View row(CollectionAudioActivity screen, int position) {
        return ((RecyclerView) screen.findViewById(R.id.rvAudio)).getChildAt(position);
    }

    /**
     * Only page 1 is read, so the count is exact for at most one page of collections. The tests
     * only compare it with 0.
     */
    private static int collectedAtServer(LoginUserInfo user) {
        return RetrofitClient.getInstance().getApi().getCollectionAudio(user.getUser_id(), user.getToken(), 1)
                .blockingFirst().getData().getItems().size();
    }

    @Test
    public void pagesLoadMoreAndRefresh() {
        // With a first page of ten, twelve audios leave two for page 2.
        collect(12);
        CollectionAudioActivity screen = open(new Intent());
        RecyclerView list = screen.findViewById(R.id.rvAudio);
        SmartRefreshLayout refresh = screen.findViewById(R.id.srlAudio);
        assertEquals(10, list.getAdapter().getItemCount());

        // The count reaching 12 shows that page 2 was appended to page 1, not put in its place.
        refresh.autoLoadMore();
        assertTrue(awaitWithTime(() -> list.getAdapter().getItemCount() == 12));
        // The layout must settle back to None after the load-more, so the refresh starts from an
        // idle state.
        assertTrue(awaitWithTime(() -> refresh.getState() == RefreshState.None));
        refresh.autoRefresh();
        // A refresh reloads page 1 and replaces the list, so the count drops from 12 back to 10.
        assertTrue(awaitWithTime(() -> list.getAdapter().getItemCount() == 10));
    }

    @Test
    public void aFailedLoadMoreEndsAndItsPageIsAskedAgain() throws Exception {
        collect(12);
        CollectionAudioActivity screen = open(new Intent());
        RecyclerView list = screen.findViewById(R.id.rvAudio);
        SmartRefreshLayout refresh = screen.findViewById(R.id.srlAudio);
        // While offline, the load-more must still end in None rather than hang. online is restored
        // in finally, so a failed assertion cannot leave later tests cut off.
        AccountTestUtil.offline();
        try {
            refresh.autoLoadMore();
            assertTrue(awaitWithTime(() -> refresh.getState() == RefreshState.None));
        } finally {
            AccountTestUtil.online();
        }
        // The retry must ask for page 2 again, not page 3. Reaching exactly 12 shows the failed
        // page was not counted as loaded.
        refresh.autoLoadMore();
        assertTrue(awaitWithTime(() -> list.getAdapter().getItemCount() == 12));
    }

    @Test
    public void playPauseAndLeavingReleasesThePlayer() {
        // Every data source reports a 2000 ms clip with no preparation delay, so the shadow player
        // can prepare and play at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Records each created player, so its state can be read after the activity is gone.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        collect(1);
        CollectionAudioActivity screen = open(new Intent());
        click(row(screen, 0).findViewById(R.id.ivPlay));
        // The click rebinds the row, so the list is laid out again and row 0 fetched anew before
        // its icon is read.
        layOut(screen.findViewById(R.id.rvAudio));
        ImageView play = row(screen, 0).findViewById(R.id.ivPlay);
        // While playing, the button shows ic_mine_zanting and the animated indicator is visible. A
        // second click flips both back.
        assertEquals(R.mipmap.ic_mine_zanting, shadowOf(play.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, row(screen, 0).findViewById(R.id.ivPlayGif).getVisibility());

        click(play);
        assertEquals(R.mipmap.ic_mine_bofang, shadowOf(play.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, row(screen, 0).findViewById(R.id.ivPlayGif).getVisibility());

        // Leaving the screen must release the player. END is the shadow player's state after
        // release.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }

    @Test
    public void unCollectingKeepsACopyAndTellsTheServer() throws Exception {
        // Downloads are routed to the app's fixed folder, which the last assertion inspects.
        AccountTestUtil.runDownloads(FileUtils.BASE_DOWN_PATH);
        collect(1);
        CollectionAudioActivity screen = open(new Intent());
        ImageView star = row(screen, 0).findViewById(R.id.ivShouC);
        click(star);
        // The icon changes at once on the click, with no wait. Only the server call is awaited.
        assertEquals(R.mipmap.ic_shoucang_nor, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertTrue(awaitWithTime(() -> collectedAtServer(user) == 0));
        // The folder is shared across tests, so any file counts. The check shows only that some
        // copy exists after un-collecting.
        assertTrue(new File(FileUtils.BASE_DOWN_PATH).list().length > 0);
    }

    @Test
    public void shareOpensWeChatAndReportOpensTheForm() throws Exception {
        AccountTestUtil.runDownloads(FileUtils.BASE_DOWN_PATH);
        // Installing the WeChat package lets the share path find its client.
        TestUtil.installApp("com.tencent.mm");
        // With is_tips false the how-to dialog is shown, and its OK button is clicked below.
        SPUtils.getInstance().putBoolean("is_tips", false);
        collect(1);
        CollectionAudioActivity screen = open(new Intent());
        click(row(screen, 0).findViewById(R.id.ivMenu));
        layOut(screen.findViewById(R.id.rvAudio));
        assertEquals(View.VISIBLE, row(screen, 0).findViewById(R.id.llMenu).getVisibility());

        click(row(screen, 0).findViewById(R.id.ivShareWx));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        // The launch follows asynchronous work. Peeking waits without taking the intent, so the
        // next line can still take it off the queue.
        assertTrue(awaitWithTime(() -> shadowOf(screen.getApplication()).peekNextStartedActivity() != null));
        assertEquals("com.tencent.mm", shadowOf(screen.getApplication()).getNextStartedActivity().getComponent().getPackageName());

        click(row(screen, 0).findViewById(R.id.ivJuBao));
        // Like the share target, the report form is read from the application's queue of started
        // activities.
        assertEquals(ReportActivity.class.getName(), shadowOf(screen.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickerDownloadsTheChosenAudioAndReturnsOk() throws Exception {
        // The trailing slash matters, because the file is expected at target + title + ".wav".
        String target = folder.getRoot().getAbsolutePath() + "/";
        AccountTestUtil.runDownloads(target);
        collect(1);
        // The ADD_PATH extra puts the screen in picker mode, where a tapped row is offered for
        // download into that folder.
        CollectionAudioActivity screen = open(new Intent().putExtra(AudioListActivity.ADD_PATH, target));
        String title = ((TextView) row(screen, 0).findViewById(R.id.tvFileName)).getText().toString();

        // The tap opens a confirmation dialog. Its OK starts the download, after which the screen
        // finishes with RESULT_OK.
        click(row(screen, 0).findViewById(R.id.layout));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        assertTrue(awaitWithTime(screen::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The file is named by the row's displayed title, with no id suffix.
        assertTrue(new File(target + title + ".wav").length() > 0);
    }
}
