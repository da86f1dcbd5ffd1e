/*
 * Builds a bottom action-sheet dialog made of a rounded title, a divider, a list of menu items and
 * a separate cancel button, stacked vertically. Each constructor fills the item list or takes a
 * ready adapter, then prepares a staggered slide-up row animation. onCreateView only creates the
 * bare views, and setUiBeforShow later applies the colours, sizes, corner shapes, adapter and
 * click handlers from the fields that the chained setters change. Item taps go to the
 * OnOperItemClickL listener, while the cancel button dismisses the dialog. The built-in adapter
 * adds extra text to two rows, found by their label, using the stored voice position.
 */
package com.valrotia.changevoices.docker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.entity.DialogMenuItem;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.valrotia.changevoices.R;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * IOS风格对话框
 */
public class CustomActionSheetDialog extends BottomBaseDialog<CustomActionSheetDialog> {
    /**
     * Sizes below are in dp and text sizes in sp; they are read and converted in setUiBeforShow,
     * so a setter only has effect if it is called before that runs.
     */
    private float mCornerRadius = 12;
    private int mTitleBgColor = Color.parseColor("#ffffffff");
    private String mTitle = "提示";
    private float mTitleHeight = 44;
    private int mTitleTextColor = Color.parseColor("#333333");
    private float mTitleTextSize = 17.5f;
    private int mLvBgColor = Color.parseColor("#ffffffff");
    private int mDividerColor = Color.parseColor("#F0F2F5");
    private float mDividerHeight = 1;
    private int mItemPressColor = Color.parseColor("#F5F7FA");
    private int mItemTextColor = Color.parseColor("#333333");
    private float mItemTextSize = 17.5f;
    private float mItemHeight = 44;
    private boolean mIsTitleShow = true;
    /**
     * Rows for the built-in adapter. They are unused when an adapter is passed in, because
     * setUiBeforShow builds ListDialogAdapter only when mAdapter is null.
     */
    private ArrayList<DialogMenuItem> mContents = new ArrayList<>();
    private BaseAdapter mAdapter;
    private String mCancelText = "取消";
    private int mCancelTextColor = Color.parseColor("#666666");
    private float mCancelTextSize = 16;

    private TextView mTvTitle;
    private View mVLineTitle;
    private ListView mLv;
    private TextView mTvCancel;

    private OnOperItemClickL mOnOperItemClickL;
    private LayoutAnimationController mLac;

    private Context mContext;
    /**
     * Read by getView each time a row is drawn: a value n above 0 selects voiceType entry n-1.
     */
    private int voicePos; //当前变声类型的pos，0 表示未变声
    private int userId;
    private int userType;

    /**
     * The caller's adapter alone decides the rows; mContents stays empty.
     */
    public CustomActionSheetDialog(Context context, BaseAdapter adapter, View animateView) {
        super(context, animateView);
        this.mContext = context;
        this.mAdapter = adapter;
        init();
    }

    /**
     * Copies the given items into the dialog's own list, so later changes to the caller's list do
     * not reach the dialog.
     */
    public CustomActionSheetDialog(Context context, ArrayList<DialogMenuItem> contents, View animateView) {
        super(context, animateView);
        this.mContext = context;
        mContents.addAll(contents);
        init();
    }

    /**
     * Turns each info into a menu item from its name and icon, keeping their order; pos is the
     * current voice position that the adapter reads, with 0 for none.
     */
    public CustomActionSheetDialog(Context context, List<HomeLongItemInfo> infos, int userId, int pos, View animateView) {
        super(context, animateView);
        this.mContext = context;
        this.userId = userId;
        this.voicePos = pos; //当前变声类型的pos值
        mContents = new ArrayList<>();
        for (int i = 0; i < infos.size(); i++) {
            HomeLongItemInfo info = infos.get(i);
            mContents.add(new DialogMenuItem(info.getItemName(), info.getItemIcon()));
        }
        init();
    }

    /**
     * Every string becomes an item with resource id 0, which the adapter treats as having no icon,
     * so it hides the image.
     */
    public CustomActionSheetDialog(Context context, String[] contents, View animateView) {
        super(context, animateView);
        this.mContext = context;
        mContents = new ArrayList<>();
        for (String content : contents) {
            mContents.add(new DialogMenuItem(content, 0));
        }
        init();
    }

    /**
     * Receives item taps from the list; without a listener, tapping an item does nothing and the
     * dialog stays open.
     */
    public void setOnOperItemClickL(OnOperItemClickL onOperItemClickL) {
        mOnOperItemClickL = onOperItemClickL;
    }

    private OnQxItemClickL onQxItemClickL;

    public void setOnQxItemClickL(OnQxItemClickL onQxItemClickL) {
        this.onQxItemClickL = onQxItemClickL;
    }

    public interface OnQxItemClickL {
        void onQxItemClick();
    }

