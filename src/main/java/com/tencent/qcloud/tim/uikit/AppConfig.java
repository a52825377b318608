package com.tencent.qcloud.tim.uikit;

//存储App相关信息
public class AppConfig {
    /**
     * Shared mutable state for the whole app; every field starts as "" and stays empty until some
     * code sets it.
     */
    public static String phonenum = "";//登陆手机号
    public static String fromPositonPhone = "";//查看详情中的经纪人电话
    public static String nickName = "";//昵称
    public static String content="";//描述信息
    public static String loginIndetifity= "";//tim登陆名称
    public static String userLeftIconurl = "";//用户消息左侧头像
    public static String userRightIconurl = "";//用户消息右侧侧头像
}
