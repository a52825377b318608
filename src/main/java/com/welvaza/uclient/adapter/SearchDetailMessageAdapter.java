/*
 * Binds message search results into a detail list, starting from a list passed to the constructor.
 * Each row shows the chat name and a content line. Its avatar comes from an asynchronous IM SDK
 * profile query for the row's target user. The avatar view is tagged with that user id so that
 * replies meant for a row that was since recycled are discarded.
 */
package com.welvaza.uclient.adapter;

import android.support.annotation.Nullable;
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

public class SearchDetailMessageAdapter extends BaseQuickAdapter<SearchMessageBean, BaseViewHolder> {

    public SearchDetailMessageAdapter(int layoutResId, @Nullable List<SearchMessageBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, SearchMessageBean item) {
        List<String> users = new ArrayList<>();
        users.add(item.getToUserid());
        final String userId = item.getToUserid();
        final ImageView head = (ImageView) helper.getView(R.id.rv_head);
        // The tag has to be set before the request starts, since the callback compares against it.
        // Blanking the drawable hides the previous occupant's avatar in the meantime.
        head.setTag(R.id.rv_head, userId);
        head.setImageDrawable(null);
        // One profile lookup per bind. The avatar is set only when the lookup succeeds for the
        // user currently bound to this row, and onError leaves it blank.
        TIMFriendshipManager.getInstance().getUsersProfile(users, true, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess(List<TIMUserProfile> result) {
                // result.get(0) is the profile that was asked for, because users holds only this
                // item's id.
                if (TextUtils.equals((String) head.getTag(R.id.rv_head), userId)) {
                    ImgLoader.display(result.get(0).getFaceUrl(), head);
                }
            }
        });
        // A video item gets the fixed marker as a prefix, while a null or empty keyword adds
        // nothing. A non-video item with no keyword therefore shows an empty content line.
        helper.setText(R.id.tv_name, item.getChatName())
                .setText(R.id.tv_content, (item.isVideo() ? "[视频]" : "") + (!TextUtils.isEmpty(item.getKeyWord()) ? item.getKeyWord() : ""));
    }
}
