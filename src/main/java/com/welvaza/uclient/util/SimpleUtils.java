/*
 * Static helpers that render views into bitmaps, save a bitmap as JPEG on external storage, and
 * convert pixels to dp. Capturing needs views with a size: layoutView gives one to a detached
 * view, while the screenshot methods measure content heights themselves. The saver writes only new
 * files, shows a toast for the outcome and notifies the media scanner. The helpers share no state.
 */
package com.welvaza.uclient.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SimpleUtils {

    public static boolean saveBitmapToSdCard(Context context, Bitmap bitmap,
                                             String filename) {
        boolean flag = false;
        // mkdir creates only this last folder; if it fails, the FileOutputStream below throws
        // FileNotFoundException, which is caught, and the method returns false.
        String file = Environment.getExternalStorageDirectory() + "/1000ttt/";
        File files = new File(file);
        if (!files.exists()) {
            files.mkdir();
        }
        File saveFile = new File(file + filename + ".jpg");

        // An existing file with the same name is left alone, and the method returns false with no
        // toast; "photo" maps to ".../photo.jpg".
        if (!saveFile.exists()) {
            try {
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    FileOutputStream fos = new FileOutputStream(saveFile);
                    // Quality 100 is the highest JPEG setting; JPEG has no alpha channel, so
                    // transparency is not kept.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                    // Tells the media scanner about the new file so galleries can list it.
                    Intent intent = new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(saveFile));
                    context.sendBroadcast(intent);
                    Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
                    // flag becomes true only after the write and the broadcast; any exception
                    // earlier leaves it false.
                    flag = true;
                } else {
                    Toast.makeText(context, "不能读取到SD卡", Toast.LENGTH_SHORT)
                            .show();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    public static void layoutView(View v, int width, int height) {
        // 指定整个View的大小 参数是左上角 和右下角的坐标
        v.layout(0, 0, width, height);
        // EXACTLY specs force the requested size: width 720 and height 1280 measure to 720 by
        // 1280, and the second layout then places the children inside that box.
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(width,
                View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(height,
                View.MeasureSpec.EXACTLY);
        /** 当然，measure完后，并不会实际改变View的尺寸，需要调用View.layout方法去进行布局。 按示例调用layout函数后，View的大小将会变成你想要设置成的大小。 */
        v.measure(measuredWidth, measuredHeight);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 300 px at density 2.75 is 109.09,
        // which gives 109, while 302 px is 109.82, which gives 110.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 获取View的缓存视图
     */
    public static Bitmap getCacheBitmapFromView(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        // getDrawingCache returns null when the view has no size yet, and the method then returns
        // null.
        Bitmap drawingCache = view.getDrawingCache();
        Bitmap bitmap;
        if (drawingCache != null) {
            // The cache is copied before it is disabled, because disabling it releases the cached
            // bitmap.
            bitmap = Bitmap.createBitmap(drawingCache);
            view.setDrawingCacheEnabled(false);
        } else {
            bitmap = null;
        }
        return bitmap;
    }

    /***
     * 截取scrollview的屏幕
     ***/
    public static Bitmap shotScrollView(ScrollView scrollView) {
        int h = 0;
        Bitmap bitmap = null;
        // Sums every child's full height, so the capture covers off-screen content too. Each
        // child's background is set to white and stays white after the call.
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
            scrollView.getChildAt(i).setBackgroundColor(
                    Color.parseColor("#ffffff"));
        }
        // RGB_565 uses 2 bytes per pixel and has no alpha: 1080 by 5000 takes about 10.8 MB. A
        // zero width or zero total height makes createBitmap throw IllegalArgumentException.
        bitmap = Bitmap.createBitmap(scrollView.getWidth(), h,
                Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }


    /***
     * 截取listview的屏幕
     *
     * @param listView
     */
    public static Bitmap shotListView(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        int itemscount = adapter.getCount();
        int allItemsHeight = 0;
        List<Bitmap> bmps = new ArrayList<Bitmap>();

        for (int i = 0; i < itemscount; i++) {
            // Each row is built fresh with no recycled view, then measured at the list's width and
            // at its natural height (UNSPECIFIED), so it can draw off-screen.
            View childView = adapter.getView(i, null, listView);
            childView.measure(
                    View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                            View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED));
            childView.layout(0, 0, childView.getMeasuredWidth(),
                    childView.getMeasuredHeight());
            childView.setDrawingCacheEnabled(true);
            childView.buildDrawingCache();
            bmps.add(childView.getDrawingCache());
            allItemsHeight += childView.getMeasuredHeight();
        }
        // An empty adapter leaves allItemsHeight at 0, and createBitmap then throws
        // IllegalArgumentException.
        Bitmap bigbitmap = Bitmap.createBitmap(listView.getMeasuredWidth(),
                allItemsHeight, Bitmap.Config.ARGB_8888);
        Canvas bigcanvas = new Canvas(bigbitmap);
        Paint paint = new Paint();
        int iHeight = 0;
        for (int i = 0; i < bmps.size(); i++) {
            Bitmap bmp = bmps.get(i);
            // Rows stack top to bottom: heights 120, 200 and 120 are drawn at y 0, 120 and 320 in
            // a 440-tall bitmap, and each row bitmap is recycled once drawn.
            bigcanvas.drawBitmap(bmp, 0, iHeight, paint);
            iHeight += bmp.getHeight();
            bmp.recycle();
        }
        return bigbitmap;
    }





}
