/*
 * Runs a face-liveness check from options in the launching Intent. It hands the motion sequence
 * and settings, plus a verification URL, to the liveness SDK singleton, then reacts to the SDK
 * callbacks. Step callbacks drive updateUi, which swaps the prompt text and animation, marks the
 * previous step's dot done and plays a voice prompt. Timeouts, lost targets and interrupts stop
 * the detector through the overlap fragment and show a retry dialog whose button restarts from the
 * first motion. Server verification shows a progress dialog and ends the activity with a result
 * Intent. The order of mDetectList fixes the dot indices, the sound choice and the first motion on
 * restart.
 */
package com.welvaza.uclient.chuanglan.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chuanglan.cllc.CLLCSDKManager;
import com.chuanglan.cllc.listener.LivenessListener;
import com.chuanglan.cllc.modle.CLLCImageResult;
import com.chuanglan.cllc.modle.CLLCParameter;
import com.welvaza.uclient.R;
import com.welvaza.uclient.chuanglan.frameLayout.CameraOverlapFragment;
import com.welvaza.uclient.chuanglan.listener.OcrAlertDialogListener;
import com.welvaza.uclient.chuanglan.utils.OcrMediaPlayer;
import com.welvaza.uclient.chuanglan.view.LFGifView;
import com.welvaza.uclient.chuanglan.view.OcrAlertDialog;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.util.DisplayUtils;

/**
 * 摇头   眨眼  张嘴
 */

public class LivenessActivity extends AppCompatActivity {
    /**
     * Intent keys whose values are passed as the name and card number of the SDK parameter.
     */
    public static final String NAME = "name";
    public static final String CAR_NO = "cardNo";

    /**
     * Sentinel that is not treated as a real raw resource id; startAnimation skips it.
     */
    private static final int CURRENT_ANIMATION = -1;

    /*** 支持的动作顺序,可测试定制 ***/
    public static final String EXTRA_MOTION_SEQUENCE = "com.linkface.liveness.motionSequence";
    /**
     * Output type, complexity, sound and hack flags are read from extras under these keys in
     * initView.
     */
    public static final String OUTTYPE = "outType";
    public static final String COMPLEXITY = "complexity";
    public static final String SOUND_NOTICE = "soundNotice";
    public static final String IS_HACK = "isHack";

    private LFGifView mGvView;
    private TextView mNoteTextView;
    private ViewGroup mVGBottomDots;


    private Context mContext;
    /**
     * Motion codes in the requested order (0 blink, 1 nod, 2 mouth, 3 yaw); index i is both the
     * i-th step and the i-th bottom dot.
     */
    private int[] mDetectList = null;
    private String[] mMotionList = null;


    /**
     * Set from the SOUND_NOTICE extra; every voice prompt in playSoundNotice checks it.
     */
    private boolean mSoundNoticeOrNot = true; //语音提示
    private OcrMediaPlayer mMediaPlayer = new OcrMediaPlayer();

    private OcrAlertDialog ocrAlertDialog;