    /**
     * Requests a width scale of 0.95 from the base dialog, then builds the row animation: each row
     * starts six of its own heights below its place and slides up over 350 ms after a 150 ms wait,
     * slowing near the end.
     */
    private void init() {
        widthScale(0.95f);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 6, Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setInterpolator(new DecelerateInterpolator());
        translateAnimation.setDuration(350);
        translateAnimation.setStartOffset(150);

        // The 0.12 delay is a fraction of the 350 ms duration, so each next row starts about 42 ms
        // later: row 0 at 150 ms, row 2 at about 234 ms.
        mLac = new LayoutAnimationController(translateAnimation, 0.12f);
        mLac.setInterpolator(new DecelerateInterpolator());
    }

    @Override
    public View onCreateView() {
        // Views are created here without content; all styling waits for setUiBeforShow, which
        // needs these view fields to be non-null.
        LinearLayout ll_main = new LinearLayout(mContext);
        ll_main.setOrientation(LinearLayout.VERTICAL);
        ll_main.setBackgroundColor(Color.TRANSPARENT);

        mTvTitle = new TextView(mContext);
        mTvTitle.setGravity(Gravity.CENTER);
        mTvTitle.setPadding(dp2px(10), dp2px(5), dp2px(10), dp2px(5));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin=dp2px(20);
        ll_main.addView(mTvTitle,layoutParams);

        mVLineTitle = new View(mContext);
        // The divider gets its height and colour in setUiBeforShow, where its layout params are
        // replaced.
        ll_main.addView(mVLineTitle);

        mLv = new ListView(mContext);
        // Weight 1 gives the list the leftover height of the column between the title and the
        // cancel button.
        mLv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mLv.setCacheColorHint(Color.TRANSPARENT);
        mLv.setFadingEdgeLength(0);
        mLv.setVerticalScrollBarEnabled(false);
        // The transparent selector hides the platform's press highlight; the press colour comes
        // from each row's own background selector instead.
        mLv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        ll_main.addView(mLv);

        mTvCancel = new TextView(mContext);
        mTvCancel.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams cancelLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelLayoutParams.topMargin=dp2px(10);
        cancelLayoutParams.bottomMargin=dp2px(16);
        mTvCancel.setLayoutParams(cancelLayoutParams);
        ll_main.addView(mTvCancel);

        return ll_main;
    }

