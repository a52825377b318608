/*
 * A multi-select picker of names that allows at most two entries to be selected at once. Selection
 * state lives in each JjsBean's select flag. On a tap, the adapter tells the host through
 * jjsOnitemClick remove or add, flips the flag, and then redraws every row. Tapping a selected row
 * deselects it. Tapping an unselected row selects it only when fewer than two are already
 * selected; otherwise a toast shows the max_value_two message and nothing changes.
 */
package com.welvaza.uclient.client.main.index.adpter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvaza.uclient.R;
import com.welvaza.uclient.client.main.index.bean.JjsBean;
import com.welvaza.uclient.util.ToastUtil;

import java.util.ArrayList;

/**
 * Description  : 经纪人选业务员
 */
public class JjsAdapter extends RecyclerView.Adapter<JjsAdapter.ViewHodler>{

    private Context context;

    private LayoutInflater inflater;

    /**
     * The caller's list is kept by reference, so the select flags set here are visible to the
     * caller as well.
     */
    private ArrayList<JjsBean> mList;

    private JjsAdapter.jjsOnitemClick jjsOnitemClick;

    public JjsAdapter.jjsOnitemClick getJjsOnitemClick() {
        return jjsOnitemClick;
    }

    public void setJjsOnitemClick(JjsAdapter.jjsOnitemClick jjsOnitemClick) {
        this.jjsOnitemClick = jjsOnitemClick;
    }

    public JjsAdapter(Activity context, ArrayList<JjsBean> mList) {
        this.context = context;
        this.mList = mList;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new JjsAdapter.ViewHodler(inflater.inflate(R.layout.jjs_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler hodler, int position) {
        hodler.mTvJjs.setText(mList.get(position).getName());
        // The background follows the select flag: publish_house when selected,
        // publish_house_unselect otherwise. Both branches are set, so recycled rows are corrected.
        if(mList.get(position).isSelect()){
            hodler.mTvJjs.setBackground(context.getResources().getDrawable(R.drawable.publish_house));
        }else{
            hodler.mTvJjs.setBackground(context.getResources().getDrawable(R.drawable.publish_house_unselect));
        }
        hodler.mTvJjs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts the entries that are currently selected, across the whole list.
                int value=0;
                if(mList.get(position).isSelect()){
                    // On the deselect path, the host is told to remove before the flag is cleared
                    // and all rows are redrawn. The listener must be set before a tap.
                    jjsOnitemClick.remove(position);
                    mList.get(position).setSelect(!mList.get(position).isSelect());
                    notifyDataSetChanged();
                }else{
                    for (int i = 0; i < mList.size(); i++) {
                        if(mList.get(i).isSelect()){
                            value=value+1;
                        }
                    }
                    // With entries 1 and 4 selected, value is 2, so a tap on entry 3 is refused.
                    // With only one selected, value is 1, so the tap goes through and leaves two
                    // selected.
                    if(value<2){
                        // The host is told to add before the flag is set, and the redraw then
                        // shows the new background.
                        jjsOnitemClick.add(position);
                        mList.get(position).setSelect(!mList.get(position).isSelect());
                        notifyDataSetChanged();
                    }else {
                        ToastUtil.show(context,ToastUtil.NORMAL_TOAST_WITHOUTICON,context.getString(R.string.max_value_two));
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    class ViewHodler extends RecyclerView.ViewHolder{

        private TextView mTvJjs;

        public ViewHodler(View itemView) {
            super(itemView);
            mTvJjs = itemView.findViewById(R.id.tv_jjs);
        }
    }

    /**
     * Host callbacks that receive the bind-time position. remove is called when a selected entry
     * is tapped. add is called only when an unselected entry is accepted under the two-entry cap.
     */
    public interface jjsOnitemClick{
        void remove(int position);

        void add(int position);
    }

}
