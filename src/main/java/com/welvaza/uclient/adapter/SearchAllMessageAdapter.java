/*
 * Builds message search result rows, where each SearchMessageBean supplies a chat name and a
 * content line. The avatar comes asynchronously from an IM SDK profile lookup for the item's
 * target user id. Because rows are recycled, the avatar view is tagged with that id at bind time,
 * and the reply is applied only if the tag still matches.
 */
package com.welvaza.uclient.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.welvaza.uclient.R;
import com.welvaza.uclient.client.main.message.bean.SearchMessageBean;
import com.welvaza.uclient.glide.ImgLoader;

import java.util.ArrayList;
import java.util.List;

public class SearchAllMessageAdapter extends BaseQuickAdapter<SearchMessageBean, BaseViewHolder> {

    public SearchAllMessageAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(final BaseViewHolder helper, SearchMessageBean item) {
        List<String> users = new ArrayList<>();
        final String userId = item.getToUserid();
        final ImageView head = (ImageView) helper.getView(R.id.rv_head);
        // The tag records which user this recycled row now shows. Clearing the drawable stops the
        // previous user's avatar from staying visible while the lookup runs.
        head.setTag(R.id.rv_head, userId);
        head.setImageDrawable(null);
        users.add(userId);
        // The avatar is requested from the IM SDK on every bind, for the one user in the list. The
        // reply arrives later, and on error the image stays empty.
        TIMFriendshipManager.getInstance().getUsersProfile(users, true, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess(List<TIMUserProfile> result) {
                // Example: a row bound to user A is rebound to B before A's reply arrives. The tag
                // now reads B, so A's face URL is dropped.
                if (TextUtils.equals(userId, (String) head.getTag(R.id.rv_head))) {
                    ImgLoader.display(result.get(0).getFaceUrl(), head);
                }
            }
        });
        // Content is a fixed video marker when isVideo is true, followed by the keyword, or by
        // nothing when the keyword is null or empty.
        helper.setText(R.id.tv_name, item.getChatName())
                .setText(R.id.tv_content, (item.isVideo() ? "[视频]" : "") + (!TextUtils.isEmpty(item.getKeyWord()) ? item.getKeyWord() : ""));
    }
}
