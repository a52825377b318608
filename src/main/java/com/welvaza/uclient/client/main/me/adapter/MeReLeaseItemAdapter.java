/*
 * Shows a fixed three-cell grid of one house's videos. A cell whose position is past the end of
 * the list, or whose entry has an empty videoId, becomes a placeholder. A cell whose disable flag
 * is "1" shows the reject reason and a delete button. That button posts the video id to the server
 * and, on success, reports delItem to the listener from setMeReleaseItemClickInter. Other cells
 * show or hide the agent and commission controls by agentId, open the video player or house
 * details on tap, and pass commission taps to the listener.
 */
package com.welvaza.uclient.client.main.me.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.makeramen.roundedimageview.RoundedImageView;
import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.HouseDetailActivity;
import com.welvaza.uclient.activity.VideoPlayActivity;
import com.welvaza.uclient.client.main.index.bean.VideoBean;
import com.welvaza.uclient.client.main.me.inter.MeReleaseItemClickInter;
import com.welvaza.uclient.glide.ImgLoader;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.FastClick;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.SystemUtil;

import java.util.ArrayList;
import java.util.HashMap;

public  class MeReLeaseItemAdapter extends RecyclerView.Adapter<MeReLeaseItemAdapter.ViewHodler> {
        private Context context;
        /**
         * Kept without copying. The whole list is handed to VideoPlayActivity, so the player
         * receives every video of the house.
         */
        private ArrayList<VideoBean.DataBean.ListBean> mList;
        private LayoutInflater inflater;
        private MeReleaseItemClickInter meReleaseItemClickInter;

        public void setMeReleaseItemClickInter(MeReleaseItemClickInter meReleaseItemClickInter) {
            this.meReleaseItemClickInter = meReleaseItemClickInter;
        }

        public MeReLeaseItemAdapter(Context context, ArrayList<VideoBean.DataBean.ListBean> mList) {
            this.context = context;
            this.mList = mList;
            inflater=LayoutInflater.from(context);
        }

