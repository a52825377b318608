/*
 * Shows a centered dialog built from a caller-supplied layout, 80% of the screen width and
 * closable by touching outside it. The constructor stores the layout id, the ids of views to
 * listen on and optional tip text. onCreate inflates the layout, puts the text into tv_tips when
 * it is non-empty, and registers the dialog itself as click listener on each listed view. A click
 * dismisses the dialog and then passes the dialog and the tapped view to the listener given to
 * setOnCenterItemClickListener.
 */
package com.welvaza.uclient.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welvaza.uclient.R;

import java.util.List;

/**
 *  创建一类似ios弹窗 Dialog,提供OnCenterItemClickListener 接口。调用 setOnCenterItemClickListener 可以设置其监听。
 */

public class BecomeAgentDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private int layoutResID;  //布局文件id
    private int[] listenedItem; //布局文件中可点击的控件的id
    private String content;   //显示的信息

    public BecomeAgentDialog(Context context, int layoutResID, int[] listenedItems,String content) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.layoutResID = layoutResID;
        this.listenedItem = listenedItems;
        this.content =  content;
    }

    public BecomeAgentDialog(Context context, int layoutResID, int[] listenedItems) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.layoutResID = layoutResID;
        this.listenedItem = listenedItems;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the constructor's context to be an Activity; any other Context throws
        // ClassCastException here.
        Display d = ((Activity)context).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        this.setCanceledOnTouchOutside(true);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Integer math, e.g. a 1080-pixel-wide display gives 1080 * 8 / 10 = 864.
        lp.width = d.getWidth() * 8 / 10; // 宽度为屏幕80%
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER); // 设置显示位置
        setContentView(layoutResID);
        // Only the four-argument constructor sets content; with the three-argument one it stays
        // null, so tv_tips is never looked up and the layout need not contain it.
        if (!TextUtils.isEmpty(content) ){
            ((TextView)findViewById(R.id.tv_tips)).setText(content);
        }

        // Every id must exist in the inflated layout, since the result of findViewById is used
        // without a check.
        for (int id : listenedItem) {
            findViewById(id).setOnClickListener(this);
        }
    }


    /**
     * 点击对话框控件的监听者
     */
    public interface OnCenterItemClickListener {
        void OnCenterItemClick(BecomeAgentDialog dialog, View view);
    }


    private  OnCenterItemClickListener listener;
    /**
     * 点击对话框控件的监听的设置方法
     */
    public void setOnCenterItemClickListener( OnCenterItemClickListener listeners) {
        listener = listeners;
    }

    @Override
    public void onClick(View v) {
        // Any listened view closes the dialog, whichever one was tapped, before the listener runs.
        this.dismiss();
        listener.OnCenterItemClick(this, v);
    }

    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, @Nullable Menu menu, int deviceId) {

    }
}
