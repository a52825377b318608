/*
 * Shows the conversation list from the chat UI library and turns a tap into the matching chat
 * screen. A long press opens a small menu whose one action added here deletes that conversation.
 * The screen must be started with a "bundle" extra holding a serialized ChatInfo under "chatInfo";
 * that object is filled in with the tapped conversation's details and sent on. The identity string
 * saved in SharedPreferencesUtil decides which chat activity opens, and this screen finishes right
 * after launching it. A long press runs startPopShow, which computes a position, then
 * showItemPopMenu, which builds a popup that closes itself after five seconds.
 */
package com.welvaza.uclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.component.action.PopActionClickListener;
import com.tencent.qcloud.tim.uikit.component.action.PopDialogAdapter;
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.utils.PopWindowUtil;
import com.welvaza.uclient.R;
import com.welvaza.uclient.agent.main.message.activity.AgentChatActivity;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.client.main.message.activity.ChatActivity;
import com.welvaza.uclient.util.DpUtil;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话窗口
 */
public class ConversionActivity extends BaseActivity {
    private ConversationLayout mConversationLayout;
    /**
     * Menu entries in display order. A popup row's position indexes straight into this list, so
     * its order must match what the adapter shows.
     */
    private List<PopMenuAction> mConversationPopActions = new ArrayList<>();
    private PopDialogAdapter mConversationPopAdapter;
    private ListView mConversationPopList;
    private PopupWindow mConversationPopWindow;
    private ChatInfo chatInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_conversion;
    }

    @Override
    protected void main() {
        super.main();
        //修改状态栏字体颜色
        StatusBarUtil.setAndroidNativeLightStatusBar(this,true);
        findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("消息");

        // getBundleExtra returns null when the caller supplied no "bundle" extra, and the next
        // line would then throw, so every launcher has to pass it.
        Bundle mBunder = getIntent().getBundleExtra("bundle");
        chatInfo = (ChatInfo) mBunder.getSerializable("chatInfo");

        mConversationLayout = (ConversationLayout) findViewById(R.id.conversation_layout);
        mConversationLayout.initDefault();
        PopMenuAction deleteAction = new PopMenuAction("删除该聊天");
        deleteAction.setActionClickListener(new PopActionClickListener() {
            @Override
            public void onActionClick(int position, Object data) {
                // position and data are the values captured when the menu was opened, not the row
                // of the menu itself.
                mConversationLayout.deleteConversation(position, (ConversationInfo) data);
            }
        });
        mConversationPopActions.add(deleteAction);
        mConversationLayout.getConversationList().setOnItemClickListener(new ConversationListLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ConversationInfo conversationInfo) {
                // Taps on the conversation whose id is "admin" are ignored and open nothing.
                if (conversationInfo.getId().equals("admin")){
                    return;
                }
                // Changes the ChatInfo read from the intent in place; since the screen finishes
                // right after launching, it is filled only once per visit.
                chatInfo.setType(TIMConversationType.C2C);
                chatInfo.setToUserid(conversationInfo.getId());
                chatInfo.setChatName(conversationInfo.getTitle());
                chatInfo.setWxNum(SharedPreferencesUtil.getInstance().getWxNum());
                Intent intent = null;
                // Identity "1" opens ChatActivity; any other value, including null, opens
                // AgentChatActivity.
                if ("1".equals(SharedPreferencesUtil.getInstance().getIndentity())){
                   intent = new Intent(ConversionActivity.this, ChatActivity.class);
                }else {
                    intent = new Intent(ConversionActivity.this, AgentChatActivity.class);
                }
                intent.putExtra("chatInfo", chatInfo);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });
        mConversationLayout.getConversationList().setOnItemLongClickListener(new ConversationListLayout.OnItemLongClickListener() {
            @Override
            public void OnItemLongClick(View view, int position, ConversationInfo conversationInfo) {
                startPopShow(view, position, conversationInfo);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void startPopShow(View view, int position, ConversationInfo conversationInfo) {
        // Places the menu below the pressed row. For a row 120 px tall at y 300, with dp2px(165)
        // returning 330, popHeight is 60 + 330 = 390 and the popup y is 690.
        int popHeight = view.getHeight() / 2 + DpUtil.dp2px(165);
        showItemPopMenu(view, position, conversationInfo, view.getX(), view.getY() + popHeight);
    }

    private void showItemPopMenu(View view, final int position, final ConversationInfo conversationInfo, float x, float y) {
        // With no actions there is nothing to show, so no popup is built.
        if (mConversationPopActions == null || mConversationPopActions.size() == 0) {
            return;
        }
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_menu_layout, null);
        mConversationPopList = (ListView) popView.findViewById(R.id.pop_menu_list);
        mConversationPopList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // pos is the row in the popup and is used as an index into
                // mConversationPopActions. The action receives the captured list position and
                // conversation instead.
                PopMenuAction menuAction = mConversationPopActions.get(pos);
                if (menuAction.getActionClickListener() != null) {
                    menuAction.getActionClickListener().onActionClick(position, conversationInfo);
                }
                mConversationPopWindow.dismiss();
            }
        });
        for (int i = 0; i < mConversationPopActions.size(); i++) {
            PopMenuAction action = mConversationPopActions.get(i);
            // Flips the pin label to match the pressed conversation's state. The action objects
            // themselves are renamed, so the label stays changed for later menus until another
            // conversation flips it back.
            if (conversationInfo.isTop()) {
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

        mConversationPopWindow = PopWindowUtil.popupWindow(popView, view, (int) x, (int) y);
        // Copied to a final local so the delayed dismiss closes this popup, even if a later long
        // press has already replaced mConversationPopWindow.
        final PopupWindow popWindow = mConversationPopWindow;
        // Closes the popup after 5000 ms. If the user already dismissed it, PopupWindow.dismiss
        // does nothing.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                popWindow.dismiss();
            }
        }, 5000);
    }

}
