/*
 * Sets the layout from getLayoutId and then calls main, so a subclass supplies a layout id and
 * puts its setup in either main overload. mContext is set to this activity before main runs.
 */
package com.welvaza.uclient.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getLayoutId());
        main(savedInstanceState);
    }

    protected abstract int getLayoutId();

    /**
     * By default the Bundle overload calls the no-argument main; a subclass that overrides this
     * overload without calling super skips the no-argument one.
     */
    protected void main(Bundle savedInstanceState) {
        main();
    }

    protected void main() {
    }

    //隐藏软键盘
    public void hideInput() {
        // Does nothing when no view has focus, since there is then no window token to hide the
        // keyboard from.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
