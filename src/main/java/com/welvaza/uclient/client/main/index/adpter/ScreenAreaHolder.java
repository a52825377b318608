/*
 * Builds a full-screen location filter panel with three tabs (area, metro and nearby distance) and
 * slides it in and out vertically. The constructor inflates the layout and calls init, which wires
 * the region, block, metro line, metro station and distance lists to adapters fed from one config
 * DataBean. Six int fields hold the current tab and the selected index in each list. Each item
 * click updates one or two of them and reports all six together through
 * onInterfaceIndex.returnData. The owner attaches the view with addToParent, then toggles it with
 * show and hide, whose guards rely on mShowed.
 */
package com.welvaza.uclient.client.main.index.adpter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaza.uclient.R;
import com.welvaza.uclient.client.main.index.bean.IndexConfigBean;
import com.welvaza.uclient.client.main.index.inter.MetroLineSelectterface;
import com.welvaza.uclient.inter.OnItemClickListenerNoBean;
import com.welvaza.uclient.util.ScreenDimenUtil;

public class ScreenAreaHolder {

    private View mRoot;
    /**
     * True from the moment the show animation starts until the hide animation ends; show and hide
     * check it, so a second show while shown, or a hide while hidden, does nothing.
     */
    public boolean mShowed;
    protected ViewGroup mParentView;
    private ObjectAnimator mShowAnimator;
    private ObjectAnimator mHideAnimator;
    protected View mContentView;
    protected Context mContext;
    protected IndexConfigBean.DataBean dataBean;
    /**
     * Receives every selection; it must be set before any list item is tapped, because the click
     * handlers call it without a null check.
     */
    private onInterfaceIndex onInterfaceIndex;

    public com.welvaza.uclient.client.main.index.adpter.ScreenAreaHolder.onInterfaceIndex getOnInterfaceIndex() {
        return onInterfaceIndex;
    }

    public void setOnInterfaceIndex(com.welvaza.uclient.client.main.index.adpter.ScreenAreaHolder.onInterfaceIndex onInterfaceIndex) {
        this.onInterfaceIndex = onInterfaceIndex;
    }

    private TextView mArea;
    private TextView mMetro;
    private TextView mNear;
    private RecyclerView mRvRegionName;
    private RecyclerView mRvRegionStation;
    private RecyclerView mRvNear;
    private RecyclerView mRvLineNum;
    private RecyclerView mRvLineName;
    private LinearLayout mLlMetro;
    private LinearLayout mLlRegion;
    public RegionNameAdapter regionNameAdapter;
    public RegionStaionAdapter regionStaionAdapter;
    public LineNameAdapter lineNameAdapter;
    public LineNumAdapter lineNumAdapter;
    public NearAdapter nearAdapter;

    /**
     * Current tab: 0 for area, 1 for metro and 2 for nearby, set by the tab click handlers. The
     * five fields below hold the selected index in each list, and all start at 0.
     */
    private int areaPosion = 0;
    private int regisionNamePosition = 0;
    private int regisionStationPosition = 0;
    private int metroLinePosition = 0;
    private int metroStationPosition = 0;
    private int nearPosition = 0;

    /**
     * A null context returns at once, leaving every view and animator null, so show, hide,
     * addToParent and removeParent then do nothing.
     */
    public ScreenAreaHolder(Context context, ViewGroup parentView, IndexConfigBean.DataBean dataBean) {

        if (null == context) {
            return;
        }
        mContext = context;
        mParentView = parentView;
        // Inflated without a parent, so the root's XML layout params are dropped and the parent's
        // defaults apply when addToParent attaches it.
        mContentView = LayoutInflater.from(context).inflate(R.layout.index_view_area, null, false);

        this.dataBean = dataBean;
        init(mContentView);

    }

