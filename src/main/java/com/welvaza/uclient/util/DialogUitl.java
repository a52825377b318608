/*
 * Builds and shows the app's modal dialogs. Each static method loads a layout into a Dialog, fills
 * its views from the data it is given, and wires each click to dismiss the dialog and call back
 * into a caller-supplied interface. It then sizes the window and shows it. Window sizes use the
 * platform values -1 (match parent) and -2 (wrap content), with bottom gravity for choice sheets
 * and center gravity for prompts. Some methods keep their dialog in the shared static field;
 * several of them check that field to avoid stacking, and disMiss closes it and clears it. The
 * Builder assembles a confirm/cancel dialog or a single-input dialog that reports through
 * SimpleCallback or SimpleCallback2, and the showSimpleDialog overloads wrap it.
 */
package com.welvaza.uclient.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dyhdyh.support.countdowntimer.CountDownTimerSupport;
import com.dyhdyh.support.countdowntimer.OnCountDownTimerListener;
import com.welvaza.uclient.R;
import com.welvaza.uclient.agent.main.index.bean.GrapSheetBean;
import com.welvaza.uclient.bean.InviteDetailBean;
import com.welvaza.uclient.client.main.me.adapter.DeleteResonsAdapter;
import com.welvaza.uclient.client.main.me.bean.DeleteReasonBean;
import com.welvaza.uclient.client.main.me.bean.MeReleaseBean;
import com.welvaza.uclient.client.main.me.bean.MyHouseListBean;
import com.welvaza.uclient.inter.OnItemClickListener;

import java.util.List;

/**
 * Holds no instance state. Every entry point is static and creates views and windows from the
 * given Context, so callers invoke them from the UI thread with a Context that can host a dialog
 * window.
 */
public class DialogUitl {

    /**
     * Input modes read by Builder.build through setInputType. INPUT_TYPE_TEXT equals the field
     * default 0 and matches no branch in build, so the layout's own input type stays in effect.
     */
    public static final int INPUT_TYPE_TEXT = 0;
    public static final int INPUT_TYPE_NUMBER = 1;
    public static final int INPUT_TYPE_NUMBER_PASSWORD = 2;
    public static final int INPUT_TYPE_TEXT_PASSWORD = 3;
    /**
     * Shared by the loading dialog and several full-screen prompts. Click handlers that use it
     * read the field when they fire, not when they were attached, so they act on whatever dialog
     * it holds at that moment. disMiss closes and nulls it.
     */
    public static Dialog dialog;