    @Override
    public void setUiBeforShow() {
        // One radius in px is shared by the title, list, cancel button and rows, so their rounded
        // corners match.
        float cornerRadius = dp2px(mCornerRadius);

        mTvTitle.setHeight(dp2px(mTitleHeight));
        // Radii come in pairs from the top-left corner clockwise, so only the title's top corners
        // are rounded; the list below mirrors this with its bottom corners when the title is
        // shown.
        mTvTitle.setBackgroundDrawable(CornerUtils.cornerDrawable(mTitleBgColor, new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0}));
        mTvTitle.setText(mTitle);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleTextSize);
        mTvTitle.setTextColor(mTitleTextColor);
        // Hiding the title also hides the divider, and the list then gets all four corners
        // rounded.
        mTvTitle.setVisibility(mIsTitleShow ? View.VISIBLE : View.GONE);

        mVLineTitle.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(mDividerHeight)));
        mVLineTitle.setBackgroundColor(mDividerColor);
        mVLineTitle.setVisibility(mIsTitleShow ? View.VISIBLE : View.GONE);

        mTvCancel.setHeight(dp2px(mItemHeight));
        mTvCancel.setText(mCancelText);
        mTvCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, mCancelTextSize);
        mTvCancel.setTextColor(mCancelTextColor);
        // Gives the cancel button a normal/pressed background as if it were the only row of a
        // list, with count 1 and position 0.
        mTvCancel.setBackgroundDrawable(CornerUtils.listItemSelector(cornerRadius, mLvBgColor, mItemPressColor, 1, 0));
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mLv.setDivider(new ColorDrawable(mDividerColor));
        mLv.setDividerHeight(dp2px(mDividerHeight));
        if (mIsTitleShow) {
            mLv.setBackgroundDrawable(CornerUtils.cornerDrawable(mLvBgColor, new float[]{0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius}));
        } else {
            mLv.setBackgroundDrawable(CornerUtils.cornerDrawable(mLvBgColor, cornerRadius));
        }
        // The built-in adapter is created only here, so the voice and repair extras apply only
        // when no adapter was passed in.
        if (mAdapter == null){
            mAdapter = new ListDialogAdapter();
        }
        mLv.setAdapter(mAdapter);

        // Only forwards the tap; closing the sheet is left to the listener.
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnOperItemClickL != null) {
                    mOnOperItemClickL.onOperItemClick(parent, view, position, id);
                }
            }
        });
        // Rows play the slide-up animation from init, or the one set by layoutAnimation, when the
        // list lays them out.
        mLv.setLayoutAnimation(mLac);
    }

    /**
     * Only stores the position; rows already drawn keep their text until the list asks the adapter
     * for them again.
     */
    public void upDateVoice(int pos) {
        this.voicePos = pos;
    }

    /**
     * Adapter over mContents; click handlers get the row position, which indexes mContents.
     */
    class ListDialogAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mContents.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new row on each call without reusing convertView, so every visibility
            // below is set on a fresh layout.
            DialogMenuItem item = mContents.get(position);
            View view;
            view = View.inflate(mContext, R.layout.actionsheet_itm, null);

            ImageView img = view.findViewById(R.id.ivType);
            TextView tv = view.findViewById(R.id.tvType);
            TextView text_voiceTitle = view.findViewById(R.id.tv_voice);
            TextView tv_repair_content = view.findViewById(R.id.tv_repair_content);
            LinearLayout ll_voice = view.findViewById(R.id.ll_voice);
            GifImageView ivIsVip = view.findViewById(R.id.ivIsVip);

            float cornerRadius = dp2px(mCornerRadius);
            // With the title shown, the selector only needs to know whether this is the last row;
            // without the title, it gets the full count and this position.
            if (mIsTitleShow) {
                view.setBackgroundDrawable(CornerUtils.listItemSelector(cornerRadius, Color.TRANSPARENT, mItemPressColor, position == mContents.size() - 1));
            } else {
                view.setBackgroundDrawable(CornerUtils.listItemSelector(cornerRadius, Color.TRANSPARENT, mItemPressColor, mContents.size(), position));
            }
            img.setImageResource(item.mResId);
            tv.setText(item.mOperName);
            // Resource id 0 marks an item without an icon, as made by the String[] constructor.
            img.setVisibility(item.mResId == 0 ? View.GONE : View.VISIBLE);
            ivIsVip.setVisibility(View.GONE);
            //实时变声 文案
            if (tv.getText().toString().equals("实时变声")) {
                // The row is matched by exact label text, so renaming that menu label turns this
                // off. voicePos must not exceed the array length; for example, voicePos 3 shows
                // entry index 2.
                if (voicePos == 0) {
                    ll_voice.setVisibility(View.GONE);
                } else {
                    ll_voice.setVisibility(View.VISIBLE);
                    String[] voiceTypes = mContext.getResources().getStringArray(R.array.voiceType);//语音
                    text_voiceTitle.setText(voiceTypes[voicePos - 1]);
                }
            } else {
                ll_voice.setVisibility(View.GONE);
            }

            // Also matched by exact label text; only that row shows the repair note.
            if (tv.getText().toString().equals("一键修复")) {
                tv_repair_content.setVisibility(View.VISIBLE);
            } else {
                tv_repair_content.setVisibility(View.GONE);
            }
            return view;
        }
    }

    public CustomActionSheetDialog titleBgColor(int titleBgColor) {
        mTitleBgColor = titleBgColor;
        return this;
    }

    public CustomActionSheetDialog title(String title) {
        mTitle = title;
        return this;
    }

    public CustomActionSheetDialog titleHeight(float titleHeight) {
        mTitleHeight = titleHeight;
        return this;
    }

    public CustomActionSheetDialog titleTextSize_SP(float titleTextSize) {
        mTitleTextSize = titleTextSize;
        return this;
    }

    public CustomActionSheetDialog titleTextColor(int titleTextColor) {
        mTitleTextColor = titleTextColor;
        return this;
    }

    /**
     * False also hides the divider and rounds all four corners of the list.
     */
    public CustomActionSheetDialog isTitleShow(boolean isTitleShow) {
        mIsTitleShow = isTitleShow;
        return this;
    }


    public CustomActionSheetDialog lvBgColor(int lvBgColor) {
        mLvBgColor = lvBgColor;
        return this;
    }

    /**
     * Radius in dp, shared by the title, list, rows and cancel button.
     */
    public CustomActionSheetDialog cornerRadius(float cornerRadius) {
        mCornerRadius = cornerRadius;
        return this;
    }

    public CustomActionSheetDialog dividerColor(int dividerColor) {
        mDividerColor = dividerColor;
        return this;
    }

    public CustomActionSheetDialog dividerHeight(float dividerHeight) {
        mDividerHeight = dividerHeight;
        return this;
    }

    public CustomActionSheetDialog itemPressColor(int itemPressColor) {
        mItemPressColor = itemPressColor;
        return this;
    }

    public CustomActionSheetDialog itemTextColor(int itemTextColor) {
        mItemTextColor = itemTextColor;
        return this;
    }

    public CustomActionSheetDialog itemTextSize(float itemTextSize) {
        mItemTextSize = itemTextSize;
        return this;
    }

    /**
     * Sets the cancel button's height, not the height of the list rows.
     */
    public CustomActionSheetDialog itemHeight(float itemHeight) {
        mItemHeight = itemHeight;
        return this;
    }

    /**
     * Replaces the slide-up row animation built in init.
     */
    public CustomActionSheetDialog layoutAnimation(LayoutAnimationController lac) {
        mLac = lac;
        return this;
    }

    public CustomActionSheetDialog cancelText(String cancelText) {
        mCancelText = cancelText;
        return this;
    }

    public CustomActionSheetDialog cancelTextColor(int cancelTextColor) {
        mCancelTextColor = cancelTextColor;
        return this;
    }

    public CustomActionSheetDialog cancelTextSize(float cancelTextSize) {
        mCancelTextSize = cancelTextSize;
        return this;
    }

}
