/*
 * Turns a flat city list into RecyclerView rows: an optional hot-city row, then one row per city
 * sorted by initial letter. mRows and mLetters are parallel lists filled once in the constructor,
 * with "" as the hot row's letter. Binding, section headers and getPositionForSection all read
 * these lists by position. letterOf finds each letter by checking a small override table, then
 * ASCII, then the first pinyin reading. The click listener can be set after construction, because
 * it is read only at bind and click time.
 */
package com.welvaza.uclient.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvaza.uclient.R;
import com.welvaza.uclient.bean.CityBean;
import com.welvaza.uclient.client.main.index.entity.Contact;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * City list grouped by the first letter of each name's pinyin (A..Z, then # for the rest), with a
 * letter header over each group. Above it, a grid of the first HOT_COUNT cities in the order
 * given (the hot cities).
 */
public class CityRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnCityClickListener {
        void onCityClick(CityBean.DataBean dataBean);
    }

    private static final int TYPE_HOT = 0;
    private static final int TYPE_CITY = 1;
    private static final int HOT_COUNT = 6;
    // First characters that a city name reads differently from their most common reading.
    private static final String PLACE_NAME_INITIALS = "重C长C厦X蚌B六L单S朝C";

    private final Context mContext;
    /**
     * Parallel to mLetters: mLetters.get(i) is the section letter of row i, so both lists must
     * always stay the same length.
     */
    private final List<Contact> mRows = new ArrayList<>();
    private final List<String> mLetters = new ArrayList<>();
    private final List<CityBean.DataBean> mHotCities = new ArrayList<>();
    private OnCityClickListener mListener;

    public CityRecyclerAdapter(Context context, List<CityBean.DataBean> cities) {
        mContext = context;
        // Works on a copy, so sorting never reorders the caller's list; a null input gives no rows
        // at all.
        List<CityBean.DataBean> sorted = new ArrayList<>();
        if (cities != null) {
            sorted.addAll(cities);
        }
        // Taken before sorting, so the hot cities are the first HOT_COUNT in the caller's order.
        // With 4 cities all 4 are hot, and with none the hot row is left out.
        mHotCities.addAll(sorted.subList(0, Math.min(HOT_COUNT, sorted.size())));
        if (!mHotCities.isEmpty()) {
            mRows.add(new Contact(null, TYPE_HOT));
            mLetters.add("");
        }
        // IdentityHashMap keys by reference, whatever equals the bean defines. letterOf runs once
        // per city instead of on every comparison.
        final Map<CityBean.DataBean, String> letters = new IdentityHashMap<>();
        for (CityBean.DataBean city : sorted) {
            letters.put(city, letterOf(city.getCityName()));
        }
        // Stable sort: cities keep the given order within a letter; "#" sorts after "Z".
        Collections.sort(sorted, (a, b) -> sortKey(letters.get(a)).compareTo(sortKey(letters.get(b))));
        for (CityBean.DataBean city : sorted) {
            mRows.add(new Contact(city, TYPE_CITY));
            mLetters.add(letters.get(city));
        }
    }

    public void setOnCityClickListener(OnCityClickListener listener) {
        mListener = listener;
    }

    /**
     * Position of the first city under letter, or -1 when none.
     */
    public int getPositionForSection(String letter) {
        // Skips the hot row, whose letter is "", so asking for "" returns -1. The first match is
        // the section start because the sort keeps each letter's rows together.
        for (int i = 0; i < mRows.size(); i++) {
            if (mRows.get(i).getmType() == TYPE_CITY && mLetters.get(i).equals(letter)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns one uppercase letter A..Z or "#". A null or empty name gives "#"; otherwise the
     * override table is checked first, then ASCII, then pinyin. Examples: "长沙" hits the table as
     * C, "beijing" gives B, and "9" gives "#".
     */
    static String letterOf(String name) {
        if (TextUtils.isEmpty(name)) {
            return "#";
        }
        char c = name.charAt(0);
        int i = PLACE_NAME_INITIALS.indexOf(c);
        // i + 1 always lies inside the table, because the table has an even length and i is even.
        if (i >= 0 && i % 2 == 0) {
            return String.valueOf(PLACE_NAME_INITIALS.charAt(i + 1));
        }
        if (c < 128) {
            char upper = Character.toUpperCase(c);
            return upper >= 'A' && upper <= 'Z' ? String.valueOf(upper) : "#";
        }
        // pinyin4j returns null for a character with no reading; a character with several readings
        // gives several entries, and only the first one is used.
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
        if (pinyin == null || pinyin.length == 0 || pinyin[0].isEmpty()) {
            return "#";
        }
        return String.valueOf(Character.toUpperCase(pinyin[0].charAt(0)));
    }

    /**
     * Maps "#" to "{", which comes right after 'z' in ASCII, so it compares above every uppercase
     * letter: "{" (123) is greater than "Z" (90).
     */
    private static String sortKey(String letter) {
        return "#".equals(letter) ? "{" : letter;
    }

    @Override
    public int getItemViewType(int position) {
        return mRows.get(position).getmType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == TYPE_HOT) {
            return new HotHolder(inflater.inflate(R.layout.item_city_hot, parent, false));
        }
        return new CityHolder(inflater.inflate(R.layout.item_city_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HotHolder) {
            RecyclerView grid = ((HotHolder) holder).mRvHotCity;
            // Built at bind time so the grid uses the listener set after the adapter.
            grid.setAdapter(new HotCityAdapter(mContext, mHotCities, mListener));
            return;
        }
        CityHolder cityHolder = (CityHolder) holder;
        final CityBean.DataBean city = mRows.get(position).getmDataBean();
        String letter = mLetters.get(position);
        // Shows the header only when this row's letter differs from the row above. Visibility is
        // set both ways because holders are reused. Example: letters "", A, A, B give headers at
        // positions 1 and 3.
        boolean firstOfLetter = position == 0 || !letter.equals(mLetters.get(position - 1));
        cityHolder.mTvLetter.setVisibility(firstOfLetter ? View.VISIBLE : View.GONE);
        cityHolder.mTvLetter.setText(letter);
        cityHolder.mTvCityName.setText(city.getCityName());
        // The lambda captures this row's city, so a reused holder gets a fresh listener on each
        // bind; with no listener set, clicks do nothing.
        cityHolder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onCityClick(city);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mRows.size();
    }

    class HotHolder extends RecyclerView.ViewHolder {
        RecyclerView mRvHotCity;

        HotHolder(View itemView) {
            super(itemView);
            mRvHotCity = itemView.findViewById(R.id.rv_hot_city);
            // Lays out the hot cities three to a row.
            mRvHotCity.setLayoutManager(new GridLayoutManager(mContext, 3));
        }
    }

    class CityHolder extends RecyclerView.ViewHolder {
        TextView mTvLetter;
        TextView mTvCityName;

        CityHolder(View itemView) {
            super(itemView);
            mTvLetter = itemView.findViewById(R.id.tv_letter);
            mTvCityName = itemView.findViewById(R.id.tv_city_name);
        }
    }
}
