/*
 * Binds agent search results to RecyclerView rows. Each row shows name, gender icon, company,
 * experience, an optional distance line, an avatar, a membership badge and real-name status. The
 * adapter keeps the list passed to its constructor by reference, so changes the caller makes to
 * that list appear after a notify call. Taps on the phone, chat and avatar views go to one
 * agentRankAdaterAction callback, which the host sets through the setter before rows can be
 * tapped.
 */
package com.welvaza.uclient.record.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.welvaza.uclient.R;
import com.welvaza.uclient.client.main.index.bean.AgentSearchBean;
import com.welvaza.uclient.glide.ImgLoader;

import java.util.List;

public class AgentRankAdapter extends RecyclerView.Adapter<AgentRankAdapter.ViewHodler> {
    private Context context;
    private LayoutInflater inflater;
    private List<AgentSearchBean.DataBean.ListBean> mList;
    /**
     * Receives the row taps. It stays null until setAgentRankAdaterAction is called.
     */
    private agentRankAdaterAction agentRankAdaterAction;

    public void setAgentRankAdaterAction(AgentRankAdapter.agentRankAdaterAction agentRankAdaterAction) {
        this.agentRankAdaterAction = agentRankAdaterAction;
    }

    /**
     * The list is stored as given, and getItemCount and onBindViewHolder read it on every request.
     */
    public AgentRankAdapter(Context context, List<AgentSearchBean.DataBean.ListBean> mList) {
        this.context = context;
        this.mList = mList;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHodler(inflater.inflate(R.layout.agent_rank_adapter_item, parent, false));
    }

    /**
     * Requires API 23 because Context.getColor(int), used below for the status text colour, exists
     * only from that level.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onBindViewHolder(@NonNull ViewHodler hodler, int position) {
        AgentSearchBean.DataBean.ListBean bean = mList.get(position);
        hodler.mNickName.setText(bean.getName());
        // Only the exact string "male" gets the male icon. Any other value, such as "female" or
        // "Male", gets the second icon.
        hodler.mIvgz.setImageResource(bean.getGender().equals("male") ? R.mipmap.male : R.mipmap.gemale);
        // A null or empty company name shows a fixed placeholder after the same label prefix.
        hodler.mTvCompanyName.setText(TextUtils.isEmpty(bean.getCompanyName()) ? "公司：未填写" : "公司：" + bean.getCompanyName());
        hodler.mJyz.setText(bean.getExperience());
        // Holders are recycled, so both branches set the visibility. Otherwise a reused row could
        // keep the previous item's distance line.
        if (bean.getDistance() != null) {
            hodler.mLlAddress.setVisibility(View.VISIBLE);
            hodler.mDistance.setText("距您当前" + bean.getDistance());
        } else {
            hodler.mLlAddress.setVisibility(View.GONE);
        }
        ImgLoader.display(bean.getHeaderImg(), hodler.mHead);
        // A vip value of "0" hides both the badge icon and the badge text. Any other value, such
        // as "1", shows both.
        hodler.mIvHyrz.setVisibility(bean.getVip().equals("0") ? View.GONE : View.VISIBLE);
        hodler.mTvHyrz.setVisibility(!bean.getVip().equals("0") ? View.VISIBLE : View.GONE);

        // A certifyStatus of "1" counts as verified. The text, its colour and the icon switch
        // together, and any other value gets the unverified set.
        hodler.mTvSm.setText(bean.getCertifyStatus().equals("1") ? "已实名" : "未实名");
        hodler.mTvSm.setTextColor(context.getColor(bean.getCertifyStatus().equals("1") ? R.color.black : R.color.title_color_gray));
        hodler.mIvSm.setImageResource(bean.getCertifyStatus().equals("1") ? R.mipmap.ysm : R.mipmap.wsm);

        // The listeners are set again on every bind so each lambda captures this position's bean
        // rather than the item a recycled holder showed before.
        hodler.mIvPhone.setOnClickListener(view -> {
            agentRankAdaterAction.callPhone(bean.getMobile());
        });
        hodler.mIvChat.setOnClickListener(view -> {
            // The IM id is converted to a String because sendMsg takes a String.
            agentRankAdaterAction.sendMsg(String.valueOf(bean.getImAgentId()), bean.getName());
        });
        hodler.mHead.setOnClickListener(view -> {
            agentRankAdaterAction.followAction(bean.getAgentId());
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    /**
     * Looks up each child view once when the holder is created, so binding only fills in content.
     */
    class ViewHodler extends RecyclerView.ViewHolder {
        private TextView mNickName, mTvSm, mTvCompanyName, mSex, mJyz, mDistance, mTvHyrz;
        private ImageView mIvHyrz, mIvSm, mIvgz;
        private ImageView mIvPhone, mIvChat;
        private RoundedImageView mHead;
        private LinearLayout mLlAddress;

        public ViewHodler(View view) {
            super(view);

            mNickName = view.findViewById(R.id.tv_nickname);
            mTvSm = view.findViewById(R.id.tv_sm);
            mTvCompanyName = view.findViewById(R.id.tv_company_name);
            mSex = view.findViewById(R.id.tv_sex);
            mJyz = view.findViewById(R.id.tv_jyz);
            mDistance = view.findViewById(R.id.tv_distance);
            mIvHyrz = view.findViewById(R.id.iv_hyrz);
            mIvSm = view.findViewById(R.id.iv_sm);
            mIvgz = view.findViewById(R.id.iv_gz);
            mTvHyrz = view.findViewById(R.id.tv_rzjjr);

            mIvPhone = view.findViewById(R.id.iv_phone);
            mIvChat = view.findViewById(R.id.iv_chat);
            mHead = view.findViewById(R.id.rv_head);
            mLlAddress = view.findViewById(R.id.ll_address);


        }
    }

    /**
     * Implemented by the host to handle the phone, chat and avatar taps for an agent row.
     */
    public interface agentRankAdaterAction {
        void callPhone(String phoneNum);

        void sendMsg(String id, String agentName);

        void followAction(String id);
    }
}
