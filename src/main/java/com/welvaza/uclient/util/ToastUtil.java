/*
 * Shows a short on-screen message through the Toasty library, picking one of a few styles by an
 * int code. Callers use only the static show method; nothing is stored between calls.
 */
package com.welvaza.uclient.util;

import android.content.Context;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

/**
 * 吐司样式工具类
 */
public class ToastUtil {

    /**
     * Private constructor, so the class is used only through its static members.
     */
    private ToastUtil() {
    }

    /**
     * Style codes for show's type argument; 5 is not among them.
     */
    public static final int ERROR_TOAST         = 0;
    public static final int SUCCESS_TOAST       = 1;
    public static final int INFO_TOAST          = 2;
    public static final int WARDING_TOAST       = 3;
    public static final int NORMAL_TOAST_WITHOUTICON = 4;
    public static final int SUCCESS_TOAST_YELLOW      = 6;



    /**
     *  显示吐司
     * @param context 上下文
     * @param type 吐司样式 {@link #ERROR_TOAST} , {@link #SUCCESS_TOAST} , {@link #INFO_TOAST} , {@link #WARDING_TOAST} , {@link #NORMAL_TOAST_WITHOUTICON} , {@link #SUCCESS_TOAST_YELLOW}
     * @param message 吐司内容
     */
    public static void show(Context context , int type , String message){
        // A type with no case here, such as 5, falls through the switch and shows nothing.
        switch (type) {
            case ERROR_TOAST:
                try {
                    // Any Exception from building or showing the toast is caught and dropped, so
                    // show never throws to its caller.
                    Toasty.normal(context , message).show();
                }catch (Exception e){

                }

                break;
            case SUCCESS_TOAST:
                try {
                    // LENGTH_SHORT sets the brief duration; true shows the success icon.
                    Toasty.success(context , message , Toast.LENGTH_SHORT , true).show();
                }catch (Exception e){

                }

                break;
            case INFO_TOAST:
                try {
                    // Info, like error, warning and the no-icon style, reaches the same plain
                    // Toasty.normal call, so they look alike.
                    Toasty.normal(context , message).show();
                }catch (Exception e){

                }
                break;
            case WARDING_TOAST:
                try {
                    Toasty.normal(context , message).show();
                }catch (Exception e) {

                }
                break;
            case SUCCESS_TOAST_YELLOW:
                try {
                    // Same duration and icon flag as the success case, but through successYellow.
                    Toasty.successYellow(context, message , Toast.LENGTH_SHORT , true ).show();
                }catch (Exception e) {

                }
                break;
            case NORMAL_TOAST_WITHOUTICON:
                try {
                    Toasty.normal(context , message).show();
                }catch (Exception e) {

                }
                break;
        }
    }

}
