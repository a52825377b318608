/*
 * The EditText and the 取消 TextView are built in code, and their events go to the single listener
 * that initData sets. With no listener set, typing, searching and cancelling are all ignored.
 * mHistory is the list that a search reorders: search copies it, moves the trimmed text to the
 * front, keeps the copy and hands it to SaveOldData before calling Search.
 */
package com.welvaza.uclient.util.historySearch.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaza.uclient.util.DpUtil;
import com.welvaza.uclient.util.historySearch.callback.onSearchCallBackListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Search box with a cancel button. Typing reports searchOnInput; the keyboard's search key saves
 * the text at the head of the history (SaveOldData) and reports Search; cancel reports Back.
 */
public class SearchListLayout extends LinearLayout {

    private final EditText mEtSearch;
    private List<String> mHistory = new ArrayList<>();
    private onSearchCallBackListener mCallBack;
    // True while setSearchText writes the box, so that text is not reported as typing.
    private boolean mSettingText;

    public SearchListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = DpUtil.dp2px(10);

        mEtSearch = new EditText(context);
        mEtSearch.setSingleLine();
        mEtSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mEtSearch.setHint("搜索");
        mEtSearch.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // A width of 0 with weight 1 lets the box take all the space the cancel button leaves.
        addView(mEtSearch, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setTextColor(Color.parseColor("#333333"));
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        cancel.setPadding(pad, pad, pad, pad);
        addView(cancel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!mSettingText && mCallBack != null) {
                    mCallBack.searchOnInput(s.toString().trim());
                }
            }
        });
        mEtSearch.setOnEditorActionListener((v, actionId, event) -> {
            // This catches Enter sent instead of the search action. Only the key-down counts, so
            // one press searches once rather than on both down and up.
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN;
            if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                search();
                return true;
            }
            return false;
        });
        cancel.setOnClickListener(v -> {
            if (mCallBack != null) {
                mCallBack.Back();
            }
        });
    }

    /**
     * history: the saved searches, newest first; a search adds to a copy of it.
     */
    public void initData(List<String> history, onSearchCallBackListener callBack) {
        // A null history starts as an empty list, so search can always copy mHistory.
        mHistory = history == null ? new ArrayList<String>() : history;
        mCallBack = callBack;
    }

    //填入搜索框，不触发 searchOnInput
    public void setSearchText(String text) {
        mSettingText = true;
        mEtSearch.setText(text);
        mEtSearch.setSelection(mEtSearch.length());
        // setText calls afterTextChanged synchronously while the flag is still raised, so nothing
        // is reported as typing. The cursor is moved to the end of the text.
        mSettingText = false;
    }

    private void search() {
        if (mCallBack == null) {
            return;
        }
        String text = mEtSearch.getText().toString().trim();
        // An empty or blank query still reaches Search, but it never enters the history.
        if (!TextUtils.isEmpty(text)) {
            ArrayList<String> list = new ArrayList<>(mHistory);
            // Removing an equal earlier entry keeps the list free of duplicates: history [a, b, c]
            // followed by a search for b gives [b, a, c].
            list.remove(text);
            list.add(0, text);
            mHistory = list;
            mCallBack.SaveOldData(list);
        }
        mCallBack.Search(text);
    }
}
