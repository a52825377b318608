/*
 * Inflates the layout from getLayoutId and keeps the root view and the context, then runs main and
 * loadData once the view exists. mDialog is declared for subclasses and is never assigned in this
 * class.
 */
package com.welvaza.uclient.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    protected View mRootView;
    protected Context mContext;
    protected Dialog mDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching it here as well would add it twice.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        return mRootView;
    }

    //子类在onCreateView里绑定视图(ButterKnife)之后才初始化
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // main runs before loadData, so setup done in main is ready when the first data load
        // starts.
        main();
        loadData();
    }

    protected abstract int getLayoutId();

    protected void main() {
    }

    //首次加载数据
    protected void loadData() {
    }
}
