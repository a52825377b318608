// Stand-in for the IM UI kit (TUIKit, as forked by this app): its classes are not served; this one is written from the app's calls.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.tim.uikit.AppConfig;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * A message row. rootView is a RelativeLayout holding the time text (child 0) and the item below it (child 1):
 * the peer's face, the content frame and the own face, lined up at the sender's side. The holder's variable layout
 * (if any) is inflated into the content frame, then initVariableViews() finds its views.
 */
public abstract class MessageContentHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public TextView chatTimeText;
    public FrameLayout msgContentFrame;
    public ImageView leftUserIcon;
    public ImageView rightUserIcon;
    private final LinearLayout mItem;

    public MessageContentHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        Context context = itemView.getContext();
        int pad = dp(8);
        chatTimeText = new TextView(context);
        chatTimeText.setId(ViewCompat.generateViewId());
        chatTimeText.setTextColor(Color.GRAY);
        chatTimeText.setTextSize(12);
        RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        timeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mItem = new LinearLayout(context);
        mItem.setPadding(pad, pad / 2, pad, pad);
        RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemParams.addRule(RelativeLayout.BELOW, chatTimeText.getId());
        leftUserIcon = face(context);
        rightUserIcon = face(context);
        msgContentFrame = new FrameLayout(context);
        LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        frameParams.setMargins(pad, 0, pad, 0);
        mItem.addView(leftUserIcon);
        mItem.addView(msgContentFrame, frameParams);
        mItem.addView(rightUserIcon);
        ((RelativeLayout) rootView).addView(chatTimeText, timeParams);
        ((RelativeLayout) rootView).addView(mItem, itemParams);
        if (getVariableLayout() != 0) {
            LayoutInflater.from(context).inflate(getVariableLayout(), msgContentFrame, true);
        }
        initVariableViews();
    }

    private int dp(int value) {
        return (int) (value * rootView.getResources().getDisplayMetrics().density + 0.5f);
    }

    private ImageView face(Context context) {
        ImageView face = new ImageView(context);
        face.setBackgroundColor(Color.LTGRAY);
        face.setScaleType(ImageView.ScaleType.CENTER_CROP);
        face.setLayoutParams(new LinearLayout.LayoutParams(dp(40), dp(40)));
        return face;
    }

    /** The layout inflated into the content frame, 0 for none. */
    public abstract int getVariableLayout();

    public abstract void initVariableViews();

    /** Shows the time, puts the row at the sender's side with the sender's face, then binds the content. */
    public void layoutViews(MessageInfo msg, int position) {
        chatTimeText.setText(DateFormat.format("MM-dd HH:mm", msg.getMsgTime()));
        boolean self = msg.isSelf();
        mItem.setGravity(self ? Gravity.END : Gravity.START);
        leftUserIcon.setVisibility(self ? View.GONE : View.VISIBLE);
        rightUserIcon.setVisibility(self ? View.VISIBLE : View.GONE);
        ImageView face = self ? rightUserIcon : leftUserIcon;
        String faceUrl = self ? AppConfig.userRightIconurl : AppConfig.userLeftIconurl;
        if (TextUtils.isEmpty(faceUrl)) {
            face.setImageDrawable(null);
        } else {
            Glide.with(face.getContext()).load(faceUrl).into(face);
        }
        layoutVariableViews(msg, position);
    }

    public abstract void layoutVariableViews(MessageInfo msg, int position);
}