    /**
     * Creates the non-cancelable loading dialog but does not show it, and stores it in the shared
     * field. Once the caller calls show(), disMiss can close the same instance. An empty msg keeps
     * the layout's default text; any other value, including null, goes to setText, because the
     * check only skips the empty string.
     */
    public static Dialog loadingDialog(Context context, String msg) {
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_loading);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        if (!"".equals(msg)) {
            TextView tvMsg = dialog.findViewById(R.id.text);
            tvMsg.setText(msg);
        }
        return dialog;
    }

    /**
     * Callback for the three-option bottom sheet. The sheet's cancel button only dismisses and
     * never calls cancel(), so that method is not reached from showChooseDialog.
     */
    public interface StringArrayDialogCallback {
        void pyz();

        void xcxz();
        void ckdt();
        void cancel();
    }

    /**
     * Shows a cancelable three-option bottom sheet. Each option dismisses the sheet before calling
     * its callback method. The cancel button, an outside tap and the back key close the sheet
     * without calling the callback.
     */
    public static void showChooseDialog(Context context, StringArrayDialogCallback callback) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_string_array);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.findViewById(R.id.tv_pyz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                callback.pyz();
            }
        });

        dialog.findViewById(R.id.tv_xcxz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                callback.xcxz();
            }
        });
        dialog.findViewById(R.id.tv_ckdt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                callback.ckdt();
            }
        });

        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Makes the window full width (-1) with wrap-content height (-2) and gravity at the
        // bottom. verticalMargin is a fraction of the container height, so 0.05 lifts the sheet 5%
        // of the screen height above the bottom edge.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = -1;
        params.height = -2;
        params.verticalMargin = 0.05F;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
    }


    //选择男女回调
    public interface chooseSexCallback {
        void man();

        void women();
    }

    //显示选择性别弹窗
    public static void showChooseSexDialog(Context context, chooseSexCallback callback) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_sex_choose);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.findViewById(R.id.tv_man).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                callback.man();
            }
        });

        dialog.findViewById(R.id.tv_women).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                callback.women();
            }
        });
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = -1;
        params.height = -2;
        params.verticalMargin = 0.05F;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    /**
     * 选择主房，隔断房回调
     */
    public interface chooseRoomCallback {
        /**
         * Receives the choice from showChooseRoomDialog; a cancel calls neither method.
         */
        void masterRoom();

        void supineRoom();
    }

    /**
     * Bottom sheet with two room choices. It is wired the same way as the other choice sheets:
     * dismiss first, then call back, and cancel only dismisses.
     */
    public static void showChooseRoomDialog(Context context, chooseRoomCallback callback) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_room_detail_choose);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.findViewById(R.id.tv_master_room).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                callback.masterRoom();
            }
        });

        dialog.findViewById(R.id.tv_supine_room).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                callback.supineRoom();
            }
        });
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = -1;
        params.height = -2;
        params.verticalMargin = 0.05F;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    /**
     * Two-button result used by showCancelConfirm and showDialogHmd. cancel() runs only when the
     * cancel button is pressed, not when the dialog is closed by a tap outside or the back key.
     */
    public interface chooseModify {

        void confirm();

        void cancel();
    }

    //显示取消确认弹窗
    public static void showCancelConfirm(Context context, String s, chooseModify callback) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.show_dialog_confirmcancel);
        dialog.setCancelable(true);

        //取消框
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                callback.cancel();
            }
        });
        dialog.findViewById(R.id.tv_confim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                callback.confirm();
            }
        });
        // The title view is filled after the listeners are wired; the order does not matter
        // because nothing is drawn until show().
        TextView textView = dialog.findViewById(R.id.tv_title);
        textView.setText(s);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = -1;
        params.height = -2;
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }

    //显示hmd确认弹窗
    public static void showDialogHmd(Context context,chooseModify callback) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.show_dialog_hmd);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        //取消框
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                callback.cancel();
            }
        });
        dialog.findViewById(R.id.tv_confim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                callback.confirm();
            }
        });

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = -1;
        params.height = -2;
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * Receives the house id and the new price as trimmed text, exactly as the user typed it after
     * trimming.
     */
    public interface TjInterface {
        void tj(String houseId, String money);
    }

    //显示调价弹窗
    public static void showDialogTj(Context context, MyHouseListBean.DataBean.ListBean dataBean, TjInterface tjInterface) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.show_dialog_tj);
        dialog.setCancelable(true);
        EditText mEtPriceInput = dialog.findViewById(R.id.et_tj_price);
        TextView tvDanwei = dialog.findViewById(R.id.tv_danwei);
        if ("sale".equals(dataBean.getType())) {
            tvDanwei.setText("万");
            TextView tv_old_price = dialog.findViewById(R.id.tv_old_price);
            tv_old_price.setText(dataBean.getPrice() + "万");
        } else {
            tvDanwei.setText("元/月");
            TextView tv_old_price = dialog.findViewById(R.id.tv_old_price);
            tv_old_price.setText(dataBean.getPrice() + "元/月");
        }
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();

        //关闭
        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation runs in order: first an empty field, then the parsed amount against a
                // floor of 10. Both listing types share the same threshold and differ only in the
                // message unit, so "9" is rejected and "10" passes. Each rejection returns before
                // dismiss, which keeps the dialog open for another try.
                if (mEtPriceInput.getText().toString().trim().equals("")) {
                    ToastUtil.show(context, ToastUtil.WARDING_TOAST, "请先输入调价后的金额");
                    return;
                } else {
                    if ("sale".equals(dataBean.getType())) {
                        if (Integer.parseInt(mEtPriceInput.getText().toString().trim()) < 10) {
                            ToastUtil.show(context, ToastUtil.WARDING_TOAST, "房屋价格不能低于10万");
                            return;
                        }
                    } else {
                        if (Integer.parseInt(mEtPriceInput.getText().toString().trim()) < 10) {
                            ToastUtil.show(context, ToastUtil.WARDING_TOAST, "房屋出租价格不能低于10元");
                            return;
                        }
                    }
                }
                // Dismisses first, then passes the trimmed text, not the parsed number, so an
                // input of " 150 " reaches the callback as "150".
                dialog.dismiss();
                tjInterface.tj(dataBean.getHouseId(), mEtPriceInput.getText().toString().trim());
            }
        });

        // Centered window, full width and wrap-content height; these attributes are set after the
        // listeners but before show().
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = -1;
        params.height = -2;
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);
        dialog.show();
    }


    /**
     * Receives the house id, the minimum price and the maximum price as text.
     */
    public interface TjExamInterface {
        void tj(String houseId, String money, String money2);
    }

    //显示新房调价弹窗
    public static void showDialogTjNewHouse(Context context, MeReleaseBean.DataBean dataBean, TjExamInterface tjExamInterface) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.show_dialog_tj_new_house);
        dialog.setCancelable(true);
        EditText mEtPriceInput = dialog.findViewById(R.id.et_tj_price);
        EditText mEtPriceExam = dialog.findViewById(R.id.et_tj_price_exam);
        TextView tvDanwei = dialog.findViewById(R.id.tv_danwei);
        if ("sale".equals(dataBean.getVideos().get(0).getType())) {
            tvDanwei.setText("万");
            TextView tv_old_price = dialog.findViewById(R.id.tv_old_price);
            tv_old_price.setText(dataBean.getVideos().get(0).getPrice() + "万");
        } else {
            tvDanwei.setText("元/月");
            TextView tv_old_price = dialog.findViewById(R.id.tv_old_price);
            tv_old_price.setText(dataBean.getVideos().get(0).getPrice() + "元/月");
        }
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();

        //关闭
        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: minimum empty, maximum empty, minimum below the floor of
                // 10, then minimum against maximum. The first failing check shows a toast and
                // leaves the dialog open.
                if (mEtPriceInput.getText().toString().trim().equals("")) {
                    ToastUtil.show(context, ToastUtil.WARDING_TOAST, "请先输入调价后的最低价格");
                    return;
                }
                if(mEtPriceExam.getText().toString().trim().equals("")){
                    ToastUtil.show(context, ToastUtil.WARDING_TOAST, "请先输入调价后的最高价格");
                    return;
                }
                if ("sale".equals(dataBean.getVideos().get(0).getType())) {
                    if (Integer.parseInt(mEtPriceInput.getText().toString().trim()) < 10) {
                        ToastUtil.show(context, ToastUtil.WARDING_TOAST, "房屋价格不能低于10万");
                        return;
                    }

                } else {
                    if (Integer.parseInt(mEtPriceInput.getText().toString().trim()) < 10) {
                        ToastUtil.show(context, ToastUtil.WARDING_TOAST, "房屋出租价格不能低于10元");
                        return;
                    }
                }
                // The minimum has to be strictly below the maximum, so min 50 with max 50 is
                // rejected and min 50 with max 51 is accepted.
                if(Integer.parseInt(mEtPriceInput.getText().toString().trim())>=Integer.parseInt(mEtPriceExam.getText().toString().trim())){
                    ToastUtil.show(context, ToastUtil.WARDING_TOAST, "最低价不能高于最高价");
                    return;
                }
                dialog.dismiss();
                // Dismisses before the callback so the caller can react with the dialog already
                // gone; the minimum is passed trimmed.
                tjExamInterface.tj(dataBean.getVideos().get(0).getHouseId(), mEtPriceInput.getText().toString().trim(), mEtPriceExam.getText().toString());
            }
        });

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = -1;
        params.height = -2;
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * Callback for the delete-reason dialog. selete(pos) reports each row tap, while confirm() and
     * cancel() carry no position.
     */
    public interface deleteResons {
        void confirm();

        void cancel();

        void selete(int pos);
    }

    /**
     * Centered dialog listing delete reasons in a one-column grid, titled with s. Tapping a row
     * only forwards its adapter position and leaves the dialog open, so the caller must remember
     * the last selete value to use when confirm() arrives. Outside taps are ignored, while the
     * back key dismisses it without any callback.
     */
    public static void showDeleteResson(Context context, String s, List<DeleteReasonBean.DataBean> mlist, deleteResons callback) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.show_delete_reason);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        RecyclerView rvReason = dialog.findViewById(R.id.rl_reason);
        // A GridLayoutManager with span count 1 lays the reasons out as a single vertical column.
        rvReason.setLayoutManager(new GridLayoutManager(context, 1));
        final DeleteResonsAdapter adapter = new DeleteResonsAdapter(context, mlist);
        rvReason.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Object data, int pos) {
                callback.selete(pos);
            }
        });
        //取消框
        dialog.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                callback.cancel();
            }
        });
        dialog.findViewById(R.id.tv_confim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                callback.confirm();
            }
        });
        TextView textView = dialog.findViewById(R.id.tv_title);
        textView.setText(s);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = -1;
        params.height = -2;
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * 显示loading
     */
    public static void showLoadingDialog(Context context, String msg) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_loading);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (!"".equals(msg)) {
            TextView tvMsg = dialog.findViewById(R.id.text);
            tvMsg.setText(msg);
        }
        dialog.show();
    }

    /**
     * 取消loading
     */
    public static void disMiss() {
        // Closes and clears the shared dialog only if it is showing. A dialog created by
        // loadingDialog but never shown stays in the field, and so do dialogs already dismissed by
        // their own buttons, which then no longer block the isShowing guards.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 简单的dialog
     */
    public static void showSimpleDialog(Context context, String content, final SimpleCallback callback) {
        showSimpleDialog(context, content, true, callback);
    }

    /**
     * Passes a null title through, which build leaves unset because TextUtils.isEmpty treats null
     * as empty.
     */
    public static void showSimpleDialog(Context context, String content, boolean cancelable, SimpleCallback callback) {
        showSimpleDialog(context, null, content, cancelable, callback);
    }

    /**
     * Builds and shows a simple, non-input dialog. Background dim is left false, so build picks
     * style dialog2, and the callback receives "" on confirm.
     */
    public static void showSimpleDialog(final Context context, String title,
                                        final String content, boolean cancelable, SimpleCallback callback) {
        new DialogUitl.Builder(context)
                .setTitle(title)
                .setContent(content)
                .setCancelable(cancelable)
                .setClickCallback(callback)
                .build()
                .show();
    }

    /**
     * Actions offered by the two invite dialogs. addressDh is wired only in invateViewDialog.
     */
    public interface inviteViewAgree {

        void agree();

        void reject();

        void addressDh();
    }

    /**
     * 带同意和拒绝的邀约看房
     */
    public static void invateViewDialog(final Context context, boolean isYfs, InviteDetailBean.DataBean mdata, inviteViewAgree inviteViewAgree) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_invate_view);
        dialog.setCancelable(false);
        LinearLayout ll_agreeorreject = dialog.findViewById(R.id.ll_agreeorreject);
        TextView tv_yi_agree = dialog.findViewById(R.id.tv_yi_agree);
        TextView tv_yi_reject = dialog.findViewById(R.id.tv_yi_reject);
        TextView tv_yi_yfs = dialog.findViewById(R.id.tv_yi_yfs);

        dialog.findViewById(R.id.rl_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Status mapping: "0" shows either the agree/reject buttons or, when isYfs is true, only
        // tv_yi_yfs. "-1" shows the rejected label and "1" shows the agreed label. Any other
        // status matches no branch and leaves the layout's default visibility.
        if (mdata.getStatus().equals("0")) {
            if (isYfs) {
                ll_agreeorreject.setVisibility(View.GONE);
                tv_yi_reject.setVisibility(View.GONE);
                tv_yi_agree.setVisibility(View.GONE);
                tv_yi_yfs.setVisibility(View.VISIBLE);
            } else {
                ll_agreeorreject.setVisibility(View.VISIBLE);
                tv_yi_reject.setVisibility(View.GONE);
                tv_yi_agree.setVisibility(View.GONE);
                tv_yi_yfs.setVisibility(View.GONE);
            }

        } else if (mdata.getStatus().equals("-1")) {
            ll_agreeorreject.setVisibility(View.GONE);
            tv_yi_reject.setVisibility(View.VISIBLE);
            tv_yi_agree.setVisibility(View.GONE);
            tv_yi_yfs.setVisibility(View.GONE);
        } else if (mdata.getStatus().equals("1")) {
            ll_agreeorreject.setVisibility(View.GONE);
            tv_yi_reject.setVisibility(View.GONE);
            tv_yi_agree.setVisibility(View.VISIBLE);
            tv_yi_yfs.setVisibility(View.GONE);

        }
        TextView tv_time = dialog.findViewById(R.id.tv_time);
        tv_time.setText(mdata.getAppointedTime());
        TextView tv_select_address = dialog.findViewById(R.id.tv_select_address);
        tv_select_address.setText(mdata.getAppointedAddress());
        //同意
        dialog.findViewById(R.id.tv_invate_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inviteViewAgree.agree();
            }
        });

        //拒绝
        dialog.findViewById(R.id.tv_invate_reject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inviteViewAgree.reject();
            }
        });

        //去导航
        dialog.findViewById(R.id.ll_select_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inviteViewAgree.addressDh();
            }
        });

        // Both dimensions are -1, so the dialog covers the whole window. The gravity is set before
        // the attributes, and it still applies because show() comes later.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = -1;
        params.height = -1;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        dialog.show();
    }

    /**
     * 带同意和拒绝的邀约看房
     */
    public static void inviteViewHouse(final Context context, InviteDetailBean.DataBean mdata, inviteViewAgree inviteViewAgree) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_invate_view_house);
        dialog.setCancelable(false);
        LinearLayout ll_agreeorreject = dialog.findViewById(R.id.ll_agreeorreject);
        TextView tv_yi_agree = dialog.findViewById(R.id.tv_yi_agree);
        TextView tv_yi_reject = dialog.findViewById(R.id.tv_yi_reject);
        dialog.findViewById(R.id.rl_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        if (mdata.getStatus().equals("1")) {
            ll_agreeorreject.setVisibility(View.GONE);
            tv_yi_reject.setVisibility(View.GONE);
            tv_yi_agree.setVisibility(View.VISIBLE);
        } else if (mdata.getStatus().equals("-1")) {
            ll_agreeorreject.setVisibility(View.GONE);
            tv_yi_reject.setVisibility(View.VISIBLE);
            tv_yi_agree.setVisibility(View.GONE);
        } else if (mdata.getStatus().equals("0")) {
            ll_agreeorreject.setVisibility(View.VISIBLE);
            tv_yi_reject.setVisibility(View.GONE);
            tv_yi_agree.setVisibility(View.GONE);
        }
        TextView tv_time = dialog.findViewById(R.id.tv_time);
        tv_time.setText(mdata.getAppointedTime());
        //同意
        dialog.findViewById(R.id.tv_invate_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inviteViewAgree.agree();
            }
        });

        //拒绝
        dialog.findViewById(R.id.tv_invate_reject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inviteViewAgree.reject();
            }
        });

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = -1;
        params.height = -1;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        dialog.show();
    }

    /**
     * Fluent builder for a two-button dialog with an optional single input field. Unset fields
     * keep Java defaults: not cancelable, no background dim (style dialog2), the simple layout,
     * input type 0 and no length limit. Each setter only records a value; nothing is built until
     * build() is called.
     */
    public static class Builder {

        /**
         * Used only to create the Dialog in build; the builder does not use it anywhere else.
         */
        private Context mContext;
        private String mTitle;
        private String mContent;
        private String mConfrimString;
        private String mCancelString;
        private boolean mCancelable;
        private boolean mBackgroundDimEnabled;
        private boolean mInput;
        private String mHint;
        private int mInputType;
        /**
         * Maximum input length; only values above 0 install a filter, and only when the content
         * view is an EditText.
         */
        private int mLength;

        private SimpleCallback mClickCallback;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setContent(String content) {
            mContent = content;
            return this;
        }

        public Builder setConfrimString(String confrimString) {
            mConfrimString = confrimString;
            return this;
        }

        public Builder setCancelString(String cancelString) {
            mCancelString = cancelString;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setBackgroundDimEnabled(boolean backgroundDimEnabled) {
            mBackgroundDimEnabled = backgroundDimEnabled;
            return this;
        }

        public Builder setInput(boolean input) {
            mInput = input;
            return this;
        }

        public Builder setHint(String hint) {
            mHint = hint;
            return this;
        }

        public Builder setInputType(int inputType) {
            mInputType = inputType;
            return this;
        }

        public Builder setLength(int length) {
            mLength = length;
            return this;
        }

        public Builder setClickCallback(SimpleCallback clickCallback) {
            mClickCallback = clickCallback;
            return this;
        }

        /**
         * Returns a new, unshown dialog. The caller calls show(), as the showSimpleDialog overload
         * does. Each call creates a separate Dialog from the current field values, so one builder
         * can produce several dialogs.
         */
        public Dialog build() {
            final Dialog dialog = new Dialog(mContext,
                    mBackgroundDimEnabled ? R.style.dialog : R.style.dialog2);
            // mInput picks dialog_input or dialog_simple; build looks up the same ids (title,
            // content, btn_confirm, btn_cancel) in either layout.
            dialog.setContentView(mInput ? R.layout.dialog_input : R.layout.dialog_simple);
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCancelable);

            TextView title = dialog.findViewById(R.id.title);
            if (!TextUtils.isEmpty(mTitle)) {
                title.setText(mTitle);
            }

            final TextView content = dialog.findViewById(R.id.content);
            // The hint is applied before the text, so in input mode setContent pre-fills editable
            // text and the hint shows once the user clears it.
            if (!TextUtils.isEmpty(mHint)) {
                content.setHint(mHint);
            }
            if (!TextUtils.isEmpty(mContent)) {
                content.setText(mContent);
            }

            // Maps the mode constants onto platform input types. NUMBER_PASSWORD combines the
            // number class with the password variation, so digits are entered masked.
            // TEXT_PASSWORD does the same for free text.
            if (mInputType == INPUT_TYPE_NUMBER) {
                content.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (mInputType == INPUT_TYPE_NUMBER_PASSWORD) {
                content.setInputType(InputType.TYPE_CLASS_NUMBER
                        | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            } else if (mInputType == INPUT_TYPE_TEXT_PASSWORD) {
                content.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }

            // The instanceof check keeps the filter off a plain TextView in the simple layout. For
            // example, setLength(6) with input enabled stops typing after six characters.
            if (mLength > 0 && content instanceof EditText) {
                content.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(mLength)});
            }

            TextView confirm = dialog.findViewById(R.id.btn_confirm);
            if (!TextUtils.isEmpty(mConfrimString)) {
                confirm.setText(mConfrimString);
            }
            TextView cancel = dialog.findViewById(R.id.btn_cancel);
            if (!TextUtils.isEmpty(mCancelString)) {
                cancel.setText(mCancelString);
            }

            // One listener serves both buttons and tells them apart by id. Any click that is not
            // btn_confirm is treated as cancel.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.btn_confirm) {
                        if (mClickCallback != null) {
                            // In input mode the dialog is not dismissed here; the callback
                            // receives the dialog and the typed text and dismisses it itself once
                            // the text is acceptable. Without input, the dialog is dismissed first
                            // and the callback gets "".
                            if (mInput) {
                                mClickCallback.onConfirmClick(dialog, content.getText().toString());
                            } else {
                                dialog.dismiss();
                                mClickCallback.onConfirmClick(dialog, "");
                            }
                        } else {
                            // With no callback set, confirm simply closes the dialog.
                            dialog.dismiss();
                        }
                    } else {
                        dialog.dismiss();
                        // Cancel always dismisses; only a SimpleCallback2 is also told through
                        // onCancelClick.
                        if (mClickCallback instanceof SimpleCallback2) {
                            ((SimpleCallback2) mClickCallback).onCancelClick();
                        }
                    }
                }
            };
            confirm.setOnClickListener(clickListener);
            cancel.setOnClickListener(clickListener);

            return dialog;
        }
    }

    /**
     * Reports a chosen entry by its text and its position.
     */
    public interface ArrayDialogCallback {
        void onItemClick(String text, int pos);
    }

    /**
     * Confirm result from Builder dialogs: the dialog itself plus the typed text in input mode, or
     * "" otherwise.
     */
    public interface SimpleCallback {
        void onConfirmClick(Dialog dialog, String content);
    }

    /**
     * Adds a cancel notification; build checks for this subtype at cancel time, so a plain
     * SimpleCallback receives nothing on cancel.
     */
    public interface SimpleCallback2 extends SimpleCallback {
        void onCancelClick();
    }

    /**
     * Destination chosen in showChooseMap, one method per row.
     */
    public interface mapDialogCallback {

        void gaode();

        void baidu();

        void tencent();
    }

    //选择导航类型栏
    public static void showChooseMap(Context context, boolean isShowMap1, boolean isShowMap2,
                                     boolean isShowMap3, boolean hideAll, mapDialogCallback callback) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_map_array);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        TextView tvGaode = dialog.findViewById(R.id.tv_gaode);
        View veGaode = dialog.findViewById(R.id.ve_gaode);
        TextView tvBaidu = dialog.findViewById(R.id.tv_baidu);
        View veBaidu = dialog.findViewById(R.id.ve_baidu);
        TextView tvTencent = dialog.findViewById(R.id.tv_tencent);
        if (!hideAll) {
            // Six of the eight flag combinations have a branch. All three true or all three false
            // (with hideAll false) match none and keep the layout's defaults. The dividers veGaode
            // and veBaidu appear only when a later row is visible below them, so isShowMap1 with
            // isShowMap3 shows tvGaode, veGaode and tvTencent with veBaidu gone.
            if (!isShowMap1 && !isShowMap2 && isShowMap3) {//只有腾讯
                tvGaode.setVisibility(View.GONE);
                veGaode.setVisibility(View.GONE);
                tvBaidu.setVisibility(View.GONE);
                veBaidu.setVisibility(View.GONE);
                tvTencent.setVisibility(View.VISIBLE);
            } else if (!isShowMap1 && isShowMap2 && !isShowMap3) {//只有百度
                tvGaode.setVisibility(View.GONE);
                veGaode.setVisibility(View.GONE);
                tvBaidu.setVisibility(View.VISIBLE);
                veBaidu.setVisibility(View.GONE);
                tvTencent.setVisibility(View.GONE);
            } else if (!isShowMap1 && isShowMap2 && isShowMap3) {//百度 腾讯
                tvGaode.setVisibility(View.GONE);
                veGaode.setVisibility(View.GONE);
                tvBaidu.setVisibility(View.VISIBLE);
                veBaidu.setVisibility(View.VISIBLE);
                tvTencent.setVisibility(View.VISIBLE);
            } else if (isShowMap1 && !isShowMap2 && !isShowMap3) {//只有高德
                tvGaode.setVisibility(View.VISIBLE);
                veGaode.setVisibility(View.GONE);
                tvBaidu.setVisibility(View.GONE);
                veBaidu.setVisibility(View.GONE);
                tvTencent.setVisibility(View.GONE);
            } else if (isShowMap1 && !isShowMap2 && isShowMap3) {//高德 腾讯
                tvGaode.setVisibility(View.VISIBLE);
                veGaode.setVisibility(View.VISIBLE);
                tvBaidu.setVisibility(View.GONE);
                veBaidu.setVisibility(View.GONE);
                tvTencent.setVisibility(View.VISIBLE);
            } else if (isShowMap1 && isShowMap2 && !isShowMap3) {//高德 百度
                tvGaode.setVisibility(View.VISIBLE);
                veGaode.setVisibility(View.VISIBLE);
                tvBaidu.setVisibility(View.VISIBLE);
                veBaidu.setVisibility(View.GONE);
                tvTencent.setVisibility(View.GONE);
            }
        } else {
            tvGaode.setVisibility(View.GONE);
            veGaode.setVisibility(View.GONE);
            tvBaidu.setVisibility(View.GONE);
            veBaidu.setVisibility(View.GONE);
            tvTencent.setVisibility(View.GONE);
        }
        dialog.findViewById(R.id.tv_gaode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                callback.gaode();
            }
        });

        dialog.findViewById(R.id.tv_baidu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                callback.baidu();
            }
        });
        dialog.findViewById(R.id.tv_tencent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                callback.tencent();
            }
        });
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Bottom sheet sizing as in showChooseDialog: full width, wrap height, and a 5% vertical
        // margin.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = -1;
        params.height = -2;
        params.verticalMargin = 0.05F;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    //播放回显视频
    public static void playurl(Context context, String url) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_video_play);
        dialog.setCancelable(false);
        dialog.findViewById(R.id.rl_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The player is looked up again through the shared field when the tap happens, so
                // it belongs to whichever dialog the field holds at that time.
                VideoPlayView playView = dialog.findViewById(R.id.vp_view);
                playView.destroy();
            }
        });
        VideoPlayView playView = dialog.findViewById(R.id.vp_view);
        playView.setCanStopPlay(false);
        playView.play(url);
        // Both dimensions are -1 and no gravity is set, so the window simply fills the screen.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = -1;
        params.height = -1;

        window.setAttributes(params);
        dialog.show();
    }

    /**
     * Single action from the chat bottom sheet.
     */
    public interface chatRightInterface {
        void jrhmd();
    }

    //底部操作弹窗
    public static void showChatRightDialog(Context context, chatRightInterface cri) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_chat_right);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.findViewById(R.id.tv_jrhmd).setOnClickListener(view -> {
            dialog.dismiss();
            cri.jrhmd();
        });
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(view -> {
            dialog.dismiss();
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = -1;
        params.height = -2;
        params.verticalMargin = 0.05F;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    //展示发布等待弹窗
    public static Dialog createPublishLoading(Context context) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.activity_publish_loading);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = -1;
        params.height = -1;
        params.verticalMargin = 0.05F;
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);
        return dialog;
    }

    /**
     * Publishing choices offered by showSaleOrLeaseChoose.
     */
    public interface chooseSaleOrLease {

        void chooseSale();

        void chooseLease();

        void chooseSuipai();
    }

    //显示出售出租弹窗
    public static void showSaleOrLeaseChoose(Context context, boolean isNewHouse, chooseSaleOrLease chooseSaleOrLease) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_sale_lease_choose);
        View ll_guaipai = dialog.findViewById(R.id.ll_guaipai);
        int newVip = SharedPreferencesUtil.getInstance().getGuapai();
        ll_guaipai.setVisibility(newVip == 0 ? View.GONE : View.VISIBLE);
        TextView tv_num_guapai = dialog.findViewById(R.id.tv_num_guapai);
        tv_num_guapai.setText(newVip + "");
        dialog.findViewById(R.id.ll_sale).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                chooseSaleOrLease.chooseSale();
            }
        });
        dialog.findViewById(R.id.ll_lease).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseSaleOrLease.chooseLease();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.ll_suipai).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseSaleOrLease.chooseSuipai();
                dialog.dismiss();
            }
        });
        //隐藏
        dialog.findViewById(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = -1;
        params.height = -2;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
        // No setCancelable call is made, so the platform default keeps the back key active;
        // outside taps are enabled after show().
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Two publishing shortcuts offered by showGpPeopleCount.
     */
    public interface GpInterface {
        void goFbsf();

        void goFbzf();
    }

    /**
     * Centered popup that shows a count plus two scrolling MarqueeView texts filled from
     * addressList and dataList. Each go button calls its callback and then dismisses. The close
     * icon, an outside tap or the back key only dismiss.
     */
    public static void showGpPeopleCount(Context context, String pepoleCount, String[] addressList, String[] dataList, GpInterface gpInterface) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_gp_people_count);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.findViewById(R.id.iv_gp_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        TextView tv_people_count = dialog.findViewById(R.id.tv_people_count);
        tv_people_count.setText(pepoleCount);
        MarqueeView marqueeview_address = dialog.findViewById(R.id.marqueeview_address);
        marqueeview_address.setTextArray(addressList);
        MarqueeView marqueeview_data = dialog.findViewById(R.id.marqueeview_data);
        marqueeview_data.setTextArray(dataList);
        dialog.findViewById(R.id.iv_go_fbsf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpInterface.goFbsf();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.iv_go_fbzf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpInterface.goFbzf();
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = -1;
        params.height = -2;
        params.verticalMargin = 0.05F;
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * Confirm action shared by grapSheetKy, grapSheetOutThirdkFy and grapSheetInThirdkFy.
     */
    public interface grapSheetKyConfirm {
        void grapSheetConfirm();
    }

    /**
     * 通知可预约点击弹窗
     */
    public static void grapSheetKy(Context context, GrapSheetBean.DataBeanX.ListBean.DataBean data, grapSheetKyConfirm confirm) {
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_grap_sheet_ky);
        dialog.setCancelable(false);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(view -> {
            dialog.dismiss();
        });
        dialog.findViewById(R.id.tv_confirm).setOnClickListener(view -> {
            dialog.dismiss();
            confirm.grapSheetConfirm();
        });
        // A "sale" type shows the cs string and a budget in 万元; anything else shows cz and a
        // budget in 元. For example, min 100 and max 200 give "100~200万元", and a rental with 3000
        // and 5000 gives "3000~5000元". Cate values map to fixed labels, and any other cate leaves
        // tv_yq at the layout default.
        if ("sale".equals(data.getType())) {
            TextView tv = dialog.findViewById(R.id.tv_lx);
            tv.setText(context.getString(R.string.cs));
            TextView tv_ys = dialog.findViewById(R.id.tv_ys);
            tv_ys.setText((data.getMinPrice() + "~" + data.getMaxPrice()) + "万元");
            if ("old".equals(data.getCate())) {
                TextView tv_yq = dialog.findViewById(R.id.tv_yq);
                tv_yq.setText("二手房");
            } else if ("new".equals(data.getCate())) {
                TextView tv_yq = dialog.findViewById(R.id.tv_yq);
                tv_yq.setText("新房");
            }
        } else {
            TextView tv = dialog.findViewById(R.id.tv_lx);
            tv.setText(context.getString(R.string.cz));
            TextView tv_ys = dialog.findViewById(R.id.tv_ys);
            tv_ys.setText((data.getMinPrice() + "~" + data.getMaxPrice()) + "元");
            if ("whole".equals(data.getCate())) {
                TextView tv_yq = dialog.findViewById(R.id.tv_yq);
                tv_yq.setText("整租");
            } else if ("part".equals(data.getCate())) {
                TextView tv_yq = dialog.findViewById(R.id.tv_yq);
                tv_yq.setText("合租");
            } else if ("office".equals(data.getCate())) {
                TextView tv_yq = dialog.findViewById(R.id.tv_yq);
                tv_yq.setText("办公");
            }
        }
        // The position name is filled for every type, after the type-specific fields.
        TextView tv_wz = dialog.findViewById(R.id.tv_wz);
        tv_wz.setText(data.getPositionName());
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = -1;
        params.height = -1;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        dialog.show();
    }

    /**
     * 没有预付费显示对话框
     */
    public static void grapSheetOutThirdkFy(Context context, grapSheetKyConfirm confirm) {
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_grap_sheet_fy);
        dialog.setCancelable(false);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                confirm.grapSheetConfirm();
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = -1;
        params.height = -1;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        dialog.show();
    }

    /**
     * 没有预付费显示对话框
     */
    public static void grapSheetInThirdkFy(Context context, grapSheetKyConfirm confirm) {
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_grap_sheet_fy_into_third_km);
        dialog.setCancelable(false);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(view -> {
            dialog.dismiss();
        });
        dialog.findViewById(R.id.tv_confirm).setOnClickListener(view -> {
            dialog.dismiss();
            confirm.grapSheetConfirm();
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = -1;
        params.height = -1;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        dialog.show();
    }

    /**
     * 预付费成功显示对话框
     */
    public static Dialog grapSheetFySucess(Context context) {
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_grap_sheet_fy_sucess);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = -1;
        params.height = -1;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        dialog.show();
        return dialog;
    }

    /**
     * Called once the countdown in grapSheetKySucess finishes.
     */
    public interface grapSheetKyToSendMsg {
        void grapSheettoSendMsg();
    }

    /**
     * 显示查看详情按钮
     */
    public static void grapSheetKySucess(Context context, grapSheetKyToSendMsg sendMsg) {
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_grap_sheet_ky_sucess);
        dialog.setCancelable(false);
        TextView tv_content = dialog.findViewById(R.id.tv_content);
        tv_content.setText(context.getString(R.string.jjtzdkhslym) + "3s");
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = -1;
        params.height = -1;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        dialog.show();
        //计时器3s
        CountDownTimerSupport mCountDownTimerSupport = new CountDownTimerSupport(3 * 1000, 1000);
        mCountDownTimerSupport.start();
        mCountDownTimerSupport.setOnCountDownTimerListener(new OnCountDownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                TextView tv_content = dialog.findViewById(R.id.tv_content);
                // The cast binds before the division, so the remaining milliseconds become an int
                // and are then divided by 1000 with integer division; 1999 ms remaining shows
                // "1s".
                tv_content.setText(context.getString(R.string.jjtzdkhslym) + (int) millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                Log.e("CountDownTimerSupport", "onFinish");
                sendMsg.grapSheettoSendMsg();
                dialog.dismiss();
            }
        });
    }

    /**
     * Action taken when the user chooses to go to certification.
     */
    public interface needGoToCertifity {
        void gotoCerfity();
    }

    /**
     * 需要认证弹窗
     */
    public static void getNeedCertifity(Context context, needGoToCertifity certifity) {
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_need_certifity);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = -1;
        params.height = -1;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        dialog.show();
        dialog.findViewById(R.id.iv_go_tocertifity).setOnClickListener(view -> {
            dialog.dismiss();
            certifity.gotoCerfity();
        });
        dialog.findViewById(R.id.iv_close).setOnClickListener(view -> {
            dialog.dismiss();
        });
    }

    /**
     * Action offered by the getLwcg popup.
     */
    public interface InviteMore {
        void inviteMore();
    }

    /**
     * Wrap-content popup centered on screen and stored in the shared field.
     * setCanceledOnTouchOutside(true) also makes a non-cancelable dialog cancelable, so both an
     * outside tap and the back key close it despite the earlier setCancelable(false). rl_root and
     * the close icon only dismiss; the invite button dismisses and then calls inviteMore().
     */
    public static void getLwcg(Context context, InviteMore more) {
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_lqcg);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = -2;
        params.height = -2;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.findViewById(R.id.iv_invite_more).setOnClickListener(view -> {
            dialog.dismiss();
            more.inviteMore();
        });
        dialog.findViewById(R.id.rl_root).setOnClickListener(view -> {
            dialog.dismiss();
        });
        dialog.findViewById(R.id.iv_close).setOnClickListener(view -> {
            dialog.dismiss();
        });
    }

    /**
     * Action taken when the user chooses to open the upgrade.
     */
    public interface NeedKtVip {
        void gotoKtVip();
    }

    /**
     * 需要开通vip
     */
    public static void needKtVip(Context context, NeedKtVip vip) {
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_no_vip);
        dialog.setCancelable(false);
        SimpleTarget simpleTarget = new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                View rl_no_vip = dialog.findViewById(R.id.rl_no_vip);
                rl_no_vip.setBackground(resource);
            }
        };
        Glide.with(context)
                .load(R.mipmap.need_vip_3)
                .into(simpleTarget);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = -1;
        params.height = -1;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        dialog.show();
        dialog.findViewById(R.id.tv_ktzh).setOnClickListener(view -> {
            dialog.dismiss();
            vip.gotoKtVip();
        });
        dialog.findViewById(R.id.iv_close).setOnClickListener(view -> {
            dialog.dismiss();
        });
    }

    /**
     * Same prompt with the background chosen by lev: 1 uses need_vip_1, 2 uses need_vip_2, and any
     * other value, including 0 or 3, falls back to need_vip_3.
     */
    public static void needKtVip(Context context, NeedKtVip vip, int lev) {
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_no_vip);
        dialog.setCancelable(false);
        SimpleTarget simpleTarget = new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                View rl_no_vip = dialog.findViewById(R.id.rl_no_vip);
                rl_no_vip.setBackground(resource);
            }
        };
        int resId = R.mipmap.need_vip_3;
        if (lev == 1) {
            resId = R.mipmap.need_vip_1;

        } else if (lev == 2) {
            resId = R.mipmap.need_vip_2;

        }
        Glide.with(context)
                .load(resId)
                .into(simpleTarget);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = -1;
        params.height = -1;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        dialog.show();
        dialog.findViewById(R.id.tv_ktzh).setOnClickListener(view -> {
            dialog.dismiss();
            vip.gotoKtVip();
        });
        dialog.findViewById(R.id.iv_close).setOnClickListener(view -> {
            dialog.dismiss();
        });
    }

    /**
     * Actions from the agent invite dialog; none of them closes the dialog.
     */
    public interface invateInterfaceCallBack {
        void selectaddress();

        void selecttime();

        void invate();
    }

    /**
     * 中介的回调函数
     */
    public static void invateView(final Context context, invateInterfaceCallBack callback) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new Dialog(context, R.style.dialog2);
        dialog.setContentView(R.layout.dialog_invate_view_agent);
        dialog.setCancelable(false);
        dialog.findViewById(R.id.rl_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        //邀约看房地址
        dialog.findViewById(R.id.ll_select_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.selectaddress();


            }
        });
        dialog.findViewById(R.id.rl_select_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.selecttime();

            }
        });
        dialog.findViewById(R.id.tv_invate_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.invate();

            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = -1;
        params.height = -1;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        dialog.show();
    }

    /**
     * Two-button result from the recommended-house prompt.
     */
    public interface CkHouse {
        void confirm();

        void cancel();
    }

    /**
     * Full-screen, non-cancelable prompt that replaces the shared field. Each button dismisses
     * first and then calls confirm() or cancel(), so the only ways to close it are these two
     * buttons or disMiss.
     */
    public static void toCkRecomendHouse(Context context, CkHouse house) {
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_ck_house);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = -1;
        params.height = -1;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        dialog.show();
        dialog.findViewById(R.id.tv_confirm).setOnClickListener(view -> {
            dialog.dismiss();
            house.confirm();
        });
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(view -> {
            dialog.dismiss();
            house.cancel();
        });
    }
}
