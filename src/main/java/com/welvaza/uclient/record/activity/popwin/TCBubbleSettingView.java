/*
 * Builds a two-row style panel in code: a scrollable row of bubble choices read from the assets,
 * and a row of colour swatches followed by an add button. The panel holds the current bubble path
 * and text colour. Tapping a bubble or swatch updates one of them, dims the other items in that
 * row, and sends both values together as a new TCWordParamsInfo to the callback. The add button
 * only forwards to its own listener, and dismiss just hides the view.
 */
package com.welvaza.uclient.record.activity.popwin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaza.uclient.record.activity.addword.TCBubbleManager;
import com.welvaza.uclient.util.DpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Panel for the style of the selected subtitle: a row of bubbles (no bubble, then every image in
 * the assets' "bubble" folder) and a row of text colours with an add button. Each pick reports the
 * whole style through OnWordInfoCallback.
 */
public class TCBubbleSettingView extends LinearLayout {
    /**
     * Folder in the assets. Each file in it becomes one bubble choice, with the path "bubble/"
     * plus the file name.
     */
    private static final String BUBBLE_DIR = "bubble";
    /**
     * The first colour, white, is the one marked at start, and it matches the initial mTextColor,
     * so this order matters.
     */
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.parseColor("#FECB3A"),
            Color.parseColor("#F44336"), Color.parseColor("#2196F3"), Color.parseColor("#4CAF50")};

    private OnWordInfoCallback mWordInfoCallback;
    private OnAddClickListener mAddClickListener;
    /**
     * Null until a bubble is picked, and set back to null by the "no bubble" item. TCBubbleInfo
     * treats a null path as plain text.
     */
    private String mBubblePath;
    private int mTextColor = Color.WHITE;
    /**
     * Views of each row in the order they were added, so mark can dim all but the chosen one.
     */
    private final List<View> mBubbleItems = new ArrayList<>();
    private final List<View> mColorItems = new ArrayList<>();

    public interface OnWordInfoCallback {
        void onWordInfoCallback(TCWordParamsInfo info);
    }

    public interface OnAddClickListener {
        void onAdd();
    }

    public TCBubbleSettingView(Context context) {
        this(context, null);
    }

    public TCBubbleSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#CC000000"));
        int pad = DpUtil.dp2px(8);
        setPadding(pad, pad, pad, pad);
        // The bubble row is added first, so it sits above the colour row in this vertical layout.
        addBubbleRow(context);
        addColorRow(context);
    }

    private void addBubbleRow(Context context) {
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        LinearLayout row = new LinearLayout(context);
        scroll.addView(row);
        addView(scroll);
        int size = DpUtil.dp2px(48);
        TextView none = new TextView(context);
        none.setText("无");
        none.setTextColor(Color.WHITE);
        none.setGravity(Gravity.CENTER);
        // The "no bubble" item comes first and passes a null path.
        addItem(row, none, size, size, mBubbleItems, v -> pickBubble(v, null));
        String[] names = null;
        // If listing fails, the exception is only printed, and the row then holds just the "no
        // bubble" item.
        try {
            names = context.getAssets().list(BUBBLE_DIR);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (names != null) {
            for (String name : names) {
                final String path = BUBBLE_DIR + "/" + name;
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // One bitmap is loaded for each asset file while the panel is built.
                image.setImageBitmap(TCBubbleManager.getInstance(context).getBitmapFromAssets(path));
                addItem(row, image, size, size, mBubbleItems, v -> pickBubble(v, path));
            }
        }
        // At start, "no bubble" is at full strength and every image is at half alpha, which
        // matches the null mBubblePath; nothing is reported yet.
        mark(mBubbleItems, none);
    }

    private void addColorRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        addView(row);
        int size = DpUtil.dp2px(32);
        for (final int color : COLORS) {
            View swatch = new View(context);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(color);
            shape.setStroke(DpUtil.dp2px(1), Color.GRAY);
            swatch.setBackground(shape);
            addItem(row, swatch, size, size, mColorItems, v -> pickColor(v, color));
        }
        // Marks white as chosen to match mTextColor's initial value. No callback fires until the
        // first tap.
        mark(mColorItems, mColorItems.get(0));
        TextView add = new TextView(context);
        add.setText("添加");
        add.setTextColor(Color.BLACK);
        add.setGravity(Gravity.CENTER);
        add.setBackgroundColor(Color.parseColor("#FECB3A"));
        add.setOnClickListener(v -> {
            if (mAddClickListener != null) {
                mAddClickListener.onAdd();
            }
        });
        // The add button is 64dp wide, the same height as the swatches, and set apart by a 16dp
        // left margin.
        LayoutParams params = new LayoutParams(DpUtil.dp2px(64), size);
        params.leftMargin = DpUtil.dp2px(16);
        row.addView(add, params);
    }

    /**
     * Gives the item a fixed size, 4dp margins on every side and its click listener, then records
     * it in its group so mark can reach it.
     */
    private void addItem(LinearLayout row, View item, int width, int height, List<View> group, OnClickListener listener) {
        LayoutParams params = new LayoutParams(width, height);
        int margin = DpUtil.dp2px(4);
        params.setMargins(margin, margin, margin, margin);
        item.setOnClickListener(listener);
        row.addView(item, params);
        group.add(item);
    }

    /**
     * Dims every item of the group but the chosen one.
     */
    private void mark(List<View> group, View chosen) {
        for (View item : group) {
            // For example, with three items and the second chosen, the alphas become 0.5, 1 and
            // 0.5.
            item.setAlpha(item == chosen ? 1f : 0.5f);
        }
    }

    private void pickBubble(View item, String path) {
        mBubblePath = path;
        mark(mBubbleItems, item);
        // Reports the full style, so picking black and then a bubble sends black together with the
        // bubble path.
        report();
    }

    private void pickColor(View item, int color) {
        mTextColor = color;
        mark(mColorItems, item);
        report();
    }

    private void report() {
        if (mWordInfoCallback != null) {
            // A new info object is built from both fields on every report, so the listener always
            // gets the complete style, not just what changed.
            mWordInfoCallback.onWordInfoCallback(new TCWordParamsInfo(mTextColor, new TCWordParamsInfo.TCBubbleInfo(mBubblePath)));
        }
    }

    public void setOnWordInfoCallback(OnWordInfoCallback callback) {
        mWordInfoCallback = callback;
    }

    public void setOnAddClickListener(OnAddClickListener listener) {
        mAddClickListener = listener;
    }

    public void dismiss() {
        setVisibility(GONE);
    }
}
