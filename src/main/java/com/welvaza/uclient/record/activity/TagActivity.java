/*
 * Lets the user toggle tags in a three-column grid and returns the selected ones. The caller uses
 * forward to pass a serializable tag list under "tags" and start the screen for a result. Tapping
 * a tag flips its status. Confirm keeps only the tags whose status is true, appends a fixed
 * "#添加标签" entry, and returns the list under the same key with RESULT_OK.
 */
package com.welvaza.uclient.record.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welvaza.uclient.R;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.record.adapter.HouseTagAdapter;
import com.welvaza.uclient.record.bean.ChooseTagBean;
import com.welvaza.uclient.util.StatusBarUtil;

import java.io.Serializable;
import java.util.List;

public class TagActivity extends BaseActivity {

    private HouseTagAdapter houseTagAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_tag;
    }

    @Override
    public void main() {
        //状态栏
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);

        //返回
        findViewById(R.id.rl_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //标题
        ((TextView) findViewById(R.id.tv_title)).setText("添加标签");

        //确定
        findViewById(R.id.iv_true).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks from the end so removing an item never shifts one still to be checked.
                List<ChooseTagBean> datas = houseTagAdapter.getData();

                for (int i = datas.size() - 1; i >= 0; i--) {
                    if (!datas.get(i).isStatus()) {
                        datas.remove(i);
                    }
                }

                // The fixed entry is always added last and marked true, so the returned list ends
                // with it.
                datas.add(new ChooseTagBean("#添加标签", true));

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("tags", (Serializable) datas);
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        //标签列表
        RecyclerView rvTags = findViewById(R.id.rv_tags);
        rvTags.setLayoutManager(new GridLayoutManager(this, 3));
        houseTagAdapter = new HouseTagAdapter(R.layout.item_tag);
        rvTags.setAdapter(houseTagAdapter);

        // Needs the "tags" extra from forward; without extras getExtras returns null and this line
        // throws.
        houseTagAdapter.setNewData((List<ChooseTagBean>) getIntent().getExtras().getSerializable("tags"));

        //标签点击
        houseTagAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ChooseTagBean chooseTagBean = (ChooseTagBean) adapter.getData().get(position);
                // Flips only this tag's status and redraws that one cell.
                chooseTagBean.setStatus(!chooseTagBean.isStatus());
                houseTagAdapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * The list cast to Serializable must be of a serializable class, such as ArrayList, or the
     * cast fails at run time.
     */
    public static void forward(Activity context, List<ChooseTagBean> tagBeans, int requestCode) {
        Intent intent = new Intent(context, TagActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("tags", (Serializable) tagBeans);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, requestCode);
    }
}
