/*
 * Shows every message hit from one conversation, as passed in by
 * forwardSearchMessageThirdActivity, with the search keyword as the title. The list arrives as a
 * serialized intent extra and is handed straight to the adapter. Tapping a simpleChat or hardChat
 * row opens the one-to-one chat screen chosen by the stored identity.
 */
package com.welvaza.uclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.welvaza.uclient.R;
import com.welvaza.uclient.adapter.SearchDetailMessageAdapter;
import com.welvaza.uclient.agent.main.message.activity.AgentChatActivity;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.client.main.message.activity.ChatActivity;
import com.welvaza.uclient.client.main.message.bean.SearchMessageBean;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.StatusBarUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchMessageThirdLevelActivity extends BaseActivity implements View.OnClickListener{
    private TextView tvSearch;
    private RecyclerView rvSearchData;
    private SearchDetailMessageAdapter searchAllMessageAdapter;
    /**
     * Replaced in main by the list read from the intent.
     */
    private List<SearchMessageBean> searchArrayList = new ArrayList<SearchMessageBean>();
    private String indentity;//1 用户 2 经纪人

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_message_third;
    }

    @Override
    protected void main(Bundle savedInstanceState) {
        super.main(savedInstanceState);
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        // Unchecked cast of the extra written by forwardSearchMessageThirdActivity under the key
        // list.
        searchArrayList = (List<SearchMessageBean>) getIntent().getSerializableExtra("list");
        findViewById(R.id.rl_left).setOnClickListener(this);
        findViewById(R.id.tv_canel).setOnClickListener(this);
        // The et_search view of this layout only shows the keyword, so it is handled as a plain
        // TextView.
        tvSearch = (TextView) findViewById(R.id.et_search);
        rvSearchData = (RecyclerView) findViewById(R.id.rv_search_data);
        tvSearch.setText(getIntent().getStringExtra("title"));
        rvSearchData.setLayoutManager(new LinearLayoutManager(this));
        // The adapter shows the intent list directly.
        searchAllMessageAdapter = new SearchDetailMessageAdapter(R.layout.item_recyclerview_search_all, searchArrayList);
        rvSearchData.setAdapter(searchAllMessageAdapter);
        indentity = SharedPreferencesUtil.getInstance().getIndentity();
        initListener();
    }

    private void initListener() {
        searchAllMessageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SearchMessageBean searchMessageBean = (SearchMessageBean) adapter.getData().get(position);
                // Both chat row types build the same C2C ChatInfo from the row's peer id and name
                // plus the stored wxNum, then open ChatActivity for identity 1 and
                // AgentChatActivity otherwise.
                if(searchMessageBean.getType().equals("simpleChat")){
                    ChatInfo chatInfo = new ChatInfo();
                    chatInfo.setType(TIMConversationType.C2C);
                    chatInfo.setToUserid(searchMessageBean.getToUserid());
                    chatInfo.setChatName(searchMessageBean.getChatName());
                    chatInfo.setWxNum(SharedPreferencesUtil.getInstance().getWxNum());
                    Intent intent;
                    if(indentity.equals("1"))
                        intent = new Intent(SearchMessageThirdLevelActivity.this, ChatActivity.class);
                    else
                        intent = new Intent(SearchMessageThirdLevelActivity.this, AgentChatActivity.class);
                    intent.putExtra("chatInfo",chatInfo);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }else if(searchMessageBean.getType().equals("hardChat")){
                    ChatInfo chatInfo = new ChatInfo();
                    chatInfo.setType(TIMConversationType.C2C);
                    chatInfo.setToUserid(searchMessageBean.getToUserid());
                    chatInfo.setChatName(searchMessageBean.getChatName());
                    chatInfo.setWxNum(SharedPreferencesUtil.getInstance().getWxNum());
                    Intent intent;
                    if(indentity.equals("1"))
                        intent = new Intent(SearchMessageThirdLevelActivity.this, ChatActivity.class);
                    else
                        intent = new Intent(SearchMessageThirdLevelActivity.this, AgentChatActivity.class);
                    intent.putExtra("chatInfo",chatInfo);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }else if(searchMessageBean.getType().equals("thirdLevel")){

                }
            }
        });
    }

    /**
     * Opens the detail screen for one conversation's hits. The list is cast to Serializable, so
     * callers must pass a serializable list such as ArrayList, and its beans travel by
     * serialization, giving the new activity its own copy. The title is shown at the top.
     */
    public static void forwardSearchMessageThirdActivity(Activity context, List<SearchMessageBean> list, String title){
        Intent intent = new Intent(context, SearchMessageThirdLevelActivity.class);
        intent.putExtra("list", (Serializable) list);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The back arrow and the cancel text both finish the screen.
        switch (v.getId()){
            case R.id.rl_left:
            case R.id.tv_canel:
                finish();
                break;
        }
    }
}
