/*
 * Binds a chat message that describes a listing into a card with a cover image, name, price and
 * unit, area, a category line, and a play icon for video. Views are looked up once in
 * initVariableViews. layoutVariableViews refills them on each bind and sets a click listener that
 * posts an ImageHouseDetailEvent. addMessageItemView and addMessageContentView rebuild the row and
 * the content frame from the views handed in.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.event.ImageHouseDetailEvent;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import org.greenrobot.eventbus.EventBus;

public class MessageCustomVideoPicHolder extends MessageContentHolder implements ICustomMessageViewGroup {
    private ImageView mIvBg;
    private TextView mAddressName;
    private TextView mPrice;
    private TextView mRoom;
    private TextView mArea;
    private ImageView ivPlay;
    /**
     * Unit label next to the price: 万 for old and new, 元 for part, whole and office.
     */
    private TextView mDanwei;
    private RelativeLayout mRlRoot;


    public MessageCustomVideoPicHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.holder_custom_video_pic;
    }

    @Override
    public void initVariableViews() {
        mIvBg = (ImageView)rootView.findViewById(R.id.iv_bg);
        mAddressName = (TextView)rootView.findViewById(R.id.tv_address_name);
        mPrice = (TextView)rootView.findViewById(R.id.tv_price);
        mRoom = (TextView)rootView.findViewById(R.id.tv_room);
        mArea = (TextView)rootView.findViewById(R.id.tv_area);
        ivPlay = (ImageView)rootView.findViewById(R.id.iv_play);
        mDanwei = (TextView)rootView.findViewById(R.id.tv_price_danwei);
        mRlRoot = (RelativeLayout)rootView.findViewById(R.id.rl_root);
    }

    @Override
    public void layoutViews(MessageInfo msg, int position) {
        super.layoutViews(msg, position);
    }

    @Override
    public void layoutVariableViews(final MessageInfo msg, int position) {

        // Uses the application context, so the image request is not tied to an activity's
        // lifecycle.
        Glide.with(TUIKit.getAppContext()).load(msg.getCoverUrl()).into(mIvBg);
        // An empty name is written as "" so text from a previously bound message does not remain.
        if (!TextUtils.isEmpty(msg.getHouseName())){
            mAddressName.setText(msg.getHouseName());
        } else {
            mAddressName.setText("");
        }
        // When the media type is empty, the play icon keeps the visibility it already had;
        // otherwise it shows only for exactly "video".
        if (!TextUtils.isEmpty(msg.getMediaType())){
            if (!msg.getMediaType().equals("video")) {
                ivPlay.setVisibility(View.GONE);
            } else {
                ivPlay.setVisibility(View.VISIBLE);
            }
        }
        // An empty or unrecognised category leaves all four texts as they were. Example: cate
        // "old", room 3, halls 2, baths 1 and area "89" give "二手房 | 3室2厅1卫 " and "89㎡" with the
        // unit 万.
        if (!TextUtils.isEmpty(msg.getCate())){
            if (msg.getCate().equals("old")) {
                mRoom.setText("二手房 | "+ msg.getRoom() +"室"+msg.getRoomHalls()+"厅"+msg.getRoomBath()+"卫 ");
                mDanwei.setText("万");
                mArea.setText(msg.getArea() +"㎡");
                mPrice.setText(msg.getPrice());
            } else if (msg.getCate().equals("new")) {
                mDanwei.setText("万");
                mArea.setText(msg.getArea() +"㎡");
                mRoom.setText("新房");
                mPrice.setText(msg.getPrice());

            } else  if (msg.getCate().equals("part")){//合租
                mDanwei.setText("元");
                // Any bedroom value other than "master" shows 次卧; an empty one shows just 合租.
                if (!TextUtils.isEmpty(msg.getBedroom())){
                    mRoom.setText("合租 | "+ (msg.getBedroom().equals("master")?"主卧" : "次卧") );
                }else {
                    mRoom.setText("合租 ");
                }
                mArea.setText(msg.getArea() +"㎡");
                mPrice.setText(msg.getPrice());
            }else if (msg.getCate().equals("whole")){//整租
                mArea.setText(msg.getArea() +"㎡");
                mRoom.setText("整租 | "+ msg.getRoom() +"室"+msg.getRoomHalls()+"厅"+msg.getRoomBath()+"卫 ");
                mPrice.setText(msg.getPrice());
                mDanwei.setText("元");
            }else if (msg.getCate().equals("office")){//办公
                mRoom.setText("办公");
                mArea.setText(msg.getArea() +"㎡");
                mPrice.setText(msg.getPrice());
                mDanwei.setText("元");
            }
        }
        // A new listener replaces the old one on each bind, so a tap always refers to the message
        // bound last.
        mRlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a video id nothing is posted, so the tap does nothing.
                if (!TextUtils.isEmpty(msg.getVideoId())) {
                    EventBus.getDefault().post(new ImageHouseDetailEvent(msg.getVideoId(),msg.getMediaType()));
                }
            }
        });
    }

    /**
     * Clears the row, then puts chatTimeText at index 0 and the given view at index 1. rootView
     * must be a RelativeLayout for the cast.
     */
    @Override
    public void addMessageItemView(View view) {
        ((RelativeLayout) rootView).removeAllViews();
        ((RelativeLayout) rootView).addView(chatTimeText, 0);
        if (view != null) {
            ((RelativeLayout) rootView).addView(view, 1);
        }
    }

    @Override
    public void addMessageContentView(View view) {
        // A null view leaves the frame's current child in place.
        if (view != null) {
            msgContentFrame.removeAllViews();
            msgContentFrame.addView(view);
        }
    }
}
