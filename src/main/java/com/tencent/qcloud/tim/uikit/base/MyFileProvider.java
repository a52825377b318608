package com.tencent.qcloud.tim.uikit.base;

import android.support.v4.content.FileProvider;

/**
 *  自定义文件提供者
 */


//此处继承系统提供的FileProvider
public class MyFileProvider extends FileProvider {

   //直接不用实现任何代码 清单文件配置下即可
}
