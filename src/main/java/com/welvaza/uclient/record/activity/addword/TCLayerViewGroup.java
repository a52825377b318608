package com.welvaza.uclient.record.activity.addword;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the subtitle views over the video, in the order they were added, and keeps one of them
 * selected: a newly added view, or the one the user last touched.
 */
public class TCLayerViewGroup extends FrameLayout {
    public List<TCLayerOperationView> mChilds = new ArrayList<>();
    private TCLayerOperationView mSelected;
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onLayerOperationViewItemClick(TCLayerOperationView view, int lastSelectedPos, int currentSelectedPos);
    }

    public TCLayerViewGroup(Context context) {
        super(context);
    }

    public TCLayerViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void addOperationView(TCLayerOperationView view) {
        mChilds.add(view);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        select(view);
    }

    public void removeOperationView(TCLayerOperationView view) {
        mChilds.remove(view);
        removeView(view);
        if (mSelected == view) {
            mSelected = null;
        }
    }

    public TCLayerOperationView getOperationView(int index) {
        return (TCLayerOperationView) getChildAt(index);
    }

    /**
     * @return the selected view's index, -1 when none is selected
     */
    public int getSelectedViewIndex() {
        return mSelected == null ? -1 : indexOfChild(mSelected);
    }

    public TCLayerOperationView getSelectedLayerOperationView() {
        return mSelected;
    }

    /**
     * A child reports a touch on it: it becomes the selected view and the listener is told.
     */
    void selectOperationView(TCLayerOperationView view) {
        int last = getSelectedViewIndex();
        select(view);
        if (mListener != null) {
            mListener.onLayerOperationViewItemClick(view, last, indexOfChild(view));
        }
    }

    private void select(TCLayerOperationView view) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(getChildAt(i) == view);
        }
        mSelected = view;
    }
}
