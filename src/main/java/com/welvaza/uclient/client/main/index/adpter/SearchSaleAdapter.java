/*
 * Binds a list of video listing items into RecyclerView rows built from the search_sale_item
 * layout. Each row shows a name and a thumbnail, plus room layout and price when the item is a
 * house video. A click on a row is passed to the registered AdapterItemOnclik with the row
 * position and the page number last given to setPage. The class also holds a one-decimal rounding
 * helper and a blocking bitmap download, which a background-thread loader hands back to the UI
 * thread through a Handler.
 */
package com.welvaza.uclient.client.main.index.adpter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaza.uclient.R;
import com.welvaza.uclient.client.main.index.bean.VideoBean;
import com.welvaza.uclient.client.main.index.inter.AdapterItemOnclik;
import com.welvaza.uclient.glide.ImgLoader;
import com.welvaza.uclient.util.RoundRectLayout;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;

public class SearchSaleAdapter extends RecyclerView.Adapter<SearchSaleAdapter.ViewHodler> {

    /**
     * Held by reference from the constructor, so items the caller adds to this list appear here
     * once the adapter is notified; getItemCount reads its size on every call.
     */
    private ArrayList<VideoBean.DataBean.ListBean> mList;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Must be set before any row is clicked, because the click handler calls it with no null
     * check.
     */
    private AdapterItemOnclik saleAdapterItemOnclik;
    /**
     * Sent back unchanged with every click so the listener knows which page the row came from; it
     * stays 0 until setPage is called.
     */
    private int mPage = 0;

    public SearchSaleAdapter(Activity context, ArrayList<VideoBean.DataBean.ListBean> mList) {
        this.context = context;
        this.mList = mList;
        this.inflater = LayoutInflater.from(context);
    }

    public void setSaleAdapterItemOnclik(AdapterItemOnclik saleAdapterItemOnclik) {
        this.saleAdapterItemOnclik = saleAdapterItemOnclik;
    }

    public void setPage(int page) {
        this.mPage = page;
    }


    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while passing the
        // parent still lets the XML layout params apply.
        return new ViewHodler(inflater.inflate(R.layout.search_sale_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler holder, final int position) {
        if (mList.get(position).getHouseName() == null && "".equals(mList.get(position).getHouseName())) {
            holder.houseName.setText("");
        } else {
            holder.houseName.setText(mList.get(position).getHouseName());
        }
        // getVideoType must not be null here. Holders are recycled, so both branches set
        // visibility explicitly and a reused row never keeps the previous item's area and price.
        if (mList.get(position).getVideoType().equals("housevideo")) {
            holder.mAear.setVisibility(View.VISIBLE);
            holder.mPrice.setVisibility(View.VISIBLE);
            // Example: room 3, halls 2, bath 1, area 89 gives "3室2厅1卫 | 89㎡".
            holder.mAear.setText(mList.get(position).getRoom() + "室" + mList.get(position).getRoomHalls()
                    + "厅" + mList.get(position).getRoomBath() + "卫 | " + mList.get(position).getArea() + "㎡");
            // Price gets the 万 suffix as it is, so 120 is shown as "120万".
            holder.mPrice.setText(mList.get(position).getPrice() + "万");
        } else {
            holder.mAear.setVisibility(View.GONE);
            holder.mPrice.setVisibility(View.GONE);
        }
        ImgLoader.display(mList.get(position).getThumbImage(), holder.mIvBg);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time, which is why the parameter is final.
                saleAdapterItemOnclik.onItemClick(position, mPage);
            }
        });
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHodler extends RecyclerView.ViewHolder {
        private ImageView mIvBg;
        private TextView houseName;
        private TextView mAear;
        private TextView mPrice;
        private LinearLayout mLlSale;
        private LinearLayout mLlPrice;
        private RoundRectLayout roundRectLayout;

        public ViewHodler(View itemView) {
            super(itemView);
            mIvBg = itemView.findViewById(R.id.iv_bg);
            houseName = itemView.findViewById(R.id.tv_address);
            mAear = itemView.findViewById(R.id.tv_area);
            mPrice = itemView.findViewById(R.id.tv_price);
            roundRectLayout = itemView.findViewById(R.id.rl_round);
            roundRectLayout.setRoundMode(1);
        }
    }

    /**
     * 保留一位小数
     */
    public double returnOne(double x) {
        BigDecimal d = new BigDecimal(x);
        // Rounding mode 4 is BigDecimal.ROUND_HALF_UP. Example: 2.25 is exact in binary, so it
        // becomes 2.3. Values whose binary form sits just below a half round down instead, because
        // the exact double is passed in.
        return d.setScale(1, 4).doubleValue();
    }

    //图片下载
    public Bitmap getLocalOrNetBitmap(String url) {
        // This default bitmap is what the method returns when url is null or the read throws an
        // IOException.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_default);//加载用于默认的图片
        InputStream in = null;
        try {
            if (url != null) {
                in = new BufferedInputStream(new URL(url).openStream(), 2 * 1024);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                BufferedOutputStream outStream = new BufferedOutputStream(out, 2 * 1024);
                byte[] buffer = new byte[1024];
                int len = 0;
                // Copies 1 KB at a time until read returns -1 at the end of the stream.
                while ((len = in.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                }
                // Flush pushes the buffered bytes into the ByteArrayOutputStream; without it up to
                // 2 KB at the end of the image would be lost before toByteArray.
                outStream.flush();
                byte[] zean = out.toByteArray();
                // decodeByteArray returns null if the bytes are not a decodable image, so the
                // caller may receive null rather than the default bitmap.
                bitmap = BitmapFactory.decodeByteArray(zean, 0, zean.length);

            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    private void asyncloadImage(final ImageView imageView, final String uri) {
        // The no-argument Handler binds to the Looper of the calling thread, so this method must
        // be called from a thread that has one, normally the UI thread, where handleMessage then
        // runs.
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what 1 is the tag the worker thread puts on its result message.
                if (msg.what == 1) {
                    Bitmap bitmap = (Bitmap) msg.obj;
                    if (imageView != null && uri != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }
        };

        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    if (uri != null) {
                        Bitmap bitmap = getLocalOrNetBitmap(uri);
                        //发送一个消息给Handler
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = bitmap;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Starts a new thread on every call; nothing cancels it if the view is reused before the
        // image arrives.
        new Thread(runnable).start();
    }

}
