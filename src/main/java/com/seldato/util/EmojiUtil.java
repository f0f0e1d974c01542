/*
 * Builds an emoji panel for one EditText and inserts a tapped emoji image into its text as a span.
 * initEmojiPanel, called directly or through initEmojiPanelHeight, must run first: it stores the
 * context, EditText and fragment manager that insertEmoji and setEmojiGroup use later. The panel
 * holds three six-column grids; a tap on a cell reads the image resource id from its view holder
 * and calls insertEmoji. setEmojiGroup swaps between two image sets by refilling the shared group
 * list, and a layout listener hides the panel and its banner once the soft keyboard appears.
 */
package com.seldato.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.chinalwb.are.Util;
import com.chinalwb.are.emojipanel.EmojiGridViewAdapter;
import com.chinalwb.are.emojipanel.EmojiGroup;
import com.chinalwb.are.emojipanel.EmojiGroupDesc;
import com.chinalwb.are.emojipanel.EmojiPagerAdapter;
import com.chinalwb.are.emojipanel.EmojiPanel;
import com.chinalwb.are.spans.EmojiSpan;
import com.seldato.R;

import java.util.ArrayList;

public class EmojiUtil {
    private EmojiPagerAdapter adapter;
    private EmojiPanel emojiPanel;
    private Context mContext;
    private ArrayList<EmojiGroup> emojiGroups;
    private EditText mEditText = null;
    /**
     * Zero means layout changes are measured at once; onKeyboardShow sets it to 100, after which
     * each measurement is posted that many milliseconds later.
     */
    private int mLayoutDelay = 0;
    /**
     * Keyboard height seen on the last measured layout pass, so the containers are hidden only
     * when the height changes, not on every pass.
     */
    private int mPreviousKeyboardHeight = 0;
    private int mKeyboardHeight = 0;
    /**
     * Line height of the EditText captured on the first insert, before insertEmoji changes it;
     * every later EmojiSpan is sized with this same value.
     */
    int size = 0;
    private FragmentManager fragmentManager;
    /**
     * Both grid listeners rely on the adapter setting an EmojiGridViewAdapter.ViewHolder as each
     * cell's tag; any other tag fails the cast, and a null tag throws when resId is read.
     */
    private android.widget.AdapterView.OnItemClickListener listenerA = new android.widget.AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Object tag = view.getTag();
            EmojiGridViewAdapter.ViewHolder vh = (EmojiGridViewAdapter.ViewHolder) tag;
            int resId = vh.resId;
            EmojiUtil.this.insertEmoji(resId);
        }
    };
    private android.widget.AdapterView.OnItemClickListener listenerB = new android.widget.AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Object tag = view.getTag();
            EmojiGridViewAdapter.ViewHolder vh = (EmojiGridViewAdapter.ViewHolder) tag;
            int resId = vh.resId;
            EmojiUtil.this.insertEmoji(resId);
        }
    };

    /**
     * The context must be an AppCompatActivity, because the pager adapter needs its support
     * fragment manager; any other context throws ClassCastException here. The panel is returned
     * unattached and the caller adds it to a layout.
     */
    public EmojiPanel initEmojiPanel(Context context, EditText editText) {
        mContext = context;
        this.mEditText = editText;
        emojiPanel = new EmojiPanel(context);
        emojiPanel.setId(R.id.emojiPanelId);
        AppCompatActivity activity = (AppCompatActivity) context;
        fragmentManager = activity.getSupportFragmentManager();
        emojiGroups = this.initEmojiGroups();
        adapter = new EmojiPagerAdapter(context, emojiGroups,fragmentManager);
        emojiPanel.setAdapter(adapter);
        return emojiPanel;
    }

    /**
     * Must follow initEmojiPanel, which creates the list, panel and fragment manager used here; a
     * null isDefault throws on unboxing. The list is cleared and refilled in place, so the old
     * adapter's list changes too before the new adapter replaces it.
     */
    public void setEmojiGroup(Context context, Boolean isDefault) {
        this.emojiGroups.clear();
        if (isDefault) {
            this.emojiGroups.addAll(this.initEmojiGroups());
        } else {
            this.emojiGroups.addAll(this.initRabbitEmojiGroups());
        }
        adapter = new EmojiPagerAdapter(context, this.emojiGroups,fragmentManager);
        emojiPanel.setAdapter(adapter);
    }

    protected void insertEmoji(int resId) {
        EditText editText = this.getEditText();
        Drawable drawable = mContext.getResources().getDrawable(resId);
        // Only the first insert reads the line height, because the next line replaces it with the
        // drawable's height; without the zero check later emojis would be sized to the previous
        // image.
        if (size == 0)
            size = editText.getLineHeight();
        editText.setLineHeight(drawable.getIntrinsicHeight());
        Log.e("TAG", "insertEmoji: " + drawable.getIntrinsicWidth() + "==========" + drawable.getIntrinsicHeight());
        // Replacing start..end overwrites a selection or inserts at a bare cursor: with "ab" and
        // the cursor at 1, the text becomes "a", the span character, then "b".
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        Editable editable = editText.getText();
        EmojiSpan emojiSpan = new EmojiSpan(editText.getContext(), resId,
                size);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        // The zero-width space only carries the span, so each emoji takes exactly one character of
        // the text.
        stringBuilder.append("\u200B");
        // EXCLUSIVE_EXCLUSIVE keeps text typed right before or after the emoji from joining its
        // span.
        stringBuilder.setSpan(emojiSpan, 0, stringBuilder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editable.replace(start, end, stringBuilder);
    }

    private EditText getEditText() {
        return this.mEditText;
    }

    /**
     * Builds the default set: three groups of 24 images each in six columns, so every grid has
     * four rows. The first group uses listenerA and the other two listenerB, which act the same.
     * The list order is the order handed to the pager adapter.
     */
    private ArrayList<EmojiGroup> initEmojiGroups() {
        EmojiGroup emojiGroup1 = new EmojiGroup();
        EmojiGroupDesc desc1 = new EmojiGroupDesc();
        desc1.numColumns = 6;
        desc1.imageResIds = new int[]{
                R.drawable.wei_1,
                R.drawable.wei_2,
                R.drawable.wei_3,
                R.drawable.wei_4,
                R.drawable.wei_5,
                R.drawable.wei_6,
                R.drawable.wei_7,
                R.drawable.wei_8,
                R.drawable.wei_9,
                R.drawable.wei_10,
                R.drawable.wei_11,
                R.drawable.wei_12,
                R.drawable.wei_13,
                R.drawable.wei_14,
                R.drawable.wei_15,
                R.drawable.wei_16,
                R.drawable.wei_17,
                R.drawable.wei_18,
                R.drawable.wei_19,
                R.drawable.wei_20,
                R.drawable.wei_21,
                R.drawable.wei_22,
                R.drawable.wei_23,
                R.drawable.wei_24,
        };
        desc1.size = 46;
        desc1.padding = 4;
        emojiGroup1.desc = desc1;
        emojiGroup1.listener = this.listenerA;
        EmojiGroup emojiGroup2 = new EmojiGroup();
        EmojiGroupDesc desc2 = new EmojiGroupDesc();
        desc2.numColumns = 6;
        desc2.size = 46;
        desc2.padding = 4;
        desc2.imageResIds = new int[]{
                R.drawable.wei_25,
                R.drawable.wei_26,
                R.drawable.wei_27,
                R.drawable.wei_28,
                R.drawable.wei_29,
                R.drawable.wei_30,
                R.drawable.wei_31,
                R.drawable.wei_32,
                R.drawable.wei_33,
                R.drawable.wei_34,
                R.drawable.wei_35,
                R.drawable.wei_36,
                R.drawable.wei_37,
                R.drawable.wei_38,
                R.drawable.wei_39,
                R.drawable.wei_40,
                R.drawable.wei_41,
                R.drawable.wei_42,
                R.drawable.wei_43,
                R.drawable.wei_44,
                R.drawable.wei_45,
                R.drawable.wei_46,
                R.drawable.wei_47,
                R.drawable.wei_48,
        };
        emojiGroup2.listener = this.listenerB;
        emojiGroup2.desc = desc2;
        EmojiGroup emojiGroup3 = new EmojiGroup();
        EmojiGroupDesc desc3 = new EmojiGroupDesc();
        desc3.numColumns = 6;
        desc3.size = 46;
        desc3.padding = 4;
        desc3.imageResIds = new int[]{
                R.drawable.wei_49,
                R.drawable.wei_50,
                R.drawable.wei_51,
                R.drawable.wei_52,
                R.drawable.wei_53,
                R.drawable.wei_54,
                R.drawable.wei_55,
                R.drawable.wei_56,
                R.drawable.wei_57,
                R.drawable.wei_58,
                R.drawable.wei_59,
                R.drawable.wei_60,
                R.drawable.wei_61,
                R.drawable.wei_62,
                R.drawable.wei_63,
                R.drawable.wei_64,
                R.drawable.wei_65,
                R.drawable.wei_66,
                R.drawable.wei_67,
                R.drawable.wei_gif_1,
                R.drawable.wei_gif_2,
                R.drawable.wei_gif_3,
                R.drawable.wei_gif_4,
                R.drawable.wei_gif_5,

        };
        emojiGroup3.listener = this.listenerB;
        emojiGroup3.desc = desc3;
        ArrayList<EmojiGroup> emojiGroups = new ArrayList<>();
        emojiGroups.add(emojiGroup1);
        emojiGroups.add(emojiGroup2);
        emojiGroups.add(emojiGroup3);
        return emojiGroups;
    }

    /**
     * Builds the alternate set with the same layout values; its third group has 23 images, so its
     * last row holds five.
     */
    private ArrayList<EmojiGroup> initRabbitEmojiGroups() {
        EmojiGroup emojiGroup1 = new EmojiGroup();
        EmojiGroupDesc desc1 = new EmojiGroupDesc();
        desc1.numColumns = 6;
        desc1.imageResIds = new int[]{
                R.drawable.rabbit_001,
                R.drawable.rabbit_002,
                R.drawable.rabbit_003,
                R.drawable.rabbit_004,
                R.drawable.rabbit_005,
                R.drawable.rabbit_006,
                R.drawable.rabbit_007,
                R.drawable.rabbit_008,
                R.drawable.rabbit_009,
                R.drawable.rabbit_010,
                R.drawable.rabbit_011,
                R.drawable.rabbit_012,
                R.drawable.rabbit_013,
                R.drawable.rabbit_014,
                R.drawable.rabbit_015,
                R.drawable.rabbit_016,
                R.drawable.rabbit_017,
                R.drawable.rabbit_018,
                R.drawable.rabbit_019,
                R.drawable.rabbit_020,
                R.drawable.rabbit_021,
                R.drawable.rabbit_022,
                R.drawable.rabbit_023,
                R.drawable.rabbit_024,
        };
        desc1.size = 46;
        desc1.padding = 4;
        emojiGroup1.desc = desc1;
        emojiGroup1.listener = this.listenerA;
        EmojiGroup emojiGroup2 = new EmojiGroup();
        EmojiGroupDesc desc2 = new EmojiGroupDesc();
        desc2.numColumns = 6;
        desc2.size = 46;
        desc2.padding = 4;
        desc2.imageResIds = new int[]{
                R.drawable.rabbit_025,
                R.drawable.rabbit_026,
                R.drawable.rabbit_027,
                R.drawable.rabbit_028,
                R.drawable.rabbit_029,
                R.drawable.rabbit_030,
                R.drawable.rabbit_031,
                R.drawable.rabbit_032,
                R.drawable.rabbit_033,
                R.drawable.rabbit_034,
                R.drawable.rabbit_035,
                R.drawable.rabbit_036,
                R.drawable.rabbit_037,
                R.drawable.rabbit_038,
                R.drawable.rabbit_039,
                R.drawable.rabbit_040,
                R.drawable.rabbit_041,
                R.drawable.rabbit_042,
                R.drawable.rabbit_043,
                R.drawable.rabbit_044,
                R.drawable.rabbit_045,
                R.drawable.rabbit_046,
                R.drawable.rabbit_047,
                R.drawable.rabbit_048

        };
        emojiGroup2.listener = this.listenerB;
        emojiGroup2.desc = desc2;
        EmojiGroup emojiGroup3 = new EmojiGroup();
        EmojiGroupDesc desc3 = new EmojiGroupDesc();
        desc3.numColumns = 6;
        desc3.size = 46;
        desc3.padding = 4;
        desc3.imageResIds = new int[]{
                R.drawable.rabbit_049,
                R.drawable.rabbit_050,
                R.drawable.rabbit_051,
                R.drawable.rabbit_052,
                R.drawable.rabbit_053,
                R.drawable.rabbit_054,
                R.drawable.rabbit_055,
                R.drawable.rabbit_056,
                R.drawable.rabbit_057,
                R.drawable.rabbit_058,
                R.drawable.rabbit_059,
                R.drawable.rabbit_060,
                R.drawable.rabbit_061,
                R.drawable.rabbit_062,
                R.drawable.rabbit_063,
                R.drawable.rabbit_064,
                R.drawable.rabbit_065,
                R.drawable.rabbit_066,
                R.drawable.rabbit_067,
                R.drawable.rabbit_068,
                R.drawable.rabbit_069,
                R.drawable.rabbit_070,
                R.drawable.rabbit_071,

        };
        emojiGroup3.listener = this.listenerB;
        emojiGroup3.desc = desc3;
        ArrayList<EmojiGroup> emojiGroups = new ArrayList<>();
        emojiGroups.add(emojiGroup1);
        emojiGroups.add(emojiGroup2);
        emojiGroups.add(emojiGroup3);
        return emojiGroups;
    }

    /**
     * Calls initEmojiPanel with the activity, so it too must be an AppCompatActivity, and adds
     * another layout listener on each call. The container's int height is compared with the dp_220
     * dimension; a container not yet laid out reports 0, so a first call normally enters the
     * branch. Only there is the panel attached and the soft input mode set to pan with the
     * keyboard hidden; if the container already has that height, the new panel is not added.
     */
    public void initEmojiPanelHeight(LinearLayout mEmojiPanelBanner, LinearLayout emojiPanelContainer, EditText editText, Activity activity) {
        this.initEmojiPanel(activity, editText);
        initKeyboard(activity, emojiPanelContainer, mEmojiPanelBanner);
        if (emojiPanelContainer.getHeight() != activity.getResources().getDimension(R.dimen.dp_220)) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) emojiPanelContainer.getLayoutParams();
            params.height = (int) activity.getResources().getDimension(R.dimen.dp_220);
            emojiPanelContainer.setLayoutParams(params);
            if (emojiPanel != null) {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                emojiPanel.setLayoutParams(params);
                emojiPanelContainer.addView(emojiPanel);
            }
            activity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
            );
        }

    }

    /**
     * Hides the panel container and banner whenever the visible window frame shows a keyboard;
     * this listener never makes them visible again.
     */
    private void initKeyboard(Activity activity, LinearLayout mEmojiPanelContainer, LinearLayout rteEmojiPanelBanner) {
        final Window rootWindow = activity.getWindow();
        final View rootView = rootWindow.getDecorView().findViewById(
                android.R.id.content);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // With no delay the frame is measured during this layout pass; otherwise
                        // the measurement runs after mLayoutDelay milliseconds on the root view's
                        // queue.
                        if (mLayoutDelay == 0) {
                            init();
                        } else {
                            rootView.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    init();
                                }
                            }, mLayoutDelay);
                        }
                    }

                    private void init() {
                        final Rect r = new Rect();
                        rootWindow.getDecorView().getWindowVisibleDisplayFrame(
                                r);
                        // The keyboard height is the part of the screen below the visible frame: a
                        // screen 2340 high with a frame bottom of 1500 gives 840, which is over
                        // 100 and counts as a keyboard, while a difference of 100 or less does
                        // not.
                        int screenHeight = Util.getScreenWidthAndHeight(activity)[1];
                        int keyboardHeight = screenHeight - r.bottom;
                        if (mPreviousKeyboardHeight != keyboardHeight) { // 检查高度是否有变
                            boolean isKeyboard = keyboardHeight > 100;
                            if (isKeyboard) {
                                mKeyboardHeight = keyboardHeight;
                                mEmojiPanelContainer.setVisibility(View.GONE);
                                rteEmojiPanelBanner.setVisibility(View.GONE);
                            }
                        }
                        // Stored on every measurement, so the hide runs once per change in height
                        // rather than on each layout.
                        mPreviousKeyboardHeight = keyboardHeight;
                    }
                });
    }

    /**
     * Makes each later layout check wait 100 ms before measuring.
     */
    private void onKeyboardShow() {
        this.mLayoutDelay = 100;
    }

    /**
     * Reads the string resource with this id and returns the part after its last slash, so "a/b/c"
     * gives "c"; text without a slash comes back whole.
     */
    public static String getResourcesName(Context context, int resId) {
        String resName = context.getResources().getString(resId);
        String[] split = resName.split("/");
        return split[split.length - 1];
    }
}