        @NonNull
        @Override
        public ViewHodler onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new ViewHodler(inflater.inflate(R.layout.fragment_me_release_item,viewGroup,false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHodler hodler, final int i) {
            // Position i always runs 0 to 2 whatever the list size. This guard sends positions
            // past the end, and entries with no video id, to the placeholder branch.
            if (i < mList.size() && !TextUtils.isEmpty(mList.get(i).getVideoId())) {
                ImgLoader.display(mList.get(i).getThumbImage(), hodler.mIvCover);
                hodler.layout_break_rule.setVisibility(mList.get(i).getDisable().equals("1") ? View.VISIBLE : View.GONE);
                hodler.mTvBreakRuleDelete.setVisibility(mList.get(i).getDisable().equals("1") ? View.VISIBLE : View.GONE);
                //删除违规视频
                hodler.mTvBreakRuleDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Headers carry the stored token, cert number, device brand, model and
                        // system string, and app version. The only parameter is the video id. The
                        // request is tagged with the context.
                        OkGo.<String>post(HttpUrls.DELETE_DELETEHOUSE_VIDEO.getUrl())
                                .tag(context)
                                .headers("token", SharedPreferencesUtil.getInstance().getToken())
                                .headers("certnum",SharedPreferencesUtil.getInstance().getCerNum())
                                .headers("uhome", "YOUR_UHOME_KEY")
                                .headers("os", "android")
                                .headers("osversion", SystemUtil.getDeviceBrand() + "--" + SystemUtil.getSystemModel() + "--" + SystemUtil.getSystemVersion())
                                .headers("appversion", OkHttpUtil.getLocalVersion(context))
                                .params("videoId", mList.get(i).getVideoId())
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                                        //删除后刷新数据
                                        meReleaseItemClickInter.delItem(mList.get(i).getVideoId());
                                    }

                                    @Override
                                    public void onError(Response<String> response) {
                                        // Errors only reach the default handler, so nothing is
                                        // shown and the cell stays as it is.
                                        super.onError(response);
                                    }
                                });
                    }
                });




                // A rejected cell hides both agent controls. Its commission click is refused below
                // as well.
                if (mList.get(i).getDisable().equals("1")) {
                    hodler.mGl.setVisibility(View.GONE);
                    hodler.mCommitssion.setVisibility(View.GONE);
                    hodler.mTvBreakRule.setText(mList.get(i).getRejectReason());
                    hodler.mTvBreakRuleTip.setText("请删除重新上传");
                }else {
                    // agentId is parsed as an int, and a value above zero hides mGl and
                    // mCommitssion. For example, "0" shows both and "12" hides both.
                    hodler.mGl.setVisibility(Integer.parseInt(mList.get(i).getAgentId())>0? View.GONE:View.VISIBLE);
                    hodler.mCommitssion.setVisibility(Integer.parseInt(mList.get(i).getAgentId())>0? View.GONE:View.VISIBLE);
                }
            }else{
                // Placeholder: every video-specific control is hidden.
                hodler.mGl.setVisibility(View.GONE);
                hodler.mCommitssion.setVisibility(View.GONE);
                hodler.layout_break_rule.setVisibility(View.GONE);
                hodler.mTvBreakRuleDelete.setVisibility(View.GONE);

                // Reads the first entry even for positions past the end, so the list needs at
                // least one entry. Only the owner sees the empty-house image; anyone else sees the
                // cell hidden. With one video, for example, cells 1 and 2 take this branch.
                if (String.valueOf(mList.get(0).getUserId()).equals(SharedPreferencesUtil.getInstance().getUserid())) {
                    hodler.mRoot.setVisibility(View.VISIBLE);
                    hodler.mIvCover.setBackground(context.getResources().getDrawable(R.mipmap.my_no_house));
                } else {
                    hodler.mRoot.setVisibility(View.GONE);
                }
            }
            hodler.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeated taps are filtered. The position and disable checks are evaluated
                    // again at click time rather than taken from bind.
                    if (!FastClick.isFastClick()) {
                        if (i < mList.size() && !TextUtils.isEmpty(mList.get(i).getVideoId())) {
                            if(!mList.get(i).getDisable().equals("1")){//无效视频不能播放
                                //跳转视频或者房源
                                if("video".equals(mList.get(i).getMediaType())){
                                    HashMap<String,String> mLogParam = new HashMap<>();
                                    VideoPlayActivity.forwardVideoPlay(context, 0, false,mList,"",mLogParam,mList.get(i).getVideoId(), true);
                                }else {
                                    HouseDetailActivity.forwardHouseDetail(context, mList.get(i).getVideoId());
                                }
                            }
                        }else {
                            // Placeholder taps forward the house id and type of the first entry.
                            meReleaseItemClickInter.itemClick(mList.get(0).getHouseId(),mList.get(0).getType());
                        }
                    }
                }
            });

            hodler.mCommitssion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rejected cells cannot be commissioned even if the hidden button is reached.
                    if(!mList.get(i).getDisable().equals("1")){//无效视频不能委托


                        meReleaseItemClickInter.commitssion(mList.get(i).getCityId(),mList.get(i).getVideoId(),mList.get(i).getHouseId());

                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Always three cells. For example, two videos give cells 0 and 1 as real videos and
            // cell 2 as a placeholder, and five videos show only the first three.
            return 3;
        }

        class ViewHodler extends RecyclerView.ViewHolder {
            private RoundedImageView mIvCover;
            private RelativeLayout layout_break_rule;
            private TextView mTvBreakRuleTip,mTvBreakRule,mTvBreakRuleDelete;
            private RelativeLayout mRoot;
            private TextView mGl;
            private TextView mCommitssion;
            public ViewHodler(View itemView) {
                super(itemView);
                mIvCover = itemView.findViewById(R.id.iv_cover);
                layout_break_rule = itemView.findViewById(R.id.layout_break_rule);
                mGl = itemView.findViewById(R.id.tv_gl);
                mRoot = itemView.findViewById(R.id.rl_root);
                mCommitssion = itemView.findViewById(R.id.tv_commitssion);
                mTvBreakRuleTip = itemView.findViewById(R.id.tv_break_rule_tip);
                mTvBreakRule = itemView.findViewById(R.id.tv_break_rule);
                mTvBreakRuleDelete = itemView.findViewById(R.id.tv_break_rule_delete);

            }
        }
    }
