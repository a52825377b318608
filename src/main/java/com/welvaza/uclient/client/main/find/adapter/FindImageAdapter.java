/*
 * Shows a list of image URL strings as cells, loading each one into its ImageView through
 * ImgLoader. FindContentAdapter creates one of these per bind with at most three URLs.
 */
package com.welvaza.uclient.client.main.find.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvaza.uclient.R;
import com.welvaza.uclient.glide.ImgLoader;
import com.welvaza.uclient.util.RoundRectLayout;

import java.util.List;

public class FindImageAdapter extends RecyclerView.Adapter<FindImageAdapter.ViewHodler> {
    private Context context;
    private List<String> mList;
    private LayoutInflater inflater;
    /**
     * Keeps the given list by reference, which may be a subList view of the caller's split result.
     */
    public FindImageAdapter(Context context, List<String> mList) {
        this.context = context;
        this.mList = mList;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<String> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new ViewHodler(inflater.inflate(R.layout.find_adapter_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler hodler, int position) {
        ImgLoader.display(mList.get(position), hodler.mBg);
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHodler extends RecyclerView.ViewHolder {
        private ImageView mBg;
        private RoundRectLayout mRrlayout;

        public ViewHodler(View view) {
            super(view);
            mBg = view.findViewById(R.id.iv_img);
            mRrlayout=view.findViewById(R.id.rr_layout);
            // The corner radius is applied once, when the cell is created, so every recycled cell
            // keeps it.
            mRrlayout.setCornerRadius(10);
        }
    }
}
