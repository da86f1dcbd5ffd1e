/*
 * Shows a fixed, vertically scrolling list of voice clips. init sets a linear layout manager,
 * builds the YuYinInfo entries in code and hands them to a TTSAdapter, which handles playback and
 * sharing. Each entry holds two strings, and the second is the first with .wav appended.
 */
package com.valrotia.changevoices.ui.fragment.home;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.base.BaseFragment;
import com.valrotia.changevoices.bean.YuYinInfo;
import com.valrotia.changevoices.ui.fragment.home.adapter.TTSAdapter;

import java.util.ArrayList;
import java.util.List;

public class WomanTTSFragment extends BaseFragment {
    @BindView(R.id.rv_woman)
    RecyclerView rvWoman;
    private ArrayList<String> ttsList = new ArrayList<>();
    private TTSAdapter ttsAdapter;

    @Override
    protected int getContentViewID() {
        return R.layout.fragment_woman_t_t_s;
    }

    @Override
    protected void init() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvWoman.setLayoutManager(linearLayoutManager);
        List<YuYinInfo> t_list = addFileListData();
        ttsAdapter = new TTSAdapter(getActivity());
        // setData runs before the adapter is attached, so the first layout already shows all eight
        // rows.
        ttsAdapter.setData(t_list);
        rvWoman.setAdapter(ttsAdapter);
    }

    /**
     * The order here is the display order, and the adapter numbers the rows from 01 by this index.
     */
    private List<YuYinInfo> addFileListData() {
        List<YuYinInfo> infoList = new ArrayList<>();
        infoList.add(new YuYinInfo("哥哥，带我去买糖","哥哥，带我去买糖.wav"));
        infoList.add(new YuYinInfo("嘿嘿，我很听话哦","嘿嘿，我很听话哦.wav"));
        infoList.add(new YuYinInfo("好不好嘛","好不好嘛.wav"));
        infoList.add(new YuYinInfo("小哥哥，笑一个","小哥哥，笑一个.wav"));
        infoList.add(new YuYinInfo("想我了吗","想我了吗.wav"));
        infoList.add(new YuYinInfo("我不管，我不管，我不管","我不管，我不管，我不管.wav"));
        infoList.add(new YuYinInfo("我还没吃饭呢","我还没吃饭呢.wav"));
        infoList.add(new YuYinInfo("新人报道，请多关照","新人报道，请多关照.wav"));
        return infoList;
    }

}
