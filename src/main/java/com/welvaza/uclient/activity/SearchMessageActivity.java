/*
 * Lets the user search their chat conversations for a keyword and lists the hits, with a detail
 * screen for conversations that match several times. The conversation list arrives as a sticky
 * EventBus event and is appended to dataList. Pressing the keyboard's search action matches
 * conversation titles directly, then loads recent local messages of each conversation
 * asynchronously and hands them to getMessageSearchData. That method turns one hit into a hardChat
 * row, and several hits into one thirdLevel row whose full list is kept in thirdLevelList for
 * SearchMessageThirdLevelActivity. searchGeneration ties each asynchronous result to the search
 * that started it, and the stored identity decides which chat screen a clicked row opens.
 */
package com.welvaza.uclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.welvaza.uclient.R;
import com.welvaza.uclient.adapter.SearchAllMessageAdapter;
import com.welvaza.uclient.agent.main.message.activity.AgentChatActivity;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.client.main.index.bean.VideoBean;
import com.welvaza.uclient.client.main.message.activity.ChatActivity;
import com.welvaza.uclient.client.main.message.bean.SearchMessageBean;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.StatusBarUtil;
import com.welvaza.uclient.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchMessageActivity extends BaseActivity implements View.OnClickListener{
    private EditText etSearch;
    private RecyclerView rvSearchData;
    private SearchAllMessageAdapter searchAllMessageAdapter;
    private String search;
    /**
     * Title matches of the current search; cleared at the start of every accepted search.
     */
    private List<SearchMessageBean> searchArrayList = new ArrayList<SearchMessageBean>();
    /**
     * Conversations delivered by onGetStickyEvent; if nothing has been delivered yet, a search
     * clears the results and stops.
     */
    private List<ConversationInfo> dataList = new ArrayList<>();
    /**
     * Reassigned for each conversation in the search loop; the callbacks do not read it, so after
     * the loop it just holds the last conversation.
     */
    private TIMConversation mCurrentConversation;
    /**
     * Incremented once per accepted search; each message callback captures the value current when
     * it was issued and drops its result if a newer search has started since.
     */
    private int searchGeneration;

    /**
     * Full hit lists for conversations with more than one message hit, keyed by peer id; written
     * in getMessageSearchData and read when a thirdLevel row is clicked. A later search with
     * several hits for the same peer replaces that peer's entry.
     */
    private Map<String, List<SearchMessageBean>> thirdLevelList = new HashMap<>();

    private String indentity;//1 用户 2 经纪人
    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_message;
    }

    @Override
    protected void main(Bundle savedInstanceState) {
        super.main(savedInstanceState);
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        findViewById(R.id.rl_left).setOnClickListener(this);
        findViewById(R.id.tv_canel).setOnClickListener(this);
        etSearch = (EditText) findViewById(R.id.et_search);
        rvSearchData = (RecyclerView) findViewById(R.id.rv_search_data);
        rvSearchData.setLayoutManager(new LinearLayoutManager(this));
        searchAllMessageAdapter = new SearchAllMessageAdapter(R.layout.item_recyclerview_search_all);
        rvSearchData.setAdapter(searchAllMessageAdapter);
        // setEmptyView with a layout id inflates against the adapter's RecyclerView, so the
        // adapter is bound before the empty view is set.
        searchAllMessageAdapter.bindToRecyclerView(rvSearchData);
        searchAllMessageAdapter.setEmptyView(R.layout.item_no_search_data);
        // Keeps the no-results view hidden before the first search; the search action turns it on.
        searchAllMessageAdapter.isUseEmpty(false);

        // Because the subscriber is sticky, the last posted conversation list is delivered right
        // after registering; onDestroy unregisters.
        EventBus.getDefault().register(this);

        indentity = SharedPreferencesUtil.getInstance().getIndentity();
        initListener();
    }

    private void initListener() {
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled, and every path returns false so the editor's
                // default action handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchAllMessageAdapter.isUseEmpty(true);
                    hideInput();
                    search = etSearch.getText().toString();
                    // An empty keyword only shows a toast; the earlier results stay on screen
                    // because the clearing happens below.
                    if(TextUtils.isEmpty(search)){
                        ToastUtil.show(SearchMessageActivity.this, ToastUtil.INFO_TOAST, "请输入搜索内容");
                        return false;
                    }
                    // Results from the previous keyword are cleared and the generation is bumped
                    // before any new request is sent, so late callbacks from the old search are
                    // ignored.
                    searchAllMessageAdapter.getData().clear();
                    searchAllMessageAdapter.notifyDataSetChanged();
                    searchArrayList.clear();
                    searchGeneration++;
                    final int generation = searchGeneration;
                    // With no conversations loaded, the cleared list stays empty and, since the
                    // empty view was enabled above, the no-results view shows.
                    if(dataList.size() == 0){
                        return false;
                    }
                    for (int i = 0; i < dataList.size(); i++) {
                        ConversationInfo conversationInfo = dataList.get(i);
                        // Conversations titled exactly admin are excluded from both title and
                        // message matching.
                        if (conversationInfo.getTitle().equals("admin")){
                            continue;
                        }
                        // Case-sensitive substring match on the title. Such a conversation still
                        // goes on to message matching, so it can appear once as simpleChat and
                        // again as hardChat or thirdLevel.
                        if(conversationInfo.getTitle().contains(search)){
                            SearchMessageBean searchMessageBean = new SearchMessageBean(conversationInfo.getId(), conversationInfo.getTitle(),"simpleChat");
                            searchArrayList.add(searchMessageBean);
                            searchAllMessageAdapter.addData(searchMessageBean);
                        }
                        // Up to 20 locally stored messages are requested, with the conversation's
                        // last message as the anchor; onSuccess appends that last message itself
                        // so it is scanned too.
                        mCurrentConversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, conversationInfo.getId());
                        mCurrentConversation.getLocalMessage(20, conversationInfo.getLastMessage().getTIMMessage(), new TIMValueCallBack<List<TIMMessage>>() {
                            @Override
                            public void onSuccess(List<TIMMessage> msgs) {
                                // Example: searching a (generation 1) and then ab (generation 2)
                                // before the first replies arrive makes every generation-1
                                // callback see 1 != 2 and return without adding rows.
                                if (generation != searchGeneration) {
                                    return;
                                }
                                msgs.add(conversationInfo.getLastMessage().getTIMMessage());
                                getMessageSearchData(msgs, search);
                            }

                            // A failed load is ignored, so that conversation contributes only its
                            // title match, if any.
                            @Override
                            public void onError(int code, String desc) {

                            }
                        });

                    }
                }
                return false;
            }
        });
        searchAllMessageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SearchMessageBean searchMessageBean = (SearchMessageBean) adapter.getData().get(position);
                // simpleChat and hardChat rows open the same one-to-one chat with the row's peer
                // id and name.
                if(searchMessageBean.getType().equals("simpleChat")){
                    ChatInfo chatInfo = new ChatInfo();
                    chatInfo.setType(TIMConversationType.C2C);
                    chatInfo.setToUserid(searchMessageBean.getToUserid());
                    chatInfo.setChatName(searchMessageBean.getChatName());
                    chatInfo.setWxNum(SharedPreferencesUtil.getInstance().getWxNum());
                    Intent intent;
                    // Identity 1 opens the user chat screen; any other value, including 2, opens
                    // the agent chat screen.
                    if(indentity.equals("1"))
                        intent = new Intent(SearchMessageActivity.this, ChatActivity.class);
                    else
                        intent = new Intent(SearchMessageActivity.this, AgentChatActivity.class);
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
                        intent = new Intent(SearchMessageActivity.this, ChatActivity.class);
                    else
                        intent = new Intent(SearchMessageActivity.this, AgentChatActivity.class);
                    intent.putExtra("chatInfo",chatInfo);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }else if(searchMessageBean.getType().equals("thirdLevel")){
                    // The full hit list stored under this peer id is opened in the detail screen,
                    // with the keyword as its title.
                    List<SearchMessageBean> list = thirdLevelList.get(searchMessageBean.getToUserid());
                    SearchMessageThirdLevelActivity.forwardSearchMessageThirdActivity(SearchMessageActivity.this, list, search);
                }
            }
        });
    }
    /**
     * Entry point used by other screens to open this search page.
     */
    public static void forwardSearchMessageActivity(Activity context){
        Intent intent = new Intent(context, SearchMessageActivity.class);
        context.startActivity(intent);
    }

    /**
     * Scans one conversation's messages for the keyword and adds at most one row for it. Only the
     * first element of each message is examined. Text elements match on their text; custom
     * elements whose raw data contains houseName are parsed with Gson and match on the house name.
     * Each hit is named by the peer's profile nickname, falling back to the peer id, and rows are
     * added once the last message has been checked.
     */
    private void getMessageSearchData(List<TIMMessage> msgs, String search) {
        List<SearchMessageBean> innderList = new ArrayList<>();
        SearchMessageBean searchMessageBean = null;
        // Counts hits; it stays equal to innderList.size() because every increment is paired with
        // an add.
        int index = 0;
        for (int i = 0; i < msgs.size(); i++) {
            // A message with several elements is matched on its first element alone.
            TIMElem elem= msgs.get(i).getElement(0);
            String name = null;
            if(elem.getType() == TIMElemType.Text){
                TIMTextElem elem1 = (TIMTextElem) elem;
                if(elem1.getText().contains(search)){
                    // The profile lookup returns directly, and the result is checked for null and
                    // an empty nickname before use; the peer id is the fallback name.
                    TIMUserProfile sender = TIMFriendshipManager.getInstance().queryUserProfile(msgs.get(i).getConversation().getPeer());
                    if(sender != null && !TextUtils.isEmpty(sender.getNickName())){
                        name = sender.getNickName();
                    }
                    if(TextUtils.isEmpty(name)){
                        name = msgs.get(i).getConversation().getPeer();
                    }
                    searchMessageBean = new SearchMessageBean(msgs.get(i).getConversation().getPeer(),name,elem1.getText(), "hardChat", false);
                    index++;
                    innderList.add(searchMessageBean);
                }

            }else if(elem.getType() == TIMElemType.Custom){
                TIMCustomElem elem1 = (TIMCustomElem) elem;
                // The bytes are decoded with the platform default charset, and only payloads that
                // mention houseName are parsed.
                if(new String(elem1.getData()).contains("houseName")){
                    VideoBean.DataBean.ListBean listBean = new Gson().fromJson(new String(elem1.getData()), VideoBean.DataBean.ListBean.class);
                    if(listBean != null && listBean.getHouseName() != null && listBean.getHouseName().contains(search)){
                        TIMUserProfile sender = TIMFriendshipManager.getInstance().queryUserProfile(msgs.get(i).getConversation().getPeer());
                        if(sender != null && !TextUtils.isEmpty(sender.getNickName())){
                            name = sender.getNickName();
                        }
                        if(TextUtils.isEmpty(name)){
                            name = msgs.get(i).getConversation().getPeer();
                        }
                        // The last argument is true here and false for text hits, which tells the
                        // two kinds of hit apart in the bean.
                        searchMessageBean = new SearchMessageBean(msgs.get(i).getConversation().getPeer(), name, listBean.getHouseName(), "hardChat", true);
                        index++;
                        innderList.add(searchMessageBean);
                    }
                }
            }
            // Rows are emitted only on the final iteration, after every message has been checked.
            if(i == msgs.size() - 1){
                // Example: one hit adds that hardChat row directly. Three hits add a single
                // thirdLevel row showing the first hit's peer and name with the text 3条相关聊天记录, and
                // the three hits are stored under the peer id. No hits add nothing.
                if(index == 1){
                    searchAllMessageAdapter.addData(innderList);
                }else if(index > 1){
                    SearchMessageBean searchMessageBean1 = new SearchMessageBean(innderList.get(0).getToUserid(), innderList.get(0).getChatName(),
                            innderList.size()+"条相关聊天记录", "thirdLevel", false);
                    searchAllMessageAdapter.addData(searchMessageBean1);
                    thirdLevelList.put(innderList.get(0).getToUserid(), innderList);
                }
            }
        }
    }

    /**
     * Delivered on the main thread; each delivery is appended, so dataList holds every list
     * received while registered.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGetStickyEvent(List<ConversationInfo> list){
        dataList.addAll(list);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in main, so the destroyed activity stops receiving events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // The back arrow and the cancel text both close the page.
        switch (v.getId()){
            case R.id.rl_left:
            case R.id.tv_canel:
                finish();
                break;
        }
    }
}
