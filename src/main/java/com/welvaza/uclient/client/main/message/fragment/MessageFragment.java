/*
 * Shows the instant-messaging conversation list and, on a tap, opens ChatActivity or
 * AgentChatActivity depending on the stored identity. A long press opens a one-item popup that
 * deletes that conversation. DeleteConversionPosition events arriving through EventBus delete
 * conversations by id. Header buttons open the ranking list, the feedback form, or the message
 * search, which gets the current conversation list as a sticky event. Registration with EventBus
 * in main is paired with unregistration in onDestroy.
 */
package com.welvaza.uclient.client.main.message.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.component.action.PopDialogAdapter;
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.utils.PopWindowUtil;
import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.SearchMessageActivity;
import com.welvaza.uclient.agent.main.message.activity.AgentChatActivity;
import com.welvaza.uclient.base.BaseFragment;
import com.welvaza.uclient.client.main.me.activity.FeedBackActivity;
import com.welvaza.uclient.client.main.message.activity.ChatActivity;
import com.welvaza.uclient.client.main.message.bean.DeleteConversionPosition;
import com.welvaza.uclient.record.activity.AgentRankListActivity;
import com.welvaza.uclient.util.DpUtil;
import com.welvaza.uclient.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageFragment extends BaseFragment implements View.OnClickListener{

    private ConversationLayout mConversationLayout;
    private ListView mConversationPopList;
    private PopDialogAdapter mConversationPopAdapter;
    private List<PopMenuAction> mConversationPopActions = new ArrayList<>();
    private PopupWindow mConversationPopWindow;

    @Override
    protected void main() {

        // The popup's item handler deletes whichever item is tapped, so this single action stands
        // for delete.
        mConversationPopActions.add(new PopMenuAction("删除该聊天"));
        mConversationLayout = mRootView.findViewById(R.id.conversation_layout);
        //初始化聊天会话界面
        mConversationLayout.initDefault();
        mConversationLayout.getConversationList().setOnItemClickListener((view, position, messageInfo) -> {

            ChatInfo chatInfo = new ChatInfo();
            // Every conversation opens as one-to-one, keyed by the conversation id.
            chatInfo.setType(TIMConversationType.C2C);
            chatInfo.setToUserid(messageInfo.getId());
            // A title equal to the id means no display name is known locally, so the user's
            // profile is fetched first and the chat opens in the callback.
            if (messageInfo.getId().equals(messageInfo.getTitle())) {
                List<String> userList = new ArrayList<>();
                userList.add(messageInfo.getId());
                TIMFriendshipManager.getInstance().getUsersProfile(userList, true, new TIMValueCallBack<List<TIMUserProfile>>() {
                    @Override
                    public void onError(int i, String s) {
                        // The callback arrives asynchronously, so the fragment may already be
                        // detached; then nothing is shown.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                        if (getActivity() == null) {
                            return;
                        }
                        // Takes the nickname of the first returned profile, since exactly one user
                        // was asked for.
                        chatInfo.setChatName(timUserProfiles.get(0).getNickName());
                        chatInfo.setWxNum(SharedPreferencesUtil.getInstance().getWxNum());
                        // An identity of exactly "1" opens ChatActivity; any other value, null
                        // included, opens AgentChatActivity.
                        Intent chatIntent = new Intent(getActivity(), "1".equals(SharedPreferencesUtil.getInstance().getIndentity()) ? ChatActivity.class : AgentChatActivity.class);
                        chatIntent.putExtra("chatInfo", chatInfo);
                        chatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(chatIntent);
                    }
                });

            } else {
                chatInfo.setChatName(messageInfo.getTitle());
                chatInfo.setWxNum(SharedPreferencesUtil.getInstance().getWxNum());
                Intent chatIntent = new Intent(getActivity(), "1".equals(SharedPreferencesUtil.getInstance().getIndentity()) ? ChatActivity.class : AgentChatActivity.class);
                chatIntent.putExtra("chatInfo", chatInfo);
                chatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(chatIntent);
            }
        });
        // A long press shows the delete popup positioned under the pressed row.
        mConversationLayout.getConversationList().setOnItemLongClickListener((view, position, messageInfo) -> startPopShow(view, position, messageInfo) );
        // Registering lets removePosition receive deletion events while the fragment lives.
        EventBus.getDefault().register(this);

        mRootView.findViewById(R.id.tv_phb).setOnClickListener(this);
        mRootView.findViewById(R.id.tv_tc).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_search).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.rl_search://查询聊天记录
                // The list is posted sticky before the search activity starts, so that activity
                // still receives it even though it subscribes after the post.
                EventBus.getDefault().postSticky(mConversationLayout.getConversationList().getAdapter().mDataSource);
                SearchMessageActivity.forwardSearchMessageActivity(getActivity());
                break;
            case R.id.tv_phb://排行榜
                startActivity(new Intent(getActivity(), AgentRankListActivity.class));
                break;
            case R.id.tv_tc://投诉
                FeedBackActivity.forwardFeedBackActivity(getActivity(), "user");
                break;
        }


    }

    public void startPopShow(View view, int index, ConversationInfo helper) {
        // x is the row's left edge, and y is the row's vertical middle plus 165 dp in pixels. For
        // example, a row at y 200 with height 100 and 165 dp = 495 px gives 200 + 50 + 495 = 745.
        showItemPopMenu(index, helper,view.getX(),view.getY() + view.getHeight() / 2 + DpUtil.dp2px(165));
    }
    /**
     * Runs on the main thread; it scans the adapter's conversations and deletes each one whose id
     * matches the event id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removePosition(DeleteConversionPosition deleteConversionPosition) {

        for (int i = 0; i < mConversationLayout.getConversationList().getAdapter().mDataSource.size(); i++) {

            if (mConversationLayout.getConversationList().getAdapter().mDataSource.get(i).getId().equals(deleteConversionPosition.getId())) {

                mConversationLayout.deleteConversation(i,mConversationLayout.getConversationList().getAdapter().mDataSource.get(i));
            }
        }
    }
    private void showItemPopMenu(final int index, final ConversationInfo messageInfo, float px, float py) {
        // Without actions there is nothing to show, so no popup opens.
        if (mConversationPopActions == null || mConversationPopActions.size() == 0) {
            return;
        }
        // The conversation with id "admin" gets no popup, so it cannot be deleted from here.
        if (messageInfo.getId().equals("admin")) {
            return;
        }
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_menu_layout, null);
        mConversationPopList = contentView.findViewById(R.id.pop_menu_list);
        mConversationPopList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Deletes the conversation captured at long press, then closes the popup kept in
                // the field.
                mConversationLayout.deleteConversation(index, messageInfo);
                mConversationPopWindow.dismiss();
            }
        });
        // A pin or unpin label is rewritten to match the conversation's current pinned state; any
        // other action name is left unchanged.
        for (int i = 0; i < mConversationPopActions.size(); ++i) {
            PopMenuAction action = mConversationPopActions.get(i);
            if (messageInfo.isTop()) {
                if (action.getActionName().equals("置顶聊天")) {
                    action.setActionName("取消置顶");
                }
            } else {
                if (action.getActionName().equals("取消置顶")) {
                    action.setActionName("置顶聊天");
                }
            }
        }
        mConversationPopAdapter = new PopDialogAdapter();
        mConversationPopList.setAdapter(mConversationPopAdapter);
        mConversationPopAdapter.setDataSource(mConversationPopActions);


        // Kept in a field so the item click handler can dismiss the popup it belongs to.
        mConversationPopWindow = PopWindowUtil.popupWindow(contentView, mRootView, (int) px, (int) py);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so that destroyed fragments receive no more deletion events.
        EventBus.getDefault().unregister(this);
    }
}
