/*
 * Searches voice packets by keyword and shows them in a three-column grid through
 * VoicePacketAdapter. search takes the typed word, or else the hint word. It records the word in
 * SearchDao, redraws the history row and sends searchPacket with the saved user id and the channel
 * string; the reply lands in searchSuccess on the main thread. History views are rebuilt from
 * SearchDao every time, so the screen holds no copy of the list.
 */
package com.valrotia.changevoices.ui.activity.search;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.base.BaseMvpActivity;
import com.valrotia.changevoices.base.BasePresenter;
import com.valrotia.changevoices.basebean.BaseObjectBean;
import com.valrotia.changevoices.bean.LoginUserInfo;
import com.valrotia.changevoices.bean.SearchInfo;
import com.valrotia.changevoices.bean.VoicePacketListInfo;
import com.valrotia.changevoices.docker.ui.ormlitedb.SearchDao;
import com.valrotia.changevoices.net.RetrofitClient;
import com.valrotia.changevoices.net.RxScheduler;
import com.valrotia.changevoices.ui.fragment.voicepacket.child.VoicePacketAdapter;
import com.valrotia.changevoices.utils.AppUtils;
import com.valrotia.changevoices.utils.SPUtils;
import com.valrotia.changevoices.utils.ToastUtil;

import java.util.List;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Packet search. The word handed in as "search_word" (the hot search shown in the packet tab)
 * is the hint, searched when nothing is typed. Each word searched is kept in the search history
 * (SearchDao), whose words search again on a tap.
 */
public class SearchActivity extends BaseMvpActivity<BasePresenter> {

    private EditText etSearch;
    private LinearLayout llHistory;
    private LinearLayout llHistoryWords;
    private TextView tvEmpty;
    private VoicePacketAdapter adapter;
    /**
     * The hot word from the intent. When it is null or empty there is no fallback, and an empty
     * box searches nothing.
     */
    private String searchWord;

    @Override
    protected int getContentView() {
        return R.layout.activity_search;
    }

    @Override
    protected void init() {
        etSearch = findViewById(R.id.etSearch);
        llHistory = findViewById(R.id.llHistory);
        llHistoryWords = findViewById(R.id.llHistoryWords);
        tvEmpty = findViewById(R.id.tvEmpty);
        RecyclerView rvResult = findViewById(R.id.rvResult);

        searchWord = getIntent().getStringExtra("search_word");
        if (!TextUtils.isEmpty(searchWord)) {
            etSearch.setHint(searchWord);
        }
        rvResult.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new VoicePacketAdapter(this);
        rvResult.setAdapter(adapter);

        findViewById(R.id.rlBack).setOnClickListener(v -> finish());
        findViewById(R.id.tvSearch).setOnClickListener(v -> search());
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
        // Rows are removed one at a time, then showHistory redraws, which hides the history block
        // since nothing is stored any more.
        findViewById(R.id.tvClear).setOnClickListener(v -> {
            for (SearchInfo info : SearchDao.getInstance().queryAll()) {
                SearchDao.getInstance().delete(info);
            }
            showHistory();
        });
        showHistory();
    }

    /**
     * Newest word first.
     */
    private void showHistory() {
        List<SearchInfo> history = SearchDao.getInstance().queryAll();
        llHistoryWords.removeAllViews();
        // Walking from the end draws the last row queryAll returns first. With rows A, B, C the
        // views read C, B, A.
        for (int i = history.size() - 1; i >= 0; i--) {
            String name = history.get(i).getName();
            TextView word = (TextView) LayoutInflater.from(this).inflate(R.layout.search_history_item, llHistoryWords, false);
            word.setText(name);
            // name is a fresh local on each pass, so each view searches its own word. Filling the
            // box first makes search read it as the typed keyword.
            word.setOnClickListener(v -> {
                etSearch.setText(name);
                search();
            });
            llHistoryWords.addView(word);
        }
        // llHistory, which holds the word views, is hidden while nothing is stored.
        llHistory.setVisibility(history.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void search() {
        // Trimmed, so a box of only spaces counts as empty and falls back to the hint. Example: a
        // box of two spaces with hint cat searches cat; an empty box with no hint returns without
        // a request.
        String keyword = etSearch.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            keyword = searchWord;
        }
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        AppUtils.hideSoftInput(this, etSearch);
        // Stored before the request goes out, so a word stays in the history even when the search
        // fails.
        SearchDao.getInstance().createOrUpdate(new SearchInfo(keyword));
        showHistory();

        LoginUserInfo info = SPUtils.getInstance().getEntityData("user_info", LoginUserInfo.class);
        // Without a saved login, the user id sent is empty.
        String userId = info != null ? info.getUser_id() : "";
        RetrofitClient.getInstance().getApi()
                .searchPacket(userId, keyword, getString(R.string.channel))
                .compose(RxScheduler.Obs_io_main())
                .to(this.<BaseObjectBean<VoicePacketListInfo>>bindAutoDispose())
                .subscribe(new Observer<BaseObjectBean<VoicePacketListInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseObjectBean<VoicePacketListInfo> bean) {
                        searchSuccess(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport failure reuses this screen's onError, toasting the exception
                        // message.
                        SearchActivity.this.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void searchSuccess(BaseObjectBean<VoicePacketListInfo> bean) {
        // A non-200 reply keeps the previous results on screen and toasts the server message.
        if (bean.getRet() != 200) {
            onError(bean.getMsg());
            return;
        }
        List<VoicePacketListInfo.VoiceTypeInfo> items = bean.getData().getItems();
        adapter.setData(items);
        // tvEmpty shows only when a reply has zero items; a failed search leaves it as it was.
        tvEmpty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onError(String error) {
        if (error != null) {
            ToastUtil.showAppToast(this, error);
        }
    }
}
