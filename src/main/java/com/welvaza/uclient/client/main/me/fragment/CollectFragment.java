/*
 * Shows the signed-in user's collected items in a paged two-column list, and lets the user open an
 * item or remove it from the collection. main() wires the list, adapter and listeners, and fetches
 * the first page only when a user id is stored. Refresh resets page to 0 and load-more increments
 * it; both go through initData(). Replies come back through MyHandle by message code: 1 carries a
 * page of items, 3 a cancel result and 10 a network warning. The listeners and the handler share
 * the page counter, pageSize, mList and the pending delete item.
 */
package com.welvaza.uclient.client.main.me.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.HouseDetailActivity;
import com.welvaza.uclient.activity.VideoPlayActivity;
import com.welvaza.uclient.base.BaseFragment;
import com.welvaza.uclient.bean.CollectionBean;
import com.welvaza.uclient.client.main.index.bean.VideoBean;
import com.welvaza.uclient.client.main.me.adapter.CollectAdapter;
import com.welvaza.uclient.client.main.me.bean.MeCollectionBean;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.ArrayListSubListToVideo;
import com.welvaza.uclient.util.SMRZDialog;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class CollectFragment extends BaseFragment {
    private LinearLayout mLlNodata;
    private LRecyclerView mLrMeCollection;

    private CollectAdapter collectAdapter;//我的收藏Adapter
    /**
     * Single backing list: the same instance is given to CollectAdapter and to notiData, and
     * adapter positions index straight into it.
     */
    private ArrayList<VideoBean.DataBean.ListBean> mList = new ArrayList<>();
    private LRecyclerViewAdapter adapter;
    private View footView;//底部视图

    /**
     * Set when a row's delete icon is tapped, and read later when the dialog is confirmed.
     */
    private int mPosition;
    /**
     * Captured at confirm time so the success reply removes by object, not by index.
     */
    private VideoBean.DataBean.ListBean mDelItem;

    private Handler mHandle = new MyHandle(this);

    private SMRZDialog collectDel;
    /**
     * Zero-based; when page is 0 the handler replaces mList instead of appending to it.
     */
    public int page = 0;
    /**
     * Stays 0 until the first successful page reply sets it from the server's reported size.
     */
    private int pageSize = 0;
    private int clickPage = 0;

    //我的收藏列表
    public void initData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        // Only the page number is sent; the reply is posted to mHandle with code 1.
        OkHttpUtil.doPost(getActivity(), HttpUrls.MY_COLLECTION.getUrl(), map, MeCollectionBean.class, mHandle, 1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_collect;
    }

    @Override
    protected void main() {
        mLlNodata = mRootView.findViewById(R.id.ll_no_data);
        mLrMeCollection = (LRecyclerView) mRootView.findViewById(R.id.rc_collection);
        mLrMeCollection.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mLrMeCollection.setNoMore(false);
        collectAdapter = new CollectAdapter(getActivity(), mList);
        adapter = new LRecyclerViewAdapter(collectAdapter);
        // The footer stays hidden until a short page shows the end of the data.
        footView = View.inflate(getActivity(), R.layout.recycleview_foot_view_ddl, null);
        footView.setVisibility(View.GONE);
        adapter.addFooterView(footView);
        mLrMeCollection.setAdapter(adapter);
        collectAdapter.setAdapterOnItemOnclick(new CollectAdapter.AdapterOnItemOnclick() {
            @Override
            public void onItemClick(int position) {
                if ("video".equals(mList.get(position).getMediaType())) {
                    HashMap<String, String> map = new HashMap<>();
                    // Maps the row to its server page, e.g. pageSize 10 and position 23 give
                    // clickPage 2, so the slice runs from 20 to min(30, mList.size()), which is 20
                    // to 25 when 25 items are loaded.
                    clickPage = position / pageSize;
                    // The player gets the clicked page's slice, its page index, the collection URL
                    // and an empty parameter map, so it can page through the same endpoint
                    // starting at the clicked video id.
                    VideoPlayActivity.forwardVideoPlay(getActivity(), clickPage, true, ArrayListSubListToVideo.subListToArrayList(mList, clickPage * pageSize, pageSize * (clickPage + 1) > mList.size() ? mList.size() : pageSize * (clickPage + 1)), HttpUrls.MY_COLLECTION.getUrl(), map, mList.get(position).getVideoId());
                } else {
                    // Any media type other than "video" opens the house detail screen with the
                    // same id.
                    HouseDetailActivity.forwardHouseDetail(getActivity(), mList.get(position).getVideoId());
                }
            }

            @Override
            public void onItemDel(final int position) {
                mPosition = position;

                // The dialog is built once and reused; its listener reads mPosition at click time,
                // so it acts on the row most recently tapped.
                if (collectDel == null) {
                    collectDel = new SMRZDialog(getActivity(), R.layout.dialog_collect_lose_efficacy, new int[]{R.id.tv_canle, R.id.tv_del});

                    collectDel.setOnCenterItemClickListener(new SMRZDialog.OnCenterItemClickListener() {
                        @Override
                        public void OnCenterItemClick(SMRZDialog dialog, View c) {
                            if (c.getId() == R.id.tv_del) {
                                HashMap<String, String> map = new HashMap<>();
                                mDelItem = mList.get(mPosition);
                                map.put("videoId", mDelItem.getVideoId());
                                // The result comes back to the handler with code 3.
                                OkHttpUtil.doPost(getActivity(), HttpUrls.CANCEL_COLLECTION.getUrl(), map, CollectionBean.class, mHandle, 3);
                            }
                        }
                    });
                }

                collectDel.show();
            }
        });

        // An empty stored user id means no signed-in user, so the initial load is skipped.
        if (!SharedPreferencesUtil.getInstance().getUserid().equals(""))
            initData();

        mLrMeCollection.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                initData();
            }
        });

        mLrMeCollection.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is incremented before the request, so the reply appends to mList
                // because page is no longer 0.
                page++;
                initData();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Static, with only a weak reference to the fragment, so queued replies do not keep the
     * fragment alive.
     */
    private static class MyHandle extends Handler {
        //持有弱引用CollectFragment，GC回收时会被回收掉.
        private WeakReference<Fragment> weakReference = null;

        public MyHandle(Fragment activity) {
            weakReference = new WeakReference<Fragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CollectFragment fragment = (CollectFragment) weakReference.get();
            // Replies that arrive after the fragment has been collected or detached are dropped.
            if (fragment == null || fragment.getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 1: {
                    // A message with no payload is ignored for this code.
                    if (msg.obj != null) {
                        MeCollectionBean meCollectionBean = (MeCollectionBean) msg.obj;

                        // Called before the code check, so the refresh indicator stops on error
                        // replies as well.
                        fragment.mLrMeCollection.refreshComplete(1);

                        if (meCollectionBean.getCode().equals("OK")) {
                            if (fragment.page == 0)
                                fragment.mList.clear();

                            for (int i = 0; i < meCollectionBean.getData().getList().size(); i++) {
                                fragment.mList.add(meCollectionBean.getData().getList().get(i));
                            }

                            fragment.pageSize = Integer.parseInt(meCollectionBean.getData().getSize());

                            fragment.collectAdapter.notiData(fragment.mList);

                            // A full page (returned count ≥ reported size) means more may follow;
                            // e.g. a size of 10 with 4 returned sets noMore and shows the footer.
                            if (meCollectionBean.getData().getList().size() >= Integer.parseInt(meCollectionBean.getData().getSize())) {
                                fragment.footView.setVisibility(View.GONE);
                                fragment.mLrMeCollection.setNoMore(false);
                            } else {
                                fragment.mLrMeCollection.setNoMore(true);
                                fragment.footView.setVisibility(View.VISIBLE);
                            }

                            // Checked after merging, so an empty first page hides the list and
                            // footer and shows the empty-state view.
                            if (fragment.mList.size() == 0) {
                                fragment.footView.setVisibility(View.GONE);
                                fragment.mLrMeCollection.setVisibility(View.GONE);
                                fragment.mLlNodata.setVisibility(View.VISIBLE);
                            } else {
                                fragment.mLlNodata.setVisibility(View.GONE);
                                fragment.mLrMeCollection.setVisibility(View.VISIBLE);
                            }
                        } else {
                            ToastUtil.show(fragment.getActivity(), ToastUtil.ERROR_TOAST, meCollectionBean.getMesg());
                        }
                    }
                }
                break;
                case 3:
                    if (msg.obj != null) {
                        CollectionBean addCollectionBean = (CollectionBean) msg.obj;
                        if (addCollectionBean.getCode().equals("OK")) {
                            // This removes the row whose cancel was last confirmed, which is taken
                            // from mDelItem.
                            fragment.mList.remove(fragment.mDelItem);
                            // Only the inner adapter is notified, because the wrapping
                            // LRecyclerViewAdapter delegates to it.
                            fragment.collectAdapter.notifyDataSetChanged();
                            ToastUtil.show(fragment.mContext, ToastUtil.SUCCESS_TOAST, "取消收藏成功");
                        } else {
                            ToastUtil.show(fragment.mContext, ToastUtil.ERROR_TOAST, addCollectionBean.getMesg());
                        }
                    }
                    break;
                case 10:
                    // Code 10 shows the warning string from resources.
                    ToastUtil.show(fragment.getActivity(), ToastUtil.WARDING_TOAST, fragment.getActivity().getResources().getString(R.string.wlbj));
                    break;
            }
        }
    }

}