    private RelativeLayout rl_back;
    private CameraOverlapFragment cameraOverlapFragment;
    private ImageView iv_test;
    /**
     * Progress dialog shown during server verification; dismissDialog sets it back to null.
     */
    private ProgressDialog m_Dialog;
    /**
     * Shows the latest SDK error message.
     */
    private TextView tv_tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liveness);
        mContext = this;
        initView();
    }

    /**
     * Must run after setContentView, because it looks up the views and the fragment in that
     * layout.
     */
    private void initView() {
        mGvView = (LFGifView) findViewById(R.id.id_gv_play_action);
        mNoteTextView = (TextView) findViewById(R.id.noteText);
        rl_back = findViewById(R.id.rl_back);
        iv_test = findViewById(R.id.iv_test);
        tv_tip = findViewById(R.id.tv_tip);
        cameraOverlapFragment = (CameraOverlapFragment) getSupportFragmentManager().findFragmentById(R.id.overlapFragment);

        rl_back.setOnClickListener(v -> {
            finish();
        });
        Bundle extras = getIntent().getExtras();
        // Splits on runs of whitespace, so "BLINK MOUTH YAW" gives three steps; the extra must be
        // present.
        mMotionList = extras.getString(EXTRA_MOTION_SEQUENCE).split("\\s+");
        String[] motions = extras.getString(EXTRA_MOTION_SEQUENCE).split("\\s+");
        // Each token is matched case-insensitively; for example "blink nod" gives {0, 1}.
        mDetectList = new int[motions.length];
        for (int i = 0; i < motions.length; i++){
            if (motions[i].equalsIgnoreCase("BLINK")){
                mDetectList[i] = 0;
            }else if (motions[i].equalsIgnoreCase("NOD")){
                mDetectList[i] = 1;
            }else if (motions[i].equalsIgnoreCase("MOUTH")){
                mDetectList[i] = 2;
            }else if (motions[i].equalsIgnoreCase("YAW")){
                mDetectList[i] = 3;
            }
        }

        mSoundNoticeOrNot = extras.getBoolean(SOUND_NOTICE);
        // The parameter is built and set on the SDK before the listener is registered.
        CLLCParameter parameter = new CLLCParameter();
        parameter.setMotionList(mDetectList);

        parameter.setOutputType(extras.getString(OUTTYPE));
        parameter.setComplexity(extras.getString(COMPLEXITY));
        parameter.setTime(8);
        parameter.setName(getIntent().getStringExtra(NAME));
        parameter.setCardNo(getIntent().getStringExtra(CAR_NO));
        parameter.setHack(extras.getBoolean(IS_HACK));


        CLLCSDKManager.getInstance().setCLLCParameter(parameter);
        // The second argument is the verification URL, with the token and certnum extras added as
        // query parameters.
        CLLCSDKManager.getInstance().setLivenessListener(new LivenessListener() {
            @Override
            public void onLivenessDetect(int type, int stepNum, CLLCImageResult[] livenessInfoItems) {
                onLivenessDetectCallBack(type, stepNum, livenessInfoItems);
            }

            @Override
            public void startVerify() {
                showProgressDialog();
            }

            @Override
            public void verifyResult(int state, String msg) {
                dismissDialog();
                // State 1000 is success: the message goes back as a String under "result". Any
                // other state goes through skipResultActivity, where "result" is boolean false.
                // Both paths return RESULT_OK, so callers must tell the cases apart by the extra's
                // type.
                if (state == 1000) {
                    Intent intent = new Intent();
                    intent.putExtra("result", msg);
                    //设置返回码和返回携带的数据
                    LivenessActivity.this.setResult(RESULT_OK, intent);
                    finish();
                } else {
                    skipResultActivity(false, msg, msg);
                }
            }

            @Override
            public void detectTimeout() {
                showDialog("动作超时");
            }

            @Override
            public void detectInterrupt(int livenesstype1) {
                Log.e("TAG", "type" + livenesstype1);
                // 0 means the face left the frame and 1 means several faces; other values are only
                // logged.
                if (livenesstype1 == 0) {
                    showDialog("请勿移出框外，并完成检测动作");
                } else if (livenesstype1 == 1) {
                    showDialog("检测到多个人脸，请重新尝试检测");
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                // Writes the text only when it changes, so a repeated identical message is written
                // once.
                if (!tv_tip.getText().toString().equals(message)) {
                    tv_tip.setText(message);
                }
            }
        }, HttpUrls.START_CERTIFY.getUrl() + "?token=" + getIntent().getStringExtra("token") + "&certnum=" + getIntent().getStringExtra("certnum"));

        mVGBottomDots = (ViewGroup) findViewById(R.id.viewGroup);
        // One 6dp dot per step, with a 6dp left margin; enabled dots are steps not yet done.
        if (mDetectList.length >= 1) {
            for (int i = 0; i < mDetectList.length; i++) {
                TextView imageView = new TextView(this);
                imageView.setBackgroundResource(R.drawable.drawable_liveness_detect_bottom_cicle_bg_selector);
                imageView.setEnabled(true);

                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        DisplayUtils.dp2px(this, 6), DisplayUtils.dp2px(this, 6));
                param.leftMargin = DisplayUtils.dp2px(this, 6);

                // 向ViewGroup中动态添加步骤指示点
                mVGBottomDots.addView(imageView, param);
            }
        }
    }


    /**
     * Sets the GIF only for a real resource; passing null to isDialogShowing changes no dialog
     * text.
     */
    private void startAnimation(int drawable) {
        if (drawable != CURRENT_ANIMATION) {
            mGvView.setMovieResource(drawable);
            isDialogShowing(null);
        }
    }

    /**
     * 更新界面信息
     */
    private void updateUi(int actionText, int drawbleID, int noticeStep) {
        // noticeStep is 1-based: the SDK step index plus 1.
        mNoteTextView.setText(getStringWithID(actionText));
        if (drawbleID != 0) {
            startAnimation(drawbleID);
        }
        // 上一步的指示点置为已完成
        int previousStep = noticeStep - 2;
        // For example, SDK step 2 gives noticeStep 3, so dot index 1 is disabled; on the first
        // step (noticeStep 1) no dot changes.
        if (previousStep >= 0) {
            mVGBottomDots.getChildAt(previousStep).setEnabled(false);
        }
        //语音提示
        playSoundNotice(noticeStep);
    }

    /**
     * 语音提示
     * @param step
     */
    private void playSoundNotice(int step) {
        // step is 1-based and 0 or less plays nothing; step 3 reads mDetectList[2]. The sound
        // follows the requested motion code at that position, not the callback type.
        if (step <= 0) {
            return;
        }
        if (mDetectList[step - 1] == 0) {
            if (mSoundNoticeOrNot) {
                mMediaPlayer.setMediaSource(mContext, "notice_blink.mp3", true);
            }
        } else if (mDetectList[step - 1] == 1) {
            if (mSoundNoticeOrNot) {
                mMediaPlayer.setMediaSource(mContext, "notice_nod.mp3", true);
            }
        } else if (mDetectList[step - 1] == 2) {
            if (mSoundNoticeOrNot) {
                mMediaPlayer.setMediaSource(mContext, "notice_mouth.mp3", true);
            }
        } else if (mDetectList[step - 1] == 3) {
            if (mSoundNoticeOrNot) {
                mMediaPlayer.setMediaSource(mContext, "notice_yaw.mp3", true);
            }
        }
    }

    private String getStringWithID(int id) {
        return getResources().getString(id);
    }

    /**
     * Returns whether the alert is up; a non-null text also replaces its message, so repeated
     * errors reuse one dialog.
     */
    private boolean isDialogShowing(String text) {
        if (ocrAlertDialog != null && ocrAlertDialog.isShowing()) {
            if (text != null) {
                ocrAlertDialog.setMsg(text);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 活体检测动作回调
     *
     * @param type          回调类型
     * @param livenesstype1 当前步骤序号，type为-1000时为错误码
     * @param infoItems     检测结果图片
     */
    //type ----0:眨眼、1：点头、2：张嘴、3：摇头、4：最后一步、5：目标丢失、-1000：内部检测错误、8：重新开始第一个动作
    private void onLivenessDetectCallBack(int type, int livenesstype1, CLLCImageResult[] infoItems) {
        // The step drawn is 1 plus the second argument, so dots and sound follow the SDK's step
        // index.
        if (type == 0) {//检测类型，0为眨眼 1为点头 2为张嘴 3为摇头
            updateUi(R.string.note_blink, R.raw.raw_detect_blink, 1 + livenesstype1);
        } else if (type == 1) {
            updateUi(R.string.note_nod, R.raw.raw_detect_nod, 1 + livenesstype1);
        } else if (type == 2) {
            updateUi(R.string.note_mouth, R.raw.raw_detect_mouth, 1 + livenesstype1);
        } else if (type == 3) {//动作提醒
            updateUi(R.string.note_yaw, R.raw.raw_detect_yaw, 1 + livenesstype1);
        } else if (type == 4) {
            updateTheLastStepUI(mVGBottomDots);
        } else if (type == 5) {
            showDialog("追踪目标丢失");
        } else if (type == 7) {
            // 不做处理
        } else if (type == -1000) {//内部检测错误
            // Known error codes map to specific texts and any other code to a generic one; the
            // activity then finishes.
            String errorMessage = null;
            switch (livenesstype1) {
                case 1002:
                    errorMessage = "未获取到图片数据";
                    break;
                case 1003:
                    errorMessage = "内部错误";
                    break;
                case 1004:
                    errorMessage = "包名绑定错误";
                    break;
                case 1005:
                    errorMessage = "sdk初始化失败,模型加载失败";
                    break;
                default:
                    errorMessage = "未知异常";
            }

            Toast.makeText(getApplicationContext(),errorMessage, Toast.LENGTH_LONG).show();
            onErrorHappen();
        } else if (type == 8) {
            removeDetectWaitUI();
        }
    }

    /**
     * Finishes without setting a result, so the caller receives RESULT_CANCELED.
     */
    public void onErrorHappen() {
        finish();
    }

    /**
     * 最后一步时停止语音并隐藏动作提示
     *
     * @param viewGroup 底部步骤指示栏
     */
    private void updateTheLastStepUI(ViewGroup viewGroup) {
        // Voice is released and the animation, dots and prompt text are hidden while the SDK
        // completes the last step.
        mMediaPlayer.release();
        hideIndicateView();
    }

    /**
     * 如果出现错误，展示提醒
     *
     * @param msg 提示信息
     */
    private void showDialog(String msg) {
        // The detector is stopped first, so detection halts while the message is on screen.
        setLivenessState(true);
        // If a dialog is already open, only its text is replaced and no second dialog is created.
        if (isDialogShowing(msg)) return;
        //恢复底部图标
        if (mDetectList.length >= 1) {
            for (int i = 0; i < mDetectList.length; i++) {
                View view = mVGBottomDots.getChildAt(i);
                if (view != null) {
                    view.setEnabled(true);
                }
            }
        }
        hideIndicateView();
        // The button restores the indicators, redraws the first motion and resets the detector.
        // setLivenessState(false) also runs inside restartAnimationAndLiveness, so it is called
        // twice.
        ocrAlertDialog = new OcrAlertDialog(mContext, msg, new OcrAlertDialogListener() {
            @Override
            public void onClick(View view) {
                showIndicateView();
                restartAnimationAndLiveness();
                setLivenessState(false);
            }
        });
        // The dialog is not shown while the activity is finishing, but the field still holds it.
        if (((Activity) mContext).isFinishing()) {
            return;
        }
        ocrAlertDialog.show();
        mMediaPlayer.release();
    }

    /**
     * Clears the reference after dismissing, so isDialogShowing returns false afterwards;
     * onDestroy calls this.
     */
    public void ocrAlertDialogClose() {
        if (ocrAlertDialog != null) {
            if (ocrAlertDialog.isShowing()) {
                ocrAlertDialog.dismiss();
            }
            ocrAlertDialog = null;
        }

    }

    /**
     * Resets the detector, disables dot 0, releases the voice, then redraws the first motion
     * through removeDetectWaitUI.
     */
    private void restartAnimationAndLiveness() {
        setLivenessState(false);
        if (mDetectList.length >= 1) {
            mVGBottomDots.getChildAt(0).setEnabled(false);
        }
        mMediaPlayer.release();
        removeDetectWaitUI();
    }

    /**
     * 设置活体的状态
     *
     * @param isStop true 停止活体,false重置活体检测
     */
    private void setLivenessState(boolean isStop) {
        // The null checks matter because onDestroy clears the fragment reference.
        if (isStop) {
            if (cameraOverlapFragment != null) {
                cameraOverlapFragment.stopDetector();
            }
        } else {
            if (cameraOverlapFragment != null) {
                cameraOverlapFragment.resetDetector();
            }
        }
    }

    /**
     * 当Activity(多图活体检测) 回传
     *
     * @param flag true 检测成功;false 检测失败
     * @param hint 检测失败返回的错误提示
     * @param msg  返回信息
     */
    private void skipResultActivity(boolean flag, String hint, String msg) {
        // Here "result" is a boolean, unlike the String sent on success.
        Intent intent = new Intent();
        intent.putExtra("result", flag);
        intent.putExtra("msg", msg);
        if (!flag) {
            intent.putExtra("hint", hint);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 展示第一个检测动作的界面
     */
    private void removeDetectWaitUI() {
        // Passes noticeStep 1, so no dot changes and the voice prompt is for mDetectList[0]; codes
        // outside 0–3 update nothing.
        switch (mDetectList[0]) {//检测类型，0为眨眼 1为点头 2为张嘴 3为摇头
            case 0:
                updateUi(R.string.note_blink, R.raw.raw_detect_blink, 1);
                break;
            case 1:
                updateUi(R.string.note_nod, R.raw.raw_detect_nod, 1);
                break;
            case 2:
                updateUi(R.string.note_mouth, R.raw.raw_detect_mouth, 1);
                break;
            case 3:
                updateUi(R.string.note_yaw, R.raw.raw_detect_yaw, 1);
                break;
        }
    }

    /**
     * Maps fixed English server messages, matched exactly including the typographic apostrophe, to
     * user-facing texts; any other string gives the generic failure text.
     */
    private String getErrorMsg(String error) {
        String errorMsg;
        switch (error) {
            case "Gongan photo doesn\u2019t exist":
                errorMsg = "姓名和身份证号匹配，近照不存在";
                break;
            case "Name and idcard number doesn\u2019t match":
                errorMsg = "姓名与身份证号不匹配";
                break;
            case "Invalid idcard number":
                errorMsg = "查无此身份证号";
                break;
            case "Gongan service timeout":
                errorMsg = "接口获取超时";
                break;
            case "Gongan service is unavailable temporarily":
                errorMsg = "服务不可用";
                break;
            case "Network error":
                errorMsg = "网络错误";
                break;
            case "Invalid name":
                errorMsg = "身份证姓名有误";
                break;
            default:
                errorMsg = "认证失败";
                break;
        }
        return errorMsg;
    }


    /**
     * Each view is checked for null before hiding; showIndicateView below mirrors this.
     */
    private void hideIndicateView() {
        if (mGvView != null) {
            mGvView.setVisibility(View.GONE);
        }
        if (mVGBottomDots != null) {
            mVGBottomDots.setVisibility(View.GONE);
        }
        if (mNoteTextView != null) {
            mNoteTextView.setVisibility(View.GONE);
        }
    }

    private void showIndicateView() {
        if (mGvView != null) {
            mGvView.setVisibility(View.VISIBLE);
        }
        if (mVGBottomDots != null) {
            mVGBottomDots.setVisibility(View.VISIBLE);
        }
        if (mNoteTextView != null) {
            mNoteTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps prompts silent on return while the retry dialog is still open.
        if (isDialogShowing(null)) {
            mMediaPlayer.stop();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Voice stops whenever the activity leaves the foreground.
        mMediaPlayer.stop();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the fragment turns later setLivenessState calls into no-ops.
        cameraOverlapFragment = null;
        ocrAlertDialogClose();
        dismissDialog();
    }

    SensorEventListener mSensorEventListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
        }
    };

    public void saveFinalEncrytFile(byte[] livenessFileData, byte[] picturePrecessData,CLLCImageResult[] livenessInfoItems) {
    }

    /**
     * Creates the dialog if none exists. If one exists but isn't showing, it is dismissed, cleared
     * and rebuilt through one recursive call, which takes the create branch. A dialog that is
     * already showing is left alone.
     */
    private void showProgressDialog() {
        if (null == m_Dialog) {
            m_Dialog = ProgressDialog.show(this, "请等待...", "正在校验...", true);
        } else if (!m_Dialog.isShowing()) {
            m_Dialog.dismiss();
            m_Dialog = null;
            showProgressDialog();
        }
    }

    /**
     * Clearing the field lets the next showProgressDialog create a fresh dialog.
     */
    private void dismissDialog() {
        if (m_Dialog != null) {
            m_Dialog.dismiss();
            m_Dialog = null;
        }
    }

}
