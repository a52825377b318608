/*
 * Drives a two-tab "help me find a home" form for sale and lease and posts it as a requirement to
 * the server. main() wires the views and requests the city's filter config; MyHandle receives that
 * response, and initScreenHolder builds one location picker per tab, whose callbacks fill the
 * location fields. onClick flips tabs and options, tracks the chosen room counts through the
 * shared JjsAdapter, validates the price inputs, joins the selected rooms, and calls submit().
 * submit() posts the form, and its response is handed back through the handler to open
 * RecommendHouseActivity. Every network reply comes back on mHandle, keyed by its message what
 * code.
 */
package com.welvaza.uclient.client.main.index.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvaza.uclient.R;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.client.main.index.adpter.JjsAdapter;
import com.welvaza.uclient.client.main.index.adpter.ScreenAreaHolder;
import com.welvaza.uclient.client.main.index.bean.HouseFindBean;
import com.welvaza.uclient.client.main.index.bean.IndexConfigBean;
import com.welvaza.uclient.client.main.index.bean.JjsBean;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HouseFindHelpActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Routes network replies back to the activity on the main thread. The activity is fetched from
     * the weak reference on each message, and a message that arrives after the activity is gone is
     * dropped.
     */
    private static class MyHandle extends Handler {

        //持有弱引用Activity,GC回收时会被回收掉.
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final HouseFindHelpActivity activity = (HouseFindHelpActivity) weakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // A null payload is ignored with no toast, so the screen just stays as it was.
                    if (msg.obj != null) {
                        IndexConfigBean entity = (IndexConfigBean) msg.obj;
                        // Only code "OK" counts as success; any other code shows the server's
                        // message as an error toast.
                        if (entity.getCode().equals("OK")) {
                            // what 1 is the config reply from initData(), and its data builds the
                            // two location pickers.
                            activity.initScreenHolder(entity.getData());
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, entity.getMesg());
                        }
                    }
                    break;

                case 2:
                    if (msg.obj != null) {
                        HouseFindBean entity = (HouseFindBean) msg.obj;
                        if (entity.getCode().equals("OK")) {
                            // what 2 is the reply to submit(), and the returned data is passed
                            // straight to the recommendation screen.
                            RecommendHouseActivity.forwardRecommendActivity(activity, entity.getData());
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, entity.getMesg());
                        }
                    }
                    break;
                // what 10 shows a warning toast with R.string.wlbj; this class never sends it
                // itself.
                case 10:
                    ToastUtil.show(activity, ToastUtil.WARDING_TOAST, activity.getResources().getString(R.string.wlbj));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * One adapter instance backs both room grids, so a room selected on the sale tab is also
     * selected on the lease tab.
     */
    private JjsAdapter jjsAdapter;
    private RecyclerView mRcJjs;
    private RecyclerView mRcLeaseJjs;
    private ScreenAreaHolder screenAreaHolder;
    private ScreenAreaHolder screenLeaseAreaHolder;
    private RelativeLayout mRlSaleAddScreen, mRlLeaseAddScreen;
    private LinearLayout mLlRoom, mLlArea;
    private ImageView mIvSaleStatus, mIvLeaseStatus;
    private TextView mTvWantRoom, mTvWantArea, mTvWantJjs, mTvMaster, mTvSlave, mTvLeaseZz, mTvLeaseHz;
    private TextView mGosale, mGoLease, mTvSubmit, mtvSalePositionName, mTvLeasePositonName;
    /**
     * Either "sale" or "lease". It decides which panel is visible, which picker the show and hide
     * helpers touch, which inputs are validated, and which parameter set submit() sends.
     */
    private String type = "sale";
    LayoutInflater mInflater;
    private LinearLayout mLlSale, mLlLease;
    private TextView mTvSaleXf, mTvSaleEsf, mTvSaleBx;
    private ArrayList<JjsBean> mSaleJjsList = new ArrayList<>();
    private EditText mEtSaleZdj, mEtSaleZgj;
    private EditText mEtLeaseZdj, mEtLeaseZgj;
    private EditText mEtAreaZd, mEtAreaZg;
    private ScrollView scrollView;
    /**
     * Created in a field initializer with this, so it exists before main() starts the config
     * request that replies to it.
     */
    private Handler mHandle = new MyHandle(this);


    /**
     * Sale-tab location values, filled by the sale picker callback. If the picker is never used,
     * they are sent as the literal string "0".
     */
    private String regionId = "0", blockId = "0", lat = "0", lng = "0", distance = "0";
    /**
     * Set to "new", "old" or "any" by the three sale option tabs and sent as cate for sale.
     */
    private String cate = "new";
    private String stationId = "0";
    /**
     * Set to "master" or "slave" by the bedroom toggles, and sent only when the lease category is
     * "part".
     */
    private String bedRoomType = "master";
    /**
     * Lease-tab counterparts of the sale location fields, filled only by the lease picker.
     */
    private String leaseregionId = "0", leaseblockId = "0", leaselat = "0", leaselng = "0", leasedistance = "0";
    /**
     * Set to "whole" or "part" by the lease tabs. It picks whether submit() sends room or bedroom.
     */
    private String leasecate = "whole";
    private String leasestationId = "0";
    /**
     * The last area mode chosen in each picker: 0 region, 1 metro, 2 distance. submit() sends only
     * the matching location keys, and region is the default until a pick is made.
     */
    private int mAreaType = 0;
    private int learAreaType = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sale_xf:
                // Each of the three sale options highlights itself and resets the other two, so
                // exactly one looks selected and matches cate.
                cate = "new";
                mTvSaleXf.setBackground(getResources().getDrawable(R.drawable.publish_house));
                mTvSaleEsf.setBackground(getResources().getDrawable(R.drawable.publish_house_unselect));
                mTvSaleBx.setBackground(getResources().getDrawable(R.drawable.publish_house_unselect));
                break;
            case R.id.tv_sale_esf:
                cate = "old";
                mTvSaleXf.setBackground(getResources().getDrawable(R.drawable.publish_house_unselect));
                mTvSaleEsf.setBackground(getResources().getDrawable(R.drawable.publish_house));
                mTvSaleBx.setBackground(getResources().getDrawable(R.drawable.publish_house_unselect));
                break;
            case R.id.tv_sale_bx:
                cate = "any";
                mTvSaleXf.setBackground(getResources().getDrawable(R.drawable.publish_house_unselect));
                mTvSaleEsf.setBackground(getResources().getDrawable(R.drawable.publish_house_unselect));
                mTvSaleBx.setBackground(getResources().getDrawable(R.drawable.publish_house));
                break;

            case R.id.rl_left:
                onBackPressed();
                break;

            // A tap before the config reply arrives does nothing, because the holders are still
            // null. Both holders are built together, so checking one covers the other. The show
            // and hide helpers act on the holder of the current type.
            case R.id.rl_sale_nxydqy:
                if (screenAreaHolder == null) break;
                if (screenAreaHolder.mShowed) {
                    isDissScreenHolder();
                } else {
                    isShowScreenHolder();
                }
                break;
            case R.id.rl_lease_nxydqy:
                if (screenLeaseAreaHolder == null) break;
                if (screenLeaseAreaHolder.mShowed) {
                    isDissScreenHolder();
                } else {
                    isShowScreenHolder();
                }
                break;

            // The open picker is closed before type changes, because isDissScreenHolder picks its
            // holder by type. Run after the change, it would miss the picker of the tab being left
            // and leave it open.
            case R.id.tv_go_sale:
                isDissScreenHolder();
                mGosale.setBackground(getResources().getDrawable(R.drawable.publish_house));
                mGoLease.setBackground(getResources().getDrawable(R.drawable.publish_house_unselect));
                type = "sale";
                mLlSale.setVisibility(View.VISIBLE);
                mLlLease.setVisibility(View.GONE);
                break;
            case R.id.tv_go_lease:
                isDissScreenHolder();
                mGosale.setBackground(getResources().getDrawable(R.drawable.publish_house_unselect));
                mGoLease.setBackground(getResources().getDrawable(R.drawable.publish_house));
                mLlSale.setVisibility(View.GONE);
                mLlLease.setVisibility(View.VISIBLE);
                type = "lease";
                break;

            // Whole lease shows the room-count grid and hides the bedroom row, which fits submit()
            // sending room for "whole".
            case R.id.tv_lease_zz:
                leasecate = "whole";
                mTvLeaseZz.setBackground(getResources().getDrawable(R.drawable.publish_house));
                mTvLeaseHz.setBackground(getResources().getDrawable(R.drawable.publish_house_unselect));
                mTvWantRoom.setVisibility(View.GONE);
                mTvWantArea.setVisibility(View.GONE);
                mTvWantJjs.setVisibility(View.VISIBLE);
                mLlRoom.setVisibility(View.GONE);
                mLlArea.setVisibility(View.GONE);
                mRcLeaseJjs.setVisibility(View.VISIBLE);
                break;
            // Shared lease hides the room grid and shows the master/slave row, which fits submit()
            // sending bedroom for "part".
            case R.id.tv_lease_hz:
                leasecate = "part";
                mTvLeaseZz.setBackground(getResources().getDrawable(R.drawable.publish_house_unselect));
                mTvLeaseHz.setBackground(getResources().getDrawable(R.drawable.publish_house));
                mTvWantRoom.setVisibility(View.VISIBLE);
                mTvWantArea.setVisibility(View.GONE);
                mTvWantJjs.setVisibility(View.GONE);
                mLlRoom.setVisibility(View.VISIBLE);
                mLlArea.setVisibility(View.GONE);
                mRcLeaseJjs.setVisibility(View.GONE);
                break;
            // The two bedroom toggles are exclusive; the highlighted one always matches
            // bedRoomType.
            case R.id.tv_master:
                mTvMaster.setBackground(getResources().getDrawable(R.drawable.publish_house));
                mTvSlave.setBackground(getResources().getDrawable(R.drawable.publish_house_unselect));
                bedRoomType = "master";
                break;
            case R.id.tv_slave:
                bedRoomType = "slave";
                mTvMaster.setBackground(getResources().getDrawable(R.drawable.publish_house_unselect));
                mTvSlave.setBackground(getResources().getDrawable(R.drawable.publish_house));
                break;

            case R.id.tv_submit:
                if (type.equals("sale")) {
                    mSaleList.clear();
                    // Empty checks come before the parseInt calls, so a blank field gives a toast
                    // rather than a parse of an empty string.
                    if ("".equals(mEtSaleZdj.getText().toString().trim())) {
                        ToastUtil.show(this, ToastUtil.WARDING_TOAST, "预算最低价还未填写");
                        return;
                    }
                    if ("".equals(mEtSaleZgj.getText().toString().trim())) {
                        ToastUtil.show(this, ToastUtil.WARDING_TOAST, "预算最高价还未填写");
                        return;
                    }
                    // The minimum must be at least 10 and no higher than the maximum. For example,
                    // min 8 is rejected, min 50 with max 30 is rejected, and min 50 with max 80
                    // passes. The order of these checks decides which toast is shown first.
                    if (Integer.parseInt(mEtSaleZdj.getText().toString().trim())<10) {
                        ToastUtil.show(this, ToastUtil.WARDING_TOAST, getString(R.string.input_price_small));
                        return;
                    }
                    if (Integer.parseInt(mEtSaleZdj.getText().toString().trim()) > Integer.parseInt(mEtSaleZgj.getText().toString().trim())) {
                        ToastUtil.show(this, ToastUtil.WARDING_TOAST, "最低价不能高于最高价");
                        return;
                    }

                } else {
                    // The lease tab repeats the same rules on its own price fields.
                    if ("".equals(mEtLeaseZdj.getText().toString().trim())) {
                        ToastUtil.show(this, ToastUtil.WARDING_TOAST, "预算最低价还未填写");
                        return;
                    }
                    if ("".equals(mEtLeaseZgj.getText().toString().trim())) {
                        ToastUtil.show(this, ToastUtil.WARDING_TOAST, "预算最高价还未填写");
                        return;
                    }
                    if (Integer.parseInt(mEtLeaseZdj.getText().toString().trim())<10) {
                        ToastUtil.show(this, ToastUtil.WARDING_TOAST, getString(R.string.input_price_small));
                        return;
                    }
                    if (Integer.parseInt(mEtLeaseZdj.getText().toString().trim()) > Integer.parseInt(mEtLeaseZgj.getText().toString().trim())) {
                        ToastUtil.show(this, ToastUtil.WARDING_TOAST, "最低价不能高于最高价");
                        return;
                    }

                    if ("office".equals(leasecate)) {
                        if ("".equals(mEtAreaZd.getText().toString().trim())) {
                            ToastUtil.show(this, ToastUtil.WARDING_TOAST, "预算最低面积还未填写");
                            return;
                        }
                        if ("".equals(mEtAreaZg.getText().toString().trim())) {
                            ToastUtil.show(this, ToastUtil.WARDING_TOAST, "预算最高面积还未填写");
                            return;
                        }
                        if (Integer.parseInt(mEtAreaZd.getText().toString().trim())<10) {
                            ToastUtil.show(this, ToastUtil.WARDING_TOAST, getString(R.string.input_area_small));
                            return;
                        }
                        if (Integer.parseInt(mEtAreaZd.getText().toString().trim()) > Integer.parseInt(mEtAreaZg.getText().toString().trim())) {
                            ToastUtil.show(this, ToastUtil.WARDING_TOAST, "最低面积不能高于最高面积");
                            return;
                        }
                    }
                }
                // The map is shared by both tabs and starts with "1" selected, so it is empty only
                // after the user deselects every room. The check applies to the lease tab too,
                // even for "part", where room is not sent.
                if (saleRoomMap.size() == 0) {
                    ToastUtil.show(this, ToastUtil.WARDING_TOAST, "至少选择一个居室");
                    return;
                }
                // 每次提交都重新拼接居室
                mSaleList.clear();
                roomBuffer.setLength(0);
                // Values come out in the HashMap's iteration order, not in the order they were
                // tapped.
                for (Map.Entry entry : saleRoomMap.entrySet()) {
                    mSaleList.add(entry.getValue().toString());
                }
                // Joins the values with commas and puts 居 after each one. For example, "1" and "3"
                // in the map give a string such as 1居,3居, and the option "5+居" contributes 6居
                // because its value is "6".
                for (int i = 0; i < mSaleList.size(); i++) {
                    if (i == 0) {
                        roomBuffer.append(mSaleList.get(i) + "居");
                    } else {
                        roomBuffer.append("," + mSaleList.get(i) + "居");
                    }
                }

                // Runs only after every check above has passed; each failed check returns before
                // reaching this point.
                submit();
                break;

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_house_help;
    }

    @Override
    protected void main() {
        super.main();
        mInflater = LayoutInflater.from(this);
        // Six room options. The last label has value "6", and only the first starts selected.
        mSaleJjsList.add(new JjsBean("1居", "1", true));
        mSaleJjsList.add(new JjsBean("2居", "2", false));
        mSaleJjsList.add(new JjsBean("3居", "3", false));
        mSaleJjsList.add(new JjsBean("4居", "4", false));
        mSaleJjsList.add(new JjsBean("5居", "5", false));
        mSaleJjsList.add(new JjsBean("5+居", "6", false));

        mRcJjs = (RecyclerView) findViewById(R.id.rc_sale_jjs);
        mRcLeaseJjs = (RecyclerView) findViewById(R.id.rc_lease_jjs);
        // Seeds the selection map with the first option, matching its selected flag, so the form
        // starts with one room chosen.
        saleRoomMap.put(mSaleJjsList.get(0).getValue(), mSaleJjsList.get(0).getValue());
        mIvSaleStatus = (ImageView) findViewById(R.id.iv_sale_status);
        mtvSalePositionName = findViewById(R.id.tv_sale_psotionname);
        mEtSaleZdj = findViewById(R.id.et_sale_zdj);
        mEtSaleZgj = findViewById(R.id.et_sale_zgj);
        mEtLeaseZdj = findViewById(R.id.et_lease_zdj);
        scrollView = findViewById(R.id.sv_top);
        mEtLeaseZgj = findViewById(R.id.et_lease_zgj);
        mLlSale = findViewById(R.id.ll_go_sale);
        mLlLease = findViewById(R.id.ll_go_lease);
        mTvWantRoom = findViewById(R.id.tv_want_room);
        mTvWantArea = findViewById(R.id.tv_want_area);
        mTvWantJjs = findViewById(R.id.tv_want_jjs);
        mLlRoom = findViewById(R.id.ll_room);
        mLlArea = findViewById(R.id.ll_area);
        mEtAreaZd = findViewById(R.id.et_area_zd);
        mTvMaster = findViewById(R.id.tv_master);
        mTvSlave = findViewById(R.id.tv_slave);
        mTvMaster.setOnClickListener(this);
        mTvSlave.setOnClickListener(this);
        mEtAreaZg = findViewById(R.id.et_area_zg);
        mIvLeaseStatus = (ImageView) findViewById(R.id.iv_lease_status);
        mTvLeasePositonName = (TextView) findViewById(R.id.tv_lease_psotionname);
        mTvSubmit = (TextView) findViewById(R.id.tv_submit);
        mTvSubmit.setBackgroundColor(getResources().getColor(R.color.yellow));
        findViewById(R.id.rl_sale_nxydqy).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        // Four columns, so the six options take two rows.
        mRcJjs.setLayoutManager(new GridLayoutManager(this, 4));
        mRcLeaseJjs.setLayoutManager(new GridLayoutManager(this, 4));

        jjsAdapter = new JjsAdapter(this, mSaleJjsList);
        mRcJjs.setAdapter(jjsAdapter);
        mRcLeaseJjs.setAdapter(jjsAdapter);
        // The adapter reports taps by position. These callbacks mirror them into saleRoomMap,
        // keyed and valued by the option's value, and the containsKey guards make a repeated add
        // or remove a no-op.
        jjsAdapter.setJjsOnitemClick(new JjsAdapter.jjsOnitemClick() {
            @Override
            public void add(int position) {
                if (!saleRoomMap.containsKey(mSaleJjsList.get(position).getValue())) {
                    saleRoomMap.put(mSaleJjsList.get(position).getValue(), mSaleJjsList.get(position).getValue());
                }
            }

            @Override
            public void remove(int position) {
                if (saleRoomMap.containsKey(mSaleJjsList.get(position).getValue())) {
                    saleRoomMap.remove(mSaleJjsList.get(position).getValue());
                }
            }
        });
        findViewById(R.id.rl_left).setOnClickListener(this);
        mGosale = (TextView) findViewById(R.id.tv_go_sale);
        mGoLease = (TextView) findViewById(R.id.tv_go_lease);
        mTvSaleXf = (TextView) findViewById(R.id.tv_sale_xf);
        mTvSaleEsf = (TextView) findViewById(R.id.tv_sale_esf);
        mTvSaleBx = (TextView) findViewById(R.id.tv_sale_bx);
        findViewById(R.id.tv_sale_xf).setOnClickListener(this);
        findViewById(R.id.tv_sale_esf).setOnClickListener(this);
        findViewById(R.id.tv_sale_bx).setOnClickListener(this);
        mRlSaleAddScreen = (RelativeLayout) findViewById(R.id.rl_sale_screen);
        mRlLeaseAddScreen = (RelativeLayout) findViewById(R.id.rl_lease_screen);
        findViewById(R.id.rl_lease_nxydqy).setOnClickListener(this);

        findViewById(R.id.tv_go_sale).setOnClickListener(this);
        findViewById(R.id.tv_go_lease).setOnClickListener(this);
        mTvLeaseZz = findViewById(R.id.tv_lease_zz);
        mTvLeaseZz.setOnClickListener(this);
        mTvLeaseHz = findViewById(R.id.tv_lease_hz);
        mTvLeaseHz.setOnClickListener(this);
        initData();
    }

    /**
     * Requests the filter config for the city saved in SharedPreferences. The reply is delivered
     * to mHandle as what 1.
     */
    public void initData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("cityId", SharedPreferencesUtil.getInstance().getCityCode());
        OkHttpUtil.doPost(this, HttpUrls.REQUIREMENT_GETCONFIG.getUrl(),
                params, IndexConfigBean.class, mHandle, 1);
    }

    /**
     * Builds one picker per tab from the same config and turns the indices each picker reports
     * into ids and labels from that config. The sale and lease callbacks write separate fields, so
     * the two tabs keep independent locations.
     */
    public void initScreenHolder(final IndexConfigBean.DataBean bean) {

        // With no data, both holders stay null and the picker rows in onClick do nothing.
        if (bean == null) return;
        screenAreaHolder = new ScreenAreaHolder(this, mRlSaleAddScreen, bean);
        if (screenAreaHolder != null)
            screenAreaHolder.setOnInterfaceIndex(new ScreenAreaHolder.onInterfaceIndex() {
                @Override
                public void returnData(int areaType, int itemIndex, int childIndex, int lineIndex, int stationIndex, int distanceIndex) {
                    mAreaType = areaType;
                    if (areaType == 0) {
                        regionId = bean.getRegions().get(itemIndex).getRegionId();
                        // If the region has no blocks, blockId falls back to "0"; otherwise
                        // childIndex picks the block.
                        if (bean.getRegions().get(itemIndex).getBlocks().size() > 0) {
                            blockId = bean.getRegions().get(itemIndex).getBlocks().get(childIndex).getBlockId();
                        } else {
                            blockId = "0";
                        }
                        // Region index 0 shows the R.string.bx label. Any other region shows its
                        // name, followed by the block name when it has blocks.
                        if (itemIndex == 0) {
                            mtvSalePositionName.setText(R.string.bx);
                        } else {
                            if (bean.getRegions().get(itemIndex).getBlocks().size() == 0) {
                                mtvSalePositionName.setText(bean.getRegions().get(itemIndex).getRegionName());
                            } else
                                mtvSalePositionName.setText(bean.getRegions().get(itemIndex).getRegionName() + bean.getRegions().get(itemIndex).getBlocks().get(childIndex).getBlockName());

                        }

                    } else if (areaType == 1) {
                        // Line index 0 resets lat, lng and stationId to "0" and shows R.string.bx.
                        // Any other line takes the chosen station's coordinates and id and shows
                        // the line name plus the station name.
                        if (lineIndex != 0) {
                            lat = String.valueOf(bean.getMetroLines().get(lineIndex).getStations().get(stationIndex).getLat());
                            lng = String.valueOf(bean.getMetroLines().get(lineIndex).getStations().get(stationIndex).getLng());
                            stationId = String.valueOf(bean.getMetroLines().get(lineIndex).getStations().get(stationIndex).getStationId());
                        } else {
                            lat = "0";
                            lng = "0";
                            stationId = "0";
                        }
                        if (lineIndex > 0) {
                            mtvSalePositionName.setText(bean.getMetroLines().get(lineIndex).getLineName() + bean.getMetroLines().get(lineIndex).getStations().get(stationIndex).getStationName());
                        } else
                            mtvSalePositionName.setText(R.string.bx);
                    } else if (areaType == 2) {
                        // Index 0 shows the R.string.bx label, but distance is still read from
                        // entry 0's value, so index 0 also sends a value from the list.
                        if (distanceIndex == 0) {
                            mtvSalePositionName.setText(R.string.bx);
                        } else
                            mtvSalePositionName.setText(bean.getDistances().get(distanceIndex).getText());

                        distance = bean.getDistances().get(distanceIndex).getValue();
                    }
                    // Every pick closes the picker, which also turns its arrow icon back.
                    isDissScreenHolder();
                }
            });
        // Same mapping as the sale picker, but it writes the lease fields and the lease position
        // label.
        screenLeaseAreaHolder = new ScreenAreaHolder(this, mRlLeaseAddScreen, bean);
        if (screenLeaseAreaHolder != null)
            screenLeaseAreaHolder.setOnInterfaceIndex(new ScreenAreaHolder.onInterfaceIndex() {
                @Override
                public void returnData(int areaType, int itemIndex, int childIndex, int lineIndex, int stationIndex, int distanceIndex) {

                    learAreaType = areaType;
                    if (areaType == 0) {
                        leaseregionId = bean.getRegions().get(itemIndex).getRegionId();
                        if (bean.getRegions().get(itemIndex).getBlocks().size() > 0) {
                            leaseblockId = bean.getRegions().get(itemIndex).getBlocks().get(childIndex).getBlockId();
                        } else {
                            leaseblockId = "0";
                        }
                        if (itemIndex == 0) {
                            mTvLeasePositonName.setText(R.string.bx);
                        } else {
                            if (bean.getRegions().get(itemIndex).getBlocks().size() == 0) {
                                mTvLeasePositonName.setText(bean.getRegions().get(itemIndex).getRegionName());
                            } else
                                mTvLeasePositonName.setText(bean.getRegions().get(itemIndex).getRegionName() + bean.getRegions().get(itemIndex).getBlocks().get(childIndex).getBlockName());

                        }

                    }else if (areaType == 1) {
                        if (lineIndex != 0) {
                            leaselat = String.valueOf(bean.getMetroLines().get(lineIndex).getStations().get(stationIndex).getLat());
                            leaselng = String.valueOf(bean.getMetroLines().get(lineIndex).getStations().get(stationIndex).getLng());
                            leasestationId = String.valueOf(bean.getMetroLines().get(lineIndex).getStations().get(stationIndex).getStationId());
                        } else {
                            leaselat = "0";
                            leaselng = "0";
                            leasestationId = "0";
                        }
                        if (lineIndex > 0) {
                            mTvLeasePositonName.setText(bean.getMetroLines().get(lineIndex).getLineName() + bean.getMetroLines().get(lineIndex).getStations().get(stationIndex).getStationName());
                        } else
                            mTvLeasePositonName.setText(R.string.bx);
                    } else if (areaType == 2) {
                        if (distanceIndex == 0) {
                            mTvLeasePositonName.setText(R.string.bx);
                        } else
                            mTvLeasePositonName.setText(bean.getDistances().get(distanceIndex).getText());

                        leasedistance = bean.getDistances().get(distanceIndex).getValue();
                    }
                    isDissScreenHolder();
                }
            });
    }

    /**
     * Shows the current tab's picker, turns its arrow icon up, and scrolls the page to the bottom.
     * It has no null check of its own and relies on the onClick guard; the mShowed check keeps a
     * second call from adding the holder twice.
     */
    public void isShowScreenHolder() {
        if (type.equals("sale")) {
            if (!screenAreaHolder.mShowed) {
                screenAreaHolder.addToParent();
                screenAreaHolder.show();
                mIvSaleStatus.setBackground(getResources().getDrawable(R.mipmap.index_sjx_up));
                // The scroll is posted instead of run inline, so it happens after this click has
                // been handled and the holder has been added.
                mHandle.post(new Runnable() {
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);//滚动到底部
                    }
                });

            }
        } else {
            if (!screenLeaseAreaHolder.mShowed) {
                screenLeaseAreaHolder.addToParent();
                screenLeaseAreaHolder.show();
                mIvLeaseStatus.setBackground(getResources().getDrawable(R.mipmap.index_sjx_up));
                mHandle.post(new Runnable() {
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);//滚动到底部
                    }
                });
            }
        }


    }

    /**
     * Hides only the current tab's picker. The null and mShowed checks let tab switches and picker
     * callbacks call it when nothing is open.
     */
    public void isDissScreenHolder() {
        if (type.equals("sale")) {
            if (screenAreaHolder != null && screenAreaHolder.mShowed) {
                mIvSaleStatus.setBackground(getResources().getDrawable(R.mipmap.index_sjx_down));
                screenAreaHolder.removeParent();
                screenAreaHolder.hide();
            }
        } else {
            if (screenLeaseAreaHolder != null && screenLeaseAreaHolder.mShowed) {
                mIvLeaseStatus.setBackground(getResources().getDrawable(R.mipmap.index_sjx_down));
                screenLeaseAreaHolder.removeParent();
                screenLeaseAreaHolder.hide();
            }
        }
    }


    /**
     * Selected room values shared by both tabs, each stored as both key and value. It starts with
     * "1" from main().
     */
    private HashMap<String, String> saleRoomMap = new HashMap<>();
    /**
     * Rebuilt from saleRoomMap on each submit and sent as room.
     */
    StringBuffer roomBuffer = new StringBuffer();

    /**
     * Scratch list used only while joining the room string.
     */
    List<String> mSaleList = new ArrayList<>();


    /**
     * Location keys depend on the area mode. Region sends regionId and blockId. Metro sends lat,
     * lng and stationId. Distance sends the distance with the device position stored in
     * SharedPreferences.
     */
    public void submit() {
        // cityId and type are always sent. Sale also sends its label, price range, joined rooms
        // and cate.
        HashMap<String, String> params = new HashMap<>();
        params.put("cityId", SharedPreferencesUtil.getInstance().getCityCode());
        params.put("type", type);
        if (type.equals("sale")) {
            params.put("positionName", mtvSalePositionName.getText().toString());
            params.put("minPrice", mEtSaleZdj.getText().toString().trim());
            params.put("maxPrice", mEtSaleZgj.getText().toString().trim());
            params.put("room", roomBuffer.toString());
            params.put("cate", cate);
            // Only one of these three key groups is sent, chosen by the last area mode picked.
            // Before any pick the mode is 0, so regionId and blockId go out as "0".
            if (mAreaType == 0) {
                params.put("regionId", regionId);
                params.put("blockId", blockId);
            }
            if (mAreaType == 1) {
                params.put("lat", lat);
                params.put("lng", lng);
                params.put("stationId", stationId);
            }
            if (mAreaType == 2) {
                params.put("distance", distance);
                // Distance mode sends the device coordinates stored in SharedPreferences, not a
                // station's lat and lng.
                params.put("lat", SharedPreferencesUtil.getInstance().getLat());
                params.put("lng", SharedPreferencesUtil.getInstance().getLng());
            }
        } else {
            params.put("positionName", mTvLeasePositonName.getText().toString());
            params.put("minPrice", mEtLeaseZdj.getText().toString().trim());
            params.put("maxPrice", mEtLeaseZgj.getText().toString().trim());
            params.put("cate", leasecate);
            // "whole" reuses the joined room string and "part" sends bedRoomType instead; any
            // other category would send the area range.
            if ("whole".equals(leasecate)) {
                params.put("room", roomBuffer.toString());
            } else if ("part".equals(leasecate)) {
                params.put("bedroom", bedRoomType);
            } else {
                params.put("minArea", mEtAreaZd.getText().toString().trim());
                params.put("maxArea", mEtAreaZg.getText().toString().trim());
            }
            if (learAreaType == 0) {
                params.put("regionId", leaseregionId);
                params.put("blockId", leaseblockId);
            }
            if (learAreaType == 1) {
                params.put("lat", leaselat);
                params.put("lng", leaselng);
                params.put("stationId", leasestationId);
            }
            if (learAreaType == 2) {
                params.put("distance", leasedistance);
                params.put("lat", SharedPreferencesUtil.getInstance().getLat());
                params.put("lng", SharedPreferencesUtil.getInstance().getLng());
            }

        }

        // The reply is delivered to mHandle as what 2, which opens RecommendHouseActivity on
        // success.
        OkHttpUtil.doPost(this, HttpUrls.REQUIREMENT_PUBLIST.getUrl(),
                params, HouseFindBean.class, mHandle, 2);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
