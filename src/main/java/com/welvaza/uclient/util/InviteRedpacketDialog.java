/*
 * Shows an invite red-packet amount in a centered dialog whose layout and clickable view ids are
 * chosen by the caller. Clicks go to the registered listener without dismissing the dialog, so the
 * listener decides what happens next. The getters find the open image and two packet layouts, and
 * return them only after onCreate has set the content view.
 */
package com.welvaza.uclient.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaza.uclient.R;

public class InviteRedpacketDialog extends Dialog implements View.OnClickListener{
    private Context context;
    private int layoutResID;  //布局文件id
    private int[] listenedItem; //监听的控件id
    /**
     * Shown exactly as passed, with no formatting or unit added.
     */
    private String amount;
    private OnCenterItemClickListener listener;

    public InviteRedpacketDialog(Context context, int layoutResID, int[] listenedItem, String amount) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.layoutResID = layoutResID;
        this.listenedItem = listenedItem;
        this.amount = amount;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(layoutResID);

        //初始化控件数据初始化
        TextView tv_money = (TextView) findViewById(R.id.tv_money);
        tv_money.setText(amount);
        // Every id must exist in the layout, or setting the listener throws.
        for (int i : listenedItem) {
            findViewById(i).setOnClickListener(this);
        }
    }

    public ImageView getIvOpen(){
        return (ImageView)findViewById(R.id.iv_open);
    }

    public RelativeLayout getRl1(){
        return (RelativeLayout)findViewById(R.id.rl_packet1);
    }

    public RelativeLayout getRl2(){
        return (RelativeLayout)findViewById(R.id.rl_packet2);
    }

    public void setOnCenterItemClickListener(OnCenterItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The dialog stays open here, so it closes only when the listener dismisses it or the user
        // touches outside.
        listener.OnCenterItemClick(this, v);
    }

    public interface OnCenterItemClickListener {
        void OnCenterItemClick(InviteRedpacketDialog dialog, View view);
    }
}
