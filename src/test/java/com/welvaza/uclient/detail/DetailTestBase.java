package com.welvaza.uclient.detail;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welvaza.uclient.AppTestBase;
import com.welvaza.uclient.bean.ClientHouseDetailBean;
import com.welvaza.uclient.activity.VideoPlayActivity;
import com.welvaza.uclient.client.main.index.bean.VideoBean;
import com.welvaza.uclient.fragment.VideoPlayFragment;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.server.AppRunner;
import com.welvaza.uclient.util.VideoPlayWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Drives the screens of the detail area the way the app opens them. */
public abstract class DetailTestBase extends AppTestBase {

    /** Lets the screen finish what it asks by itself (a list asks for its next page once shown) before input. */
    protected void settle() {
        int[] seen = {-1};
        await("requests settle", () -> {
            int now = server.calls.size();
            boolean answered = requestsOut() == 0; // their replies are handled in the idle that follows
            AppRunner.idle(400);
            boolean quiet = answered && now == seen[0] && now == server.calls.size() && requestsOut() == 0;
            seen[0] = now;
            return quiet;
        });
    }

    /** Taps the row at the adapter position. */
    protected static void tapRow(RecyclerView list, int position) {
        row(list, position).performClick();
    }

    protected static void tapRow(RecyclerView list, int position, int childId) {
        row(list, position).findViewById(childId).performClick();
    }

    /** The stored entries of a state list whose fields match the key/value pairs. */
    protected long stored(String list, String... kv) {
        long n = 0;
        for (JsonElement e : server.list(list)) {
            JsonObject o = e.getAsJsonObject();
            boolean all = true;
            for (int i = 0; i < kv.length; i += 2) {
                all &= o.has(kv[i]) && kv[i + 1].equals(o.get(kv[i]).getAsString());
            }
            n += all ? 1 : 0;
        }
        return n;
    }

    /** The house as the server's lists give it to the screens that open the detail pages. */
    protected VideoBean.DataBean.ListBean bean(String videoId) {
        try {
            okhttp3.Response reply = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                    .url(HttpUrls.HOUSE_DETAIL_WIDTH_AREA.getUrl())
                    .post(new okhttp3.FormBody.Builder().add("videoId", videoId).build()).build()).execute();
            return new Gson().fromJson(reply.body().string(), ClientHouseDetailBean.class).getData().getHouse();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts shown inside one view (a list, a page). */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof android.widget.TextView) {
            out.add(((android.widget.TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            out.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    protected static VideoPlayWrap wrap(VideoPlayActivity video) {
        for (Fragment f : video.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoPlayFragment) {
                VideoPlayFragment feed = (VideoPlayFragment) f;
                await("a page plays", () -> feed.mPlayView != null && feed.mPlayView.getParent() != null);
                return feed.getCurWrap();
            }
        }
        throw new AssertionError("no feed");
    }

    /** The feed as a one-video list opens it (the discover tab, chat): the bean the server lists. */
    protected VideoPlayActivity feedOf(String videoId) {
        ArrayList<VideoBean.DataBean.ListBean> list = new ArrayList<>();
        list.add(bean(videoId));
        Bundle bundle = new Bundle();
        bundle.putSerializable("databeanlist", list);
        bundle.putSerializable("MAP", new HashMap<String, String>());
        bundle.putString("httpurl", "");
        bundle.putString("videoId", videoId);
        return start(VideoPlayActivity.class, intent(VideoPlayActivity.class).putExtra("bundle", bundle));
    }

    protected static DialogFragment sheet(FragmentActivity activity, String tag) {
        DialogFragment[] found = new DialogFragment[1];
        await("sheet " + tag, () -> (found[0] = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && found[0].getDialog() != null && found[0].getDialog().isShowing());
        return found[0];
    }
}
