/*
 * RecyclerView adapter that fills rows from the notice message item layout. The row count is fixed
 * at 13, and binding leaves each row exactly as inflated.
 */
package com.welvaza.uclient.client.main.message.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvaza.uclient.R;

import java.util.List;

/**
 * 通知消息
 */

public class NoticeMessageAdapter extends RecyclerView.Adapter<NoticeMessageAdapter
        .ViewHodler> {
    private Context context;
    private List<String> mList;
    private LayoutInflater inflater;

    public NoticeMessageAdapter(Context context, List<String> mList) {
        this.context = context;
        this.mList = mList;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The parent is passed so the row gets RecyclerView layout params, and attachToRoot is
        // false because RecyclerView attaches rows itself.
        return new ViewHodler(inflater.inflate(R.layout.notice_message_adapter_item,
                parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler hodler, int position) {
    }

    @Override
    public int getItemCount() {
        return 13;
    }

    class ViewHodler extends RecyclerView.ViewHolder {
        public ViewHodler(View itemView) {
            super(itemView);
        }
    }
}
