/*
 * Shows one house listing in a centered dialog sized to 80% of the host Activity's display width,
 * filling name, room layout, area, price with a unit chosen by listing type, and a cover image.
 * The caller supplies the layout and an array of view ids, and each of those views gets this
 * dialog as its click listener. A click first dismisses the dialog, then passes the dialog and the
 * clicked view to the listener, which must be registered before the dialog is shown.
 */
package com.welvaza.uclient.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvaza.uclient.R;
import com.welvaza.uclient.client.main.index.bean.VideoBean;
import com.welvaza.uclient.glide.ImgLoader;

import java.util.List;

public class IdentifityDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private int layoutResID;  //布局文件id
    private int[] listenedItem; //监听的控件id
    private VideoBean.DataBean.ListBean listBean;
    private OnCenterItemClickListener listener;

    /**
     * The context must be an Activity, because onCreate casts it to read the display size.
     */
    public IdentifityDialog(Context context, int resLayout, int[] listenedItem, VideoBean.DataBean.ListBean listBean) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.layoutResID = resLayout;
        this.listenedItem = listenedItem;
        this.listBean = listBean;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Multiplying before dividing keeps integer precision, e.g. a 1080-pixel display gives
        // 1080*8 = 8640, then 8640/10 = 864 pixels.
        lp.width = (display.getWidth() * 8) / 10;
        this.getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(true);
        getWindow().setGravity(Gravity.CENTER);
        // The layout must contain every id looked up below, since the findViewById results are
        // used without null checks.
        setContentView(layoutResID);

        //初始化控件数据初始化
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(listBean.getHouseName() + listBean.getHouseNumber());
        TextView tv_room_type = (TextView) findViewById(R.id.tv_room_type);
        // For example, 3 rooms, 2 halls and 1 bath give "3室2厅1卫".
        tv_room_type.setText(listBean.getRoom() + "室" + listBean.getRoomHalls() + "厅" + listBean.getRoomBath() + "卫");
        TextView tv_room_area = (TextView) findViewById(R.id.tv_room_area);
        tv_room_area.setText(listBean.getArea() + "m\u00B2");
        TextView tv_room_price = (TextView) findViewById(R.id.tv_room_price);
        tv_room_price.setText(listBean.getPrice());
        TextView tv_unit_price = (TextView) findViewById(R.id.tv_unit_price);
        // Type "sale" shows the price in 万, and any other type shows 元/月 as a monthly rent.
        tv_unit_price.setText(listBean.getType().equals("sale") ? "万" : "元/月");

        ImgLoader.displayRadius3(listBean.getCoverUrl(), (ImageView) findViewById(R.id.iv_house_img));

        // Each id must exist in the inflated layout, or setting the listener throws.
        for (int i : listenedItem) {
            findViewById(i).setOnClickListener(this);
        }
    }

    public void setOnCenterItemClickListener(OnCenterItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the callback means the listener always receives an already-dismissed
        // dialog.
        this.dismiss();
        listener.OnCenterItemClick(this, v);
    }

    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, @Nullable Menu menu, int deviceId) {
    }

    public interface OnCenterItemClickListener {
        void OnCenterItemClick(IdentifityDialog dialog, View view);
    }

}
