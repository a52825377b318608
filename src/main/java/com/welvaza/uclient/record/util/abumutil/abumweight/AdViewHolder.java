/*
 * Holds a RecyclerView row whose layout contains the ad_frame_easy_photos FrameLayout; the frame
 * is looked up once here so binding code can fill it directly.
 */
package com.welvaza.uclient.record.util.abumutil.abumweight;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.welvaza.uclient.R;

public class AdViewHolder extends RecyclerView.ViewHolder {
    public FrameLayout adFrame;

    public AdViewHolder(View itemView) {
        super(itemView);
        adFrame = itemView.findViewById(R.id.ad_frame_easy_photos);
    }
}
