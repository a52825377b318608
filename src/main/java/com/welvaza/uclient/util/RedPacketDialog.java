package com.welvaza.uclient.util;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvaza.uclient.R;
import com.welvaza.uclient.bean.CheckRedPacketBean;

/**
 * 新人红包弹窗: an InviteRedpacketDialog (clicks do not dismiss it) whose listener also gets the
 * bean it was built with. The amount shows in R.id.tv_money once setMoney is called.
 */
public class RedPacketDialog extends InviteRedpacketDialog {

    private final CheckRedPacketBean mBean;
    private String mMoney = "";
    private boolean mCreated;

    public RedPacketDialog(Context context, int layoutResID, int[] listenedItems, CheckRedPacketBean bean) {
        super(context, layoutResID, listenedItems, "");
        mBean = bean;
    }

    public interface OnCenterItemClickListener {
        void OnCenterItemClick(RedPacketDialog dialog, View view, CheckRedPacketBean node);
    }

    public void setOnCenterItemClickListener(OnCenterItemClickListener listener) {
        super.setOnCenterItemClickListener((dialog, view) -> listener.OnCenterItemClick(this, view, mBean));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCreated = true;
        ((TextView) findViewById(R.id.tv_money)).setText(mMoney);
    }

    //可在显示前后调用；显示前设置的金额在创建时写入
    public void setMoney(String money) {
        mMoney = money;
        if (mCreated) {
            ((TextView) findViewById(R.id.tv_money)).setText(money);
        }
    }
}
