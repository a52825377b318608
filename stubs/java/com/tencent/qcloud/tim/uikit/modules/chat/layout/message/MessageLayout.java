// Stand-in for the IM UI kit (TUIKit, as forked by this app): its classes are not served; this one is written from the app's calls.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.tencent.qcloud.tim.uikit.component.action.PopDialogAdapter;
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageContentHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomVideoPicHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomWxChangeHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomWxHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageInvitateHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageNoticeHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessagePhoneChangeHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageTextHolder;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.PopWindowUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat's message list. Row 0 is a top spacer, so message i sits at position i + 1 (the position the listeners
 * get). Custom messages are drawn by the holder for their "type"; the rest as text bubbles.
 */
public class MessageLayout extends RecyclerView {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_TEXT = 1;
    private static final int TYPE_HOUSE = 2;
    private static final int TYPE_WECHAT_REQUEST = 3;
    private static final int TYPE_PHONE_REQUEST = 4;
    private static final int TYPE_WECHAT_ACCEPT = 5;
    private static final int TYPE_INVITE = 6;
    private static final int TYPE_NOTICE = 7;

    private List<MessageInfo> mDataSource = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public MessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new MessageListAdapter());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /** Shows list (oldest first); the list is read again on each refresh(). */
    public void setDataSource(List<MessageInfo> list) {
        mDataSource = list;
        refresh();
    }

    /** Redraws the list and scrolls to the newest message. */
    public void refresh() {
        getAdapter().notifyDataSetChanged();
        scrollToPosition(getAdapter().getItemCount() - 1);
    }

    /** A popup at view with "复制" (text messages) and "删除", which deletes the message from the user's history. */
    public void showItemPopMenu(final int index, final MessageInfo messageInfo, View view) {
        // The menu this stub builds has only "复制" and "删除"; TUIKit's chat list also offers a
        // revoke item for the user's own sent messages.
        List<PopMenuAction> actions = new ArrayList<>();
        if (!messageInfo.isCustom()) {
            PopMenuAction copy = new PopMenuAction("复制");
            copy.setActionClickListener((position, data) -> {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("message", ((MessageInfo) data).getExtra()));
                ToastUtil.toastShortMessage("已复制");
            });
            actions.add(copy);
        }
        PopMenuAction delete = new PopMenuAction("删除");
        delete.setActionClickListener((position, data) -> {
            if (((MessageInfo) data).getTIMMessage().remove()) {
                mDataSource.remove(data);
                refresh();
                ConversationManagerKit.getInstance().refresh();
            }
        });
        actions.add(delete);
        ListView list = new ListView(getContext());
        PopDialogAdapter adapter = new PopDialogAdapter();
        list.setAdapter(adapter);
        adapter.setDataSource(actions);
        int[] location = new int[2];
        view.getLocationInWindow(location);
        PopupWindow window = PopWindowUtil.popupWindow(list, this, location[0], location[1]);
        list.setOnItemClickListener((parent, row, pos, id) -> {
            actions.get(pos).getActionClickListener().onActionClick(index, messageInfo);
            window.dismiss();
        });
    }

    private static int typeOf(MessageInfo msg) {
        switch (msg.getCustomType()) {
            case "HouseVideo":
                return TYPE_HOUSE;
            case "WechatExchangeRequest":
                return TYPE_WECHAT_REQUEST;
            case "PhoneExchangeRequest":
                return TYPE_PHONE_REQUEST;
            case "WechatExchangeAccept":
                return TYPE_WECHAT_ACCEPT;
            case "InviteViewRequest":
                return TYPE_INVITE;
            default:
                return msg.getNoticeTitle().isEmpty() ? TYPE_TEXT : TYPE_NOTICE;
        }
    }

    private class MessageListAdapter extends RecyclerView.Adapter<ViewHolder> {
        @Override
        public int getItemCount() {
            return mDataSource.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_HEADER : typeOf(mDataSource.get(position - 1));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                // The header is only an 8 dp blank spacer here, and this stub never loads older
                // messages. In TUIKit the header row shows progress while earlier history loads
                // when the list is scrolled to the top.
                View spacer = new View(parent.getContext());
                spacer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) (8 * getResources().getDisplayMetrics().density)));
                return new ViewHolder(spacer) {
                };
            }
            RelativeLayout item = new RelativeLayout(parent.getContext());
            item.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            switch (viewType) {
                case TYPE_HOUSE:
                    return new MessageCustomVideoPicHolder(item);
                case TYPE_WECHAT_REQUEST:
                    return new MessageCustomWxChangeHolder(item);
                case TYPE_PHONE_REQUEST:
                    return new MessagePhoneChangeHolder(item);
                case TYPE_WECHAT_ACCEPT:
                    return new MessageCustomWxHolder(item);
                case TYPE_INVITE:
                    return new MessageInvitateHolder(item);
                case TYPE_NOTICE:
                    return new MessageNoticeHolder(item);
                default:
                    return new MessageTextHolder(item);
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position == 0) {
                return;
            }
            MessageInfo msg = mDataSource.get(position - 1);
            MessageContentHolder row = (MessageContentHolder) holder;
            row.layoutViews(msg, position);
            row.msgContentFrame.setOnLongClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onMessageLongClick(v, row.getAdapterPosition(), msg);
                }
                return true;
            });
            View.OnClickListener faceClick = v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onUserIconClick(v, row.getAdapterPosition(), msg);
                }
            };
            row.leftUserIcon.setOnClickListener(faceClick);
            row.rightUserIcon.setOnClickListener(faceClick);
        }
    }

    public interface OnItemClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo messageInfo);
    }
}
