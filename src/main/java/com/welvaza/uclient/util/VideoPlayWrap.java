/*
 * Shows one house video listing as a full-screen item: it inflates its own layout, fills the
 * cover, price, tags, distance and poster from a VideoBean listing, and sends taps to an
 * ActionListener after login and fast-click checks. A host calls setActionListener, then loadData
 * and loadBg to bind a listing, then addPlayView to move a shared VideoPlayView into the
 * container. That call also starts a 40-second count-down timer, and play starts the video.
 * Elapsed viewing time from the timer is reported through onVideoHotEnd by endTime or
 * removePlayView once it reaches three seconds. isEndTime stops a report from endTime being sent
 * again by removePlayView.
 */
package com.welvaza.uclient.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.icu.text.DecimalFormat;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dyhdyh.support.countdowntimer.CountDownTimerSupport;
import com.dyhdyh.support.countdowntimer.OnCountDownTimerListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.OneClickLoginActivity;
import com.welvaza.uclient.client.main.index.bean.VideoBean;
import com.welvaza.uclient.glide.ImgLoader;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class VideoPlayWrap extends FrameLayout implements View.OnClickListener {
    private FrameLayout mContainer;
    private ImageView mCoverImg;
    private ImageView ivShare;
    private RoundedImageView mAgentHead;
    private VideoPlayView mPlayView;
    private ValueAnimator mFollowAnimator;
    private TextView mTag1, mTag2, mTag3,mLeasePrice,mSaleDanjia;
    private LinearLayout mLlSalePrice, mLlLeasePrice, mLlAddress,mLlZuohua,mLlDescri,mLlFunction,mLlAttion;
    private TextView mSalePrice;
    private TextView mAddress,mDistance,mDescrip,mBfl,msg,mTvArea,mTvRoom;
    private RoundRectLayout mRlAgentHead;
    private VideoBean.DataBean.ListBean listBean;
    private RelativeLayout mRlRoomType;
    private ImageView mIvPraise;
    private TextView tvName;

    /**
     * Length in ms of the count-down that measures viewing time; with a 1000 ms tick, TIME grows
     * in one-second steps and cannot pass 40000.
     */
    private int MAX_TIME = 40*1000;
    /**
     * Milliseconds elapsed since the timer started, written on each tick as MAX_TIME minus the
     * remaining time, and zeroed after a report.
     */
    private int TIME = 0;
    /**
     * Set once endTime has reported the current viewing time, so removePlayView skips a second
     * report; removePlayView clears it again.
     */
    private boolean isEndTime = false;
    /**
     * Reads this.listBean, which only loadData sets, so loadData must run before this is called.
     */
    public void updateAgentPraise() {

        Set<String> s = SharedPreferencesUtil.getInstance().getLocalId("videoprasieId");
        // Matches when the stored ids hold the video id. This reads
        // "videoprasieId" but shows the same collection icons as updateCollect.
        if(s.contains(String.valueOf(listBean.getVideoId()))){
            mIvPraise.setBackground(getResources().getDrawable(R.mipmap.video_collection_select));
        }else{
            mIvPraise.setBackground(getResources().getDrawable(R.mipmap.video_collection));
        }
    }
    /**
     * Makes the same icon choice as the end of loadBg, read again from the stored "collectionId"
     * set, so the icon can follow a collection change without rebinding the listing.
     */
    public void updateCollect(){
        Set<String> s = SharedPreferencesUtil.getInstance().getLocalId("collectionId");
        if(s.contains(String.valueOf(listBean.getVideoId()))){
            mIvPraise.setBackground(getResources().getDrawable(R.mipmap.video_collection_select));
        }else{
            mIvPraise.setBackground(getResources().getDrawable(R.mipmap.video_collection));
        }
    }
    /**
     * Callbacks the host implements; onClick sends none of them unless both a listener and a bound
     * listing are present.
     */
    public interface ActionListener {
        void onUserContactClick(VideoPlayWrap wrap, VideoBean.DataBean.ListBean videoBean);

        void onCancelUserContactClick(VideoPlayWrap wrap, VideoBean.DataBean.ListBean videoBean);

        void onContactClick(VideoPlayWrap wrap, VideoBean.DataBean.ListBean videoBean);

        void onCancelContactClick(VideoPlayWrap wrap, VideoBean.DataBean.ListBean videoBean);

        void onAgentAvatarClick(String agentId);

        void onAgentNear(VideoBean.DataBean.ListBean videoBean);

        void onAvatarClick(String userId);

        void onAgentPraise(VideoPlayWrap wrap,VideoBean.DataBean.ListBean videoBean);

        void onRightEvent(VideoPlayWrap wrap,VideoBean.DataBean.ListBean videoBean);

        void onSendMsg(VideoPlayWrap wrap,VideoBean.DataBean.ListBean videoBean);

        void onShareClick(VideoPlayWrap wrap,VideoBean.DataBean.ListBean videoBean);

        void onAddressNavigation(VideoPlayWrap wrap,VideoBean.DataBean.ListBean videoBean);

        void onQiangClick(VideoBean.DataBean.ListBean videoBean);

        void onClickCollection(VideoPlayWrap videoPlayWrap, VideoBean.DataBean.ListBean listBean, boolean isCollect);

        void onVideoHotinit(VideoBean.DataBean.ListBean listBean);

        /**
         * Receives the viewed time in whole seconds as a decimal string, e.g. "4" for 4500 ms.
         */
        void onVideoHotEnd(VideoBean.DataBean.ListBean listBean, String s);

    }
    /**
     * Created once in onFinishInflate; addPlayView starts it, and onPause, onResume, endTime and
     * onDestroy drive it afterwards.
     */
    private CountDownTimerSupport mTimer;
    private ActionListener mActionListener;
    private int screenWdith;
    private int screenHeight;

    private Context mContext;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Freezes the timer so paused time is not counted in TIME; mTimer exists once inflation has
     * finished.
     */
    public void onPause() {
        mTimer.pause();
    }
    /**
     * Resets the timer first, then reports TIME in whole seconds if at least 3 s passed and
     * nothing was reported yet: TIME 4500 gives 4500/1000 = 4, sent as "4"; TIME 2999 gives 2 and
     * nothing is sent. A listener must be set, since it is called without a null check.
     */
    public void endTime(){
        mTimer.reset();
        if(!isEndTime){
            if(TIME/1000>=3){
                mActionListener.onVideoHotEnd(listBean,String.valueOf(TIME/1000));
                isEndTime = true;
                TIME = 0;
            }
        }
    }
    /**
     * endTime runs before the stop and reset so a pending viewing-time report goes out first.
     */
    public void onDestroy() {
        endTime();
        if (mTimer != null) {
            mTimer.stop();
            mTimer.reset();
        }
    }


    public void onResume() {
        if (mTimer != null) {
            mTimer.resume();
        }

    }

    /**
     * Drops the cover drawable and cancels the animator; a later loadBg sets a new cover image.
     */
    public void release() {
        if (mCoverImg != null) {
            mCoverImg.setImageDrawable(null);
        }

        if (mFollowAnimator != null) {
            mFollowAnimator.cancel();
        }
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    public VideoPlayWrap(Context context) {
        this(context, null);
    }

    public VideoPlayWrap(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * screenHeight adds the status bar height to the screen height, so a portrait cover given no
     * height covers the full display height.
     */
    public VideoPlayWrap(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        //初始化页面尺寸
        screenWdith = ScreenDimenUtil.getInstance().getScreenWdith();
        screenHeight = ScreenDimenUtil.getInstance().getScreenHeight() + ScreenDimenUtil.getInstance().getStatusBarHeight();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Inflated with attachToRoot false and then added, so the inflated root keeps its own
        // layout params; the findViewById call on this below finds views only after addView.
        View from = LayoutInflater.from(mContext).inflate(R.layout.view_video_wrap, this, false);
        addView(from);
        mLlAddress = ( LinearLayout) from.findViewById(R.id.ll_address);
        mLlFunction = ( LinearLayout) from.findViewById(R.id.ll_function);
        mLlDescri = ( LinearLayout) from.findViewById(R.id.ll_descri);
        mLlZuohua = ( LinearLayout) from.findViewById(R.id.ll_zuohua);
        mLlAttion= ( LinearLayout) from.findViewById(R.id.ll_attion);
        tvName = ( TextView ) from.findViewById(R.id.tv_name);
        mContainer = from.findViewById(R.id.container);
        mTvArea =( TextView ) from.findViewById(R.id.tv_area);
        mTvRoom= ( TextView ) from.findViewById(R.id.tv_room);

        mCoverImg = from.findViewById(R.id.coverImg);
        mAgentHead = from.findViewById(R.id.agent);
        mRlAgentHead = from.findViewById(R.id.rl_agent_head);
        mTag1 = ( TextView ) from.findViewById(R.id.tv_tag1);
        mTag2 = ( TextView ) from.findViewById(R.id.tv_tag2);
        mTag3 = ( TextView ) from.findViewById(R.id.tv_tag3);
        mLlSalePrice =  from.findViewById(R.id.ll_sale_price);
        mLlLeasePrice = ( LinearLayout )  from.findViewById(R.id.ll_lease_price);
        mSalePrice = ( TextView ) from.findViewById(R.id.tv_sale_price);
        mSaleDanjia = ( TextView ) from.findViewById(R.id.tv_sale_danjia);
        mLeasePrice = ( TextView ) from.findViewById(R.id.tv_lease_price);
        mAddress = ( TextView ) from.findViewById(R.id.tv_address);
        mDistance = ( TextView ) from.findViewById(R.id.tv_distance);
        mDescrip = ( TextView ) from.findViewById(R.id.tv_descri);
        mBfl = ( TextView ) from.findViewById(R.id.tv_bfl);
        msg = ( TextView ) from.findViewById(R.id.btn_smg);
        mIvPraise = ( ImageView ) from.findViewById(R.id.iv_praise);
        mIvPraise.setOnClickListener(this);
        mRlRoomType = ( RelativeLayout ) from.findViewById(R.id.rl_room_type);
        mLlAddress.setOnClickListener(this);

        findViewById(R.id.btn_smg).setOnClickListener(this);
        mAgentHead.setOnClickListener(this);
        ivShare = from.findViewById(R.id.btn_share);
        from.findViewById(R.id.btn_share).setOnClickListener(this);
        // Animates from 1 up to 1.4 and then down to 0.2 over 1000 ms with ease-in-out; release
        // cancels it.
        mFollowAnimator = ValueAnimator.ofFloat(1, 1.4f, 0.2f);
        mFollowAnimator.setDuration(1000);
        mFollowAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        // The guard keeps a single timer, which counts MAX_TIME down in 1000 ms ticks.
        if (mTimer == null) {
            mTimer = new CountDownTimerSupport(MAX_TIME, 1000);
            mTimer.setOnCountDownTimerListener(new OnCountDownTimerListener() {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Elapsed equals total minus remaining: with 37000 ms remaining, TIME becomes
                    // 3000, the smallest value that endTime reports.
                    TIME = (int) (MAX_TIME-millisUntilFinished);


                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    /**
     * Only stores the listing; play, onClick, endTime, removePlayView and the update methods read
     * this field, while loadBg uses its own argument.
     */
    public void loadData(VideoBean.DataBean.ListBean listBean) {
        this.listBean = listBean;
        Log.e("Wechat","mTimer.start()");


    }

    /**
     * Sizes and fills the cover, shows or hides the house-only controls by videoType, fills the
     * text fields, then notifies onRightEvent. Width, height, area, price, agentId and coordinates
     * are parsed as numbers, so they must be numeric strings, and videoType must be non-null. A
     * height of 0 means use screenHeight.
     */
    public void loadBg(VideoBean.DataBean.ListBean listBean,int height) {
        Log.e("TAG","width==="+listBean.getWidth()+",===height===="+listBean.getHeight()+",converBg==="+listBean.getCoverUrl()+",name=="+listBean.getHouseName()+listBean.getArea());

        ViewGroup.LayoutParams layoutParams = mCoverImg.getLayoutParams();
        // Landscape or square video keeps its aspect ratio at full screen width, e.g. 1920x1080 on
        // a 1080-wide screen gives 1080 / 1.777… = 607 px. Portrait video takes the caller's
        // height, or screenHeight when that is 0.
        if(Integer.parseInt( listBean.getHeight() )<= Integer.parseInt( listBean.getWidth() ) ){
            float imgRatio = Float.valueOf(listBean.getWidth()) / Float.valueOf(listBean.getHeight());
            layoutParams.height = (int) (screenWdith / imgRatio);
        }else{
            if(height==0){
                layoutParams.height =  screenHeight ;
            }else{
                layoutParams.height =  height ;
            }
        }
        mCoverImg.setLayoutParams(layoutParams);
        ImgLoader.display(listBean.getCoverUrl(),mCoverImg);
        // Only "housevideo" listings show the room, price, share, message and collection controls;
        // any other type hides them and shows the agent's name instead.
        if(listBean.getVideoType().equals("housevideo")){
            mLlDescri.setVisibility( View.VISIBLE);
            mLlFunction.setVisibility( View.VISIBLE);
            mRlRoomType.setVisibility( View.VISIBLE);
            mLlAttion.setVisibility( View.VISIBLE);
            mRlAgentHead.setVisibility( View.VISIBLE);
            mLlZuohua.setVisibility( View.VISIBLE);
            ivShare.setVisibility(View.VISIBLE);
            msg.setVisibility(View.VISIBLE);
            mIvPraise.setVisibility(View.VISIBLE);
            mTvRoom.setVisibility(VISIBLE);
        mTvArea.setText(listBean.getArea()+"㎡");

            // The room line depends on cate: "old" and "whole" show the counts of rooms, halls and
            // baths, "new" hides it, "part" shows a master or second bedroom label by whether
            // bedroom equals "master", and any other value shows the office label.
            if("old".equals(listBean.getCate())) {
                mTvRoom.setText(listBean.getRoom()+"室"+listBean.getRoomHalls()+"厅"+listBean.getRoomBath()+"卫");
            }else if("new".equals (listBean.getCate()) ){
         // 新房
                mTvRoom.setVisibility(GONE);
                mTvArea.setText(listBean.getArea()+"㎡");
            }else if("whole".equals(listBean.getCate())){

                mTvRoom.setText(listBean.getRoom()+"室"+listBean.getRoomHalls()+"厅"+listBean.getRoomBath()+"卫");
            }else if("part".equals(listBean.getCate())){

                mTvRoom.setText(listBean.getBedroom().equals("master") ? "主卧" : "次卧");
            }else{

                mTvArea.setText(listBean.getArea()+"㎡");
                mTvRoom.setText("办公");
            }
            // A null type leaves the price text untouched; "sale" fills the total in 万 plus the
            // unit price, and any other type fills the lease price as given.
            if( null != listBean.getType()){
                if(listBean.getType().equals("sale")){
                    if("new".equals(listBean.getCate())){
                        //新房 去掉每平price
                        mSaleDanjia.setVisibility(GONE);
                        mSalePrice.setText(listBean.getPrice()+"万");
                    }else{
                        mSaleDanjia.setVisibility(VISIBLE);
                        int a = (int) Float.parseFloat(listBean.getArea());
                        // The price is scaled to yuan before it is truncated. With price "120.5"
                        // and area "89.7", a=89, b=1205000 and the unit price shows 13539 元/㎡.
                        int b = (int) (Float.parseFloat(listBean.getPrice())* 10000);

                        // When the area truncates to 0, the unit price is cleared and only the
                        // total price is shown.
                        if( a == 0){
                            mSaleDanjia.setText("");
                            mSalePrice.setText(listBean.getPrice() + "万");
                        }else{
                            mSaleDanjia.setText((b / a) + "元/㎡");
                            mSalePrice.setText(listBean.getPrice() + "万");
                        }
                    }
                }else{
                    mLeasePrice.setText(listBean.getPrice());
                }

            }
            // Tags arrive as one comma-separated string, and at most the first three are shown, so
            // extra entries are ignored. A string like "," splits to an empty array, which the
            // size-0 branch handles.
            if(listBean.getTags()==null || "".equals(listBean.getTags())){
                mTag1.setVisibility(GONE);
                mTag2.setVisibility(GONE);
                mTag3.setVisibility(GONE);
            }else {
                List<String> s1  = Arrays.asList(listBean.getTags().split(","));
                if(s1.size()==0){
                    mTag1.setVisibility(GONE);
                    mTag2.setVisibility(GONE);
                    mTag3.setVisibility(GONE);

                }else if(s1.size()==1){
                    mTag1.setText( s1.get(0));
                    mTag1.setVisibility(VISIBLE);
                    mTag2.setVisibility(GONE);
                    mTag3.setVisibility(GONE);
                }else if(s1.size()==2){
                    mTag1.setText( s1.get(0));
                    mTag2.setText( s1.get(1));
                    mTag1.setVisibility(VISIBLE);
                    mTag2.setVisibility(VISIBLE);
                    mTag3.setVisibility(GONE);
                } else {
                    mTag1.setText( s1.get(0));
                    mTag2.setText( s1.get(1));
                    mTag3.setText( s1.get(2));
                    mTag1.setVisibility(VISIBLE);
                    mTag2.setVisibility(VISIBLE);
                    mTag3.setVisibility(VISIBLE);
                }
            }

            mBfl.setText( listBean.getHot()+"人正在关注");
            // Shows the selected icon when the video id is in the stored "collectionId" set; the
            // test is the same as in updateCollect but uses the argument instead of the field.
            Set<String> s = SharedPreferencesUtil.getInstance().getLocalId("collectionId");
            if(s.contains(String.valueOf(listBean.getVideoId()))){
                mIvPraise.setBackground(getResources().getDrawable(R.mipmap.video_collection_select));
            }else{
                mIvPraise.setBackground(getResources().getDrawable(R.mipmap.video_collection));
            }

            mBfl.setVisibility(VISIBLE);
            if(TextUtils.isEmpty(listBean.getHouseName())){
                mLlAddress.setVisibility(GONE);
            }else{
                mAddress.setText( listBean.getHouseName());
                mLlAddress.setVisibility(VISIBLE);
                // When the stored latitude string is "0" the distance is hidden; otherwise the
                // listing's lng and lat are measured against the stored position.
                if(!SharedPreferencesUtil.getInstance().getLat().equals("0")){
                    mDistance.setVisibility(VISIBLE);
                    Float fa = (float) getDistance(Double.parseDouble(listBean.getLng()), Double.parseDouble(listBean.getLat()));
                    // returnTwo needs API 24 for android.icu DecimalFormat, so on older versions
                    // the view is made visible but its text is not set. Metres become km with two
                    // decimals: 1234 m gives "1.23km".
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mDistance.setText(returnTwo(fa/1000)+"km");

                    }
                }else{
                    mDistance.setVisibility(GONE);
                }



            }

            // A positive agentId selects the agent's avatar and the agent label; zero or a
            // negative id selects the owner's avatar and the owner label.
            if(Integer.valueOf( listBean.getAgentId()) > 0 ) {
                ImgLoader.display(listBean.getAgentHeaderImg(),mAgentHead);
                tvName.setText("经纪人");
            } else {
                ImgLoader.display(listBean.getUserHeaderImg(),mAgentHead);
                tvName.setText("业主");
            }
            // Shows exactly one of the sale and lease price rows, matching the text filled above;
            // a null type leaves both rows as they were.
            if( null != listBean.getType()){
                if(listBean.getType().equals("sale")){
                    mLlSalePrice.setVisibility(VISIBLE);
                    mLlLeasePrice.setVisibility(GONE);
                }else{
                    mLlSalePrice.setVisibility(GONE);
                    mLlLeasePrice.setVisibility(VISIBLE);
                }
            }

        }else{
            mLlAttion.setVisibility( View.GONE);
            mRlRoomType.setVisibility( View.GONE);
            mLlZuohua.setVisibility( View.GONE);
            ivShare.setVisibility(View.GONE);
            msg.setVisibility(View.GONE);
            mIvPraise.setVisibility(View.GONE);
            ImgLoader.display(listBean.getAgentHeaderImg(),mAgentHead);
            tvName.setText(listBean.getAgentName());
            mAddress.setText( listBean.getHouseName());
        }
        if(!TextUtils.isEmpty(listBean.getContent())){
            mDescrip.setVisibility( VISIBLE);
            mDescrip.setText( listBean.getContent());
        }else{
            mDescrip.setVisibility( GONE);

        }

        // FastClick decides whether this call is skipped; otherwise onRightEvent receives the
        // argument listing. A listener must be set first, since there is no null check here.
        if(!FastClick.isFastClick()){
            mActionListener.onRightEvent(this,listBean);

        }

    }

    /**
     * Shows the cover again, for example when the player is removed.
     */
    public void showBg() {
        if (mCoverImg.getVisibility() != View.VISIBLE) {
            mCoverImg.setVisibility(View.VISIBLE);
        }

    }

    /**
     * INVISIBLE rather than GONE keeps the cover's space in the layout.
     */
    public void hideBg() {
        if (mCoverImg.getVisibility() == View.VISIBLE) {
            mCoverImg.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Detaches the play view and shows the cover again, then reports the viewing time if endTime
     * has not already done so and at least 3 s passed. isEndTime is cleared in every case, so the
     * next attach of this wrap can report again.
     */
    public void removePlayView() {
        if (mContainer.getChildCount() > 0) {
            if (mPlayView != null) {
                mContainer.removeView(mPlayView);
                mPlayView = null;
            }
        }
        showBg();

        if(!isEndTime){
            Log.e("Wechat",String.valueOf(TIME));
            if(TIME/1000>=3){
                if(listBean!=null){
                    mActionListener.onVideoHotEnd(listBean,String.valueOf(TIME/1000));
                    this.TIME = 0;
                    mTimer.reset();
                }
            }
        }
        isEndTime = false;



    }

    /**
     * A view can have only one parent, so the shared player is removed from its old parent before
     * it is added here, and setPlayWrap gives it a link back. Starting the timer here ties the
     * viewing time to the player being attached.
     */
    public void addPlayView(VideoPlayView playView) {
        mPlayView = playView;
        playView.setPlayWrap(this);
        ViewGroup playViewParent = (ViewGroup) playView.getParent();
        if (null != playViewParent) {
            playViewParent.removeView(playView);
        }
        mContainer.addView(playView);
        if (mTimer != null) {
            mTimer.start();
        }
    }


    /**
     * Does nothing until addPlayView has run; it plays the transcoded URL of the listing stored by
     * loadData, so loadData must run first.
     */
    public void play() {
        if (mPlayView != null) {
            mPlayView.play(listBean.getVideoTranscodeUrl());

        }
    }


    public void clearData() {
        if (mCoverImg != null) {
            mCoverImg.setImageDrawable(null);
        }
    }

    /**
     * Needs both a listener and a bound listing, and taps without them are dropped. Message,
     * address, share and agent-avatar taps send a user whose stored user id is empty to one-click
     * login instead, and FastClick drops repeated taps.
     */
    @Override
    public void onClick(View v) {
        if (mActionListener != null && listBean != null) {

            switch (v.getId()) {
                case R.id.btn_smg:


                    if (SharedPreferencesUtil.getInstance().getUserid().equals("")){
                        OneClickLoginActivity.forwardOneClckLoginActivity(mContext);
                    }else{
                        if(!FastClick.isFastClick()){
                            mActionListener.onSendMsg(this,listBean);
                        }
                    }
                    break;
                case R.id.ll_address:
                    if (SharedPreferencesUtil.getInstance().getUserid().equals("")){
                        OneClickLoginActivity.forwardOneClckLoginActivity(mContext);
                    }else {
                        if(!FastClick.isFastClick()){
                            mActionListener.onAddressNavigation(this,listBean);
                        }
                    }
                    break;
                case R.id.btn_share:
                    if (SharedPreferencesUtil.getInstance().getUserid().equals("")){
                        OneClickLoginActivity.forwardOneClckLoginActivity(mContext);
                    }else {
                        // Sharing is refused with a toast when the logged-in IM user id equals the
                        // listing's agent IM id.
                        if(SharedPreferencesUtil.getInstance().getImUserId().equals(listBean.getImAgentId())){
                            ToastUtil.show(mContext,ToastUtil.NORMAL_TOAST_WITHOUTICON,"该房源不可分享");
                        }else{
                            if(!FastClick.isFastClick()){
                                mActionListener.onShareClick(this,listBean);
                            }
                        }
                    }
                    break;
                // The collection tap has no login or fast-click check and always passes true; the
                // listener decides what changes.
                case R.id.iv_praise:

                        mActionListener.onClickCollection(this,listBean,true);


                    break;
                case R.id.avatar:
                    if (SharedPreferencesUtil.getInstance().getUserid().equals("")){
                        OneClickLoginActivity.forwardOneClckLoginActivity(mContext);
                    }else {
                        if(!FastClick.isFastClick()){
                            mActionListener.onAvatarClick(String.valueOf(listBean.getUserId()));
                        }
                    }
                    break;
                case R.id.agent:
                    if (SharedPreferencesUtil.getInstance().getUserid().equals("")){
                        OneClickLoginActivity.forwardOneClckLoginActivity(mContext);
                    }else {
                        if(!FastClick.isFastClick()){
                            // A null client sends nothing; client "user" passes the agent id, and
                            // any other value passes the user id.
                            if(listBean.getClient() == null)return;
                            if(listBean.getClient().equals( "user") ){
                                mActionListener.onAgentAvatarClick(String.valueOf(listBean.getAgentId()));
                            }else{
                                mActionListener.onAgentAvatarClick(String.valueOf(listBean.getUserId()));
                            }
                        }
                    }
                    break;
                default:
                    break;

            }
        }

    }

    public VideoBean.DataBean.ListBean getListBean() {
        return listBean;
    }
    /**
     * Formats with two decimals, e.g. 1.2345 gives "1.23"; android.icu DecimalFormat needs API 24.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public String returnTwo(double myNumber)
    {
        DecimalFormat df=new DecimalFormat("0.00");
        return df.format(myNumber);
    }
    /**
     * 地球半径
     */
    private static final double EARTH_RADIUS = 6378137.0;
    /**
     *
     * @param longitude1  经度1
     * @param latitude1   纬度1
     * @return            两点间距离(单位：m)
     */
    public double getDistance(double longitude1,
                              double latitude1) {
        // Haversine distance in metres from the stored position to the given point, on a sphere of
        // radius EARTH_RADIUS; the stored lat and lng must parse as numbers.
        double Lat1 = rad(Double.parseDouble(SharedPreferencesUtil.getInstance().getLat()));
        double Lat2 = rad(latitude1);
        double a = Lat1 - Lat2;
        double b = rad(Double.parseDouble(SharedPreferencesUtil.getInstance().getLng())) - rad(longitude1);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(Lat1) * Math.cos(Lat2)
                * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        // Math.round returns a long and 10000 is an int, so the division is integral and the
        // result is whole metres: 1234.56789 m gives 12345679 / 10000 = 1234.
        s = Math.round(s * 10000d) / 10000;
        return s;
    }

    /**
     * Converts degrees to radians: 180 gives π.
     */
    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }
}
