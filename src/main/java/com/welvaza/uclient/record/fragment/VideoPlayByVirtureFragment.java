/*
 * Shows the video named by the "videoPath" argument in a full-screen, cancelable dialog. Tapping
 * the video or pressing back dismisses it, and both paths, plus onDismiss, release the player
 * through destroyPlayer, which tolerates being called again after the player is gone.
 */
package com.welvaza.uclient.record.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.welvaza.uclient.R;
import com.welvaza.uclient.util.VideoPlayView;

public class VideoPlayByVirtureFragment extends DialogFragment {

    private View mRootView;
    private VideoPlayView mVideoPlay;
    Dialog dialog;

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        destroyPlayer();
    }

    /**
     * Nulling the field after destroy turns any later call into a no-op, since tap and back call
     * this and then onDismiss calls it again.
     */
    private void destroyPlayer() {
        if (mVideoPlay != null) {
            mVideoPlay.destroy();
            mVideoPlay = null;
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mRootView=LayoutInflater.from(getActivity()).inflate(R.layout.fragment_video_play_by_victure,null);
        mVideoPlay=mRootView.findViewById(R.id.vp_view);
        mVideoPlay.setCanStopPlay(false);
        mVideoPlay.play(getArguments().getString("videoPath"));
        dialog = new Dialog(getActivity(),R.style.dialog2);
        dialog.setContentView(mRootView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Stretches the dialog window to fill the screen in both directions.
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        mVideoPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                destroyPlayer();
                isHidden();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dialog.dismiss();
                    destroyPlayer();
                }
                // Returning false leaves the key unconsumed, so the dialog's default back handling
                // still runs.
                return false;
            }
        });
        return dialog;
    }
}
