// Stand-in for jsc.kit.wheel (WheelView dialog library, not served by Maven Central): a dialog of wheel columns.
package jsc.kit.wheel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import jsc.kit.wheel.base.IWheel;

/**
 * A bottom dialog with up to five wheel columns and Cancel / OK buttons. The buttons' callbacks get
 * the item selected in each column (null for a column without items); a callback returning true
 * keeps the dialog open, false (or no callback) closes it.
 */
public class ColumnWheelDialog<T0 extends IWheel, T1 extends IWheel, T2 extends IWheel, T3 extends IWheel, T4 extends IWheel>
        extends Dialog {

    public interface OnClickCallBack<D0 extends IWheel, D1 extends IWheel, D2 extends IWheel, D3 extends IWheel, D4 extends IWheel> {
        boolean callBack(View v, D0 item0, D1 item1, D2 item2, D3 item3, D4 item4);
    }

    private final TextView mCancel;
    private final TextView mOk;
    private final LinearLayout mColumns;
    private final IWheel[][] mItems = new IWheel[5][];
    private final NumberPicker[] mPickers = new NumberPicker[5];
    private final int[] mSelected = new int[5];
    private float mTextSize = 16;

    public ColumnWheelDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        mCancel = newButton(context, Color.GRAY);
        mOk = newButton(context, Color.rgb(0x1E, 0x88, 0xE5));
        View space = new View(context);
        bar.addView(mCancel);
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(mOk);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mColumns = new LinearLayout(context);
        root.addView(mColumns, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        mCancel.setText("Cancel");
        mCancel.setOnClickListener(v -> dismiss());
        mOk.setText("OK");
        mOk.setOnClickListener(v -> dismiss());
    }

    private static TextView newButton(Context context, int color) {
        TextView button = new TextView(context);
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        button.setTextColor(color);
        return button;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    public void setTextSize(float sp) {
        mTextSize = sp;
        mCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        mOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        for (NumberPicker picker : mPickers) applyTextSize(picker);
    }

    private void applyTextSize(NumberPicker picker) {
        if (picker != null && Build.VERSION.SDK_INT >= 29) {
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mTextSize,
                    getContext().getResources().getDisplayMetrics()));
        }
    }

    public void setCancelButton(CharSequence text, OnClickCallBack<T0, T1, T2, T3, T4> callBack) {
        mCancel.setText(text);
        mCancel.setOnClickListener(v -> click(v, callBack));
    }

    public void setOKButton(CharSequence text, OnClickCallBack<T0, T1, T2, T3, T4> callBack) {
        mOk.setText(text);
        mOk.setOnClickListener(v -> click(v, callBack));
    }

    @SuppressWarnings("unchecked")
    private void click(View v, OnClickCallBack<T0, T1, T2, T3, T4> callBack) {
        boolean keepOpen = callBack != null && callBack.callBack(v,
                (T0) selected(0), (T1) selected(1), (T2) selected(2), (T3) selected(3), (T4) selected(4));
        if (!keepOpen) dismiss();
    }

    private IWheel selected(int column) {
        NumberPicker picker = mPickers[column];
        return picker == null ? null : mItems[column][picker.getValue()];
    }

    /** One array per column; a null or empty array leaves that column out. */
    public void setItems(T0[] items0, T1[] items1, T2[] items2, T3[] items3, T4[] items4) {
        IWheel[][] all = {items0, items1, items2, items3, items4};
        mColumns.removeAllViews();
        for (int i = 0; i < 5; i++) {
            mItems[i] = all[i];
            mPickers[i] = null;
            if (all[i] == null || all[i].length == 0) continue;
            String[] texts = new String[all[i].length];
            for (int j = 0; j < texts.length; j++) texts[j] = all[i][j].getShowText();
            NumberPicker picker = new NumberPicker(getContext());
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            picker.setMinValue(0);
            picker.setMaxValue(texts.length - 1);
            picker.setDisplayedValues(texts);
            picker.setWrapSelectorWheel(false);
            applyTextSize(picker);
            mPickers[i] = picker;
            mColumns.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        applySelected();
    }

    /** The index to show in each column. */
    public void setSelected(int index0, int index1, int index2, int index3, int index4) {
        int[] all = {index0, index1, index2, index3, index4};
        System.arraycopy(all, 0, mSelected, 0, 5);
        applySelected();
    }

    private void applySelected() {
        for (int i = 0; i < 5; i++) {
            NumberPicker picker = mPickers[i];
            if (picker != null) picker.setValue(Math.max(0, Math.min(mSelected[i], picker.getMaxValue())));
        }
    }
}