    /**
     * Requires a dataBean whose region list is non-empty, since the first region's blocks seed the
     * block list; the metro list may be null or empty.
     */
    public void init(View contentView) {
        mRoot = contentView.findViewById(R.id.root);
        // setOnClickListener marks the view clickable even with a null listener, so the panel
        // absorbs taps rather than letting them reach views beneath it.
        mRoot.setOnClickListener(null);
        final int screenHeight = ScreenDimenUtil.getInstance().getScreenHeight();
        // Starts one screen height below its resting place, so the panel is off screen until show
        // runs.
        mRoot.setTranslationY(screenHeight);
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        // Show runs from one screen height above down to 0 over 300 ms. Hide gives only an end
        // value, so it animates from wherever the panel is to one screen height below.
        mShowAnimator = ObjectAnimator.ofFloat(mRoot, "translationY", -screenHeight, 0).setDuration(300);
        mShowAnimator.setInterpolator(interpolator);
        mHideAnimator = ObjectAnimator.ofFloat(mRoot, "translationY", screenHeight).setDuration(300);
        mHideAnimator.setInterpolator(interpolator);
        mShowAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Makes the root visible again if it was hidden, before the slide begins.
                if (mRoot != null && mRoot.getVisibility() != View.VISIBLE) {
                    mRoot.setVisibility(View.VISIBLE);
                    mRoot.setOnClickListener(null);
                }
                // Set at start rather than at end, so hide is accepted while the show slide is
                // still running.
                mShowed = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
        mHideAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared only once the slide out finishes, so show is ignored until then.
                mShowed = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {

            }
        });

        mArea = (TextView) contentView.findViewById(R.id.tv_area);
        mMetro = (TextView) contentView.findViewById(R.id.tv_metro);
        mNear = (TextView) contentView.findViewById(R.id.tv_near);

        mRvRegionName = (RecyclerView) contentView.findViewById(R.id.rv_reginon_name);
        mRvRegionStation = (RecyclerView) contentView.findViewById(R.id.rv_region_station);
        mRvNear = (RecyclerView) contentView.findViewById(R.id.rv_near);
        mRvLineNum = (RecyclerView) contentView.findViewById(R.id.rv_line_num);
        mRvLineName = (RecyclerView) contentView.findViewById(R.id.rv_line_name);
        mLlMetro = (LinearLayout) contentView.findViewById(R.id.ll_line);
        mLlRegion = (LinearLayout) contentView.findViewById(R.id.ll_region);


        //区域
        regionNameAdapter = new RegionNameAdapter(mContext, dataBean.getRegions(),regisionNamePosition);
        // The block list begins with the first region's blocks, matching the initial region index
        // 0.
        regionStaionAdapter = new RegionStaionAdapter(mContext, dataBean.getRegions().get(0).getBlocks(),regisionStationPosition);
        mRvLineNum.setLayoutManager(new LinearLayoutManager(mContext));
        mRvRegionName.setLayoutManager(new LinearLayoutManager(mContext));
        mRvRegionStation.setLayoutManager(new LinearLayoutManager(mContext));
        mRvRegionName.setAdapter(regionNameAdapter);
        mRvRegionStation.setAdapter(regionStaionAdapter);


        //地铁
        lineNumAdapter = new LineNumAdapter(mContext, dataBean.getMetroLines());
        mRvLineNum.setAdapter(lineNumAdapter);
        mRvLineName.setLayoutManager(new LinearLayoutManager(mContext));
        // A missing or empty metro list hides the metro tab and leaves lineNameAdapter null, which
        // skips every block guarded on it below.
        if (dataBean.getMetroLines() != null && dataBean.getMetroLines().size() > 0) {
            mMetro.setVisibility(View.VISIBLE);
            lineNameAdapter = new LineNameAdapter(mContext, dataBean.getMetroLines().get(0).getStations());
            mRvLineName.setAdapter(lineNameAdapter);
        } else {
            mMetro.setVisibility(View.GONE);
        }

        // Distance options are laid out four per row.
        mRvNear.setLayoutManager(new GridLayoutManager(mContext, 4));
        nearAdapter = new NearAdapter(mContext, dataBean.getDistances());
        mRvNear.setAdapter(nearAdapter);

        mArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mArea.setBackground(mContext.getResources().getDrawable(R.drawable.index_area_first_select));
                mMetro.setBackground(mContext.getResources().getDrawable(R.drawable.index_area_second_unselect));
                mNear.setBackground(mContext.getResources().getDrawable(R.drawable.index_area_third_unselect));
                mLlRegion.setVisibility(View.VISIBLE);
                mLlMetro.setVisibility(View.GONE);
                mRvNear.setVisibility(View.GONE);
                areaPosion = 0;
                metroLinePosition = 0;
                metroStationPosition = 0;
                nearPosition = 0;
                if (lineNumAdapter != null) {
                    lineNumAdapter.setPositon(metroLinePosition);
                    lineNumAdapter.notifyDataSetChanged();
                }
                if (lineNameAdapter != null) {
                    lineNameAdapter.setPositon(metroStationPosition);
                    lineNameAdapter.notifyDataSetChanged();
                    lineNameAdapter.setData(dataBean.getMetroLines().get(0).getStations());
                }
                nearAdapter.setPositon(nearPosition);
                nearAdapter.notifyDataSetChanged();

            }
        });

        // Switching to metro clears the region and nearby choices, and refills the block list from
        // region 0 so it matches the reset index.
        mMetro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mArea.setBackground(mContext.getResources().getDrawable(R.drawable.index_area_first_unselect));
                mMetro.setBackground(mContext.getResources().getDrawable(R.drawable.index_area_second_select));
                mNear.setBackground(mContext.getResources().getDrawable(R.drawable.index_area_third_unselect));
                mLlRegion.setVisibility(View.GONE);
                mLlMetro.setVisibility(View.VISIBLE);
                mRvNear.setVisibility(View.GONE);
                areaPosion = 1;

                regisionNamePosition = 0;
                regisionStationPosition = 0;
                nearPosition = 0;
                nearAdapter.setPositon(nearPosition);
                nearAdapter.notifyDataSetChanged();
                regionNameAdapter.setPositon(regisionNamePosition);
                regionNameAdapter.notifyDataSetChanged();
                regionStaionAdapter.setData(dataBean.getRegions().get(0).getBlocks());

            }
        });

        // Switching to nearby clears both the region and metro choices, and refills the block and
        // station lists from their first entries.
        mNear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mArea.setBackground(mContext.getResources().getDrawable(R.drawable.index_area_first_unselect));
                mMetro.setBackground(mContext.getResources().getDrawable(R.drawable.index_area_second_unselect));
                mNear.setBackground(mContext.getResources().getDrawable(R.drawable.index_area_third_select));
                mLlRegion.setVisibility(View.GONE);
                mLlMetro.setVisibility(View.GONE);
                mRvNear.setVisibility(View.VISIBLE);
                areaPosion = 2;
                metroLinePosition = 0;
                metroStationPosition = 0;
                regisionNamePosition =0;
                regisionStationPosition =0;
                if (lineNumAdapter != null) {
                    lineNumAdapter.setPositon(metroLinePosition);
                    lineNumAdapter.notifyDataSetChanged();
                }
                if (lineNameAdapter != null) {
                    lineNameAdapter.setPositon(metroStationPosition);
                    lineNameAdapter.notifyDataSetChanged();
                    lineNameAdapter.setData(dataBean.getMetroLines().get(0).getStations());
                }
                regionNameAdapter.setPositon(regisionNamePosition);
                regionNameAdapter.notifyDataSetChanged();
                regionStaionAdapter.setData(dataBean.getRegions().get(0).getBlocks());

            }
        });

        //区域名称
        regionNameAdapter.setOnItemClickListenerNoBean(new OnItemClickListenerNoBean() {
            @Override
            public void onItemClick(int position) {
                // A region with no blocks is reported at once with block index 0. Otherwise its
                // blocks load into the block list, and the choice is reported right away only when
                // the region id is "0"; for any other region the report waits for a block tap.
                // Example: tapping region 2 whose block list is empty calls returnData(areaPosion,
                // 2, 0, metroLinePosition, metroStationPosition, nearPosition).
                regisionNamePosition =position;
                regisionStationPosition =0;
                if (dataBean.getRegions().get(position).getBlocks() == null || dataBean.getRegions().get(position).getBlocks().size() == 0) {
                    onInterfaceIndex.returnData(areaPosion, regisionNamePosition, regisionStationPosition, metroLinePosition, metroStationPosition, nearPosition);
                } else {
                    regionStaionAdapter.setData(dataBean.getRegions().get(position).getBlocks());
                    if (dataBean.getRegions().get(position).getRegionId().equals("0")) {
                        onInterfaceIndex.returnData(areaPosion, regisionNamePosition, regisionStationPosition, metroLinePosition, metroStationPosition, nearPosition);
                    }
                }

            }
        });

        //区域商圈
        regionStaionAdapter.setOnItemClickListenerNoBean(new OnItemClickListenerNoBean() {
            @Override
            public void onItemClick(int position) {
                // A block tap always reports, pairing this index with the region picked last.
                regisionStationPosition =position;
                onInterfaceIndex.returnData(areaPosion, regisionNamePosition, regisionStationPosition, metroLinePosition, metroStationPosition, nearPosition);

            }
        });

        //地铁线路
        if (lineNumAdapter != null) {
            lineNumAdapter.setMetroLineSelectterface(new MetroLineSelectterface() {
                @Override
                public void selectPosition(int position) {
                    // Selecting a line resets the station to 0 and loads that line's stations. As
                    // with regions, it reports at once only when the line id is "0", and otherwise
                    // waits for a station tap.
                    metroLinePosition =position;
                    metroStationPosition =0;
                    lineNameAdapter.setData(dataBean.getMetroLines().get(position).getStations());
                    if (dataBean.getMetroLines().get(position).getLineId().equals("0")) {
                        onInterfaceIndex.returnData(areaPosion, regisionNamePosition, regisionStationPosition, metroLinePosition, metroStationPosition, nearPosition);
                    }
                }
            });
        }

        //地铁站
        if (lineNameAdapter != null) {
            lineNameAdapter.setOnItemClickListenerNoBean(new OnItemClickListenerNoBean() {
                @Override
                public void onItemClick(int position) {
                    metroStationPosition =position;
                    onInterfaceIndex.returnData(areaPosion, regisionNamePosition, regisionStationPosition, metroLinePosition, metroStationPosition, nearPosition);

                }
            });
        }

        //离我最近
        nearAdapter.setOnItemClickListenerNoBean(new OnItemClickListenerNoBean() {
            @Override
            public void onItemClick(int position) {
                // A distance tap reports immediately with the current values of all six fields.
                nearPosition =position;
                onInterfaceIndex.returnData(areaPosion, regisionNamePosition, regisionStationPosition, metroLinePosition, metroStationPosition, nearPosition);
            }
        });


    }

    /**
     * Receives the current tab and all five list indexes on every selection; after a tab switch,
     * the indexes of the other two tabs are 0.
     */
    public interface onInterfaceIndex {
        void returnData(int areaPosion, int regisionNamePosition, int regisionStationPosition, int metroLinePosition, int metroStationPosition, int nearPosition);
    }

    public void hide() {
        if (mShowed && mHideAnimator != null) {
            mHideAnimator.start();
        }
    }

    public void show() {
        if (!mShowed && mShowAnimator != null) {
            mShowAnimator.start();
        }
    }

    /**
     * Attaches the panel to the parent given to the constructor. Call it once, because Android
     * throws when adding a view that already has a parent.
     */
    public void addToParent() {
        if (mParentView != null && mContentView != null) {
            mParentView.addView(mContentView);
        }
    }

    /**
     * Detaches the panel without running the hide animation, leaving mShowed as it was.
     */
    public void removeParent() {
        if (mParentView != null && mContentView != null) {
            mParentView.removeView(mContentView);
        }
    }
}
