package com.tencent.qcloud.tim.uikit.event;

//用户点击了标题栏右侧的 1对1聊天时的标题栏
public class TitleRightIconEvent {
}
