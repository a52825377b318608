package com.welvaza.uclient.client.main.index.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a decimal input to at most maxIntegerDigits before the point and maxDecimalDigits after
 * it: ".5" becomes "0.5", "007" becomes "7", a second point is dropped and extra digits are cut.
 * With 3 and 2, "1234.567" becomes "123.56".
 */
public class DecimalInputTextWatcher implements TextWatcher {

    private final EditText mEditText;
    private final int mMaxIntegerDigits;
    private final int mMaxDecimalDigits;

    public DecimalInputTextWatcher(EditText editText, int maxIntegerDigits, int maxDecimalDigits) {
        mEditText = editText;
        mMaxIntegerDigits = maxIntegerDigits;
        mMaxDecimalDigits = maxDecimalDigits;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        String fixed = fix(text);
        if (!fixed.equals(text)) {
            // replace() calls this watcher again; the text is then valid and left alone.
            s.replace(0, s.length(), fixed);
            mEditText.setSelection(s.length());
        }
    }

    private String fix(String text) {
        if (text.startsWith(".")) {
            text = "0" + text;
        }
        int dot = text.indexOf('.');
        String integer = dot < 0 ? text : text.substring(0, dot);
        while (integer.length() > 1 && integer.charAt(0) == '0') {
            integer = integer.substring(1);
        }
        if (integer.length() > mMaxIntegerDigits) {
            integer = integer.substring(0, mMaxIntegerDigits);
        }
        if (dot < 0 || mMaxDecimalDigits <= 0) {
            return integer;
        }
        String decimal = text.substring(dot + 1).replace(".", "");
        if (decimal.length() > mMaxDecimalDigits) {
            decimal = decimal.substring(0, mMaxDecimalDigits);
        }
        return integer + "." + decimal;
    }
}
