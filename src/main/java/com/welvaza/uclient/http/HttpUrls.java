package com.welvaza.uclient.http;

/**
 * Each constant holds one path that is joined to both the user host and the agent host. An enum
 * constant exists once per process, so setUrl or setUrl1 on a constant changes it for every caller
 * until the process ends. Some paths repeat under different names: DELETE_VIDEO and DELETE_HOUSE,
 * DELETE_DELETEHOUSE_VIDEO and DELETE_VIDEO_ID, MYCONTACT and USER_MYCONNECTS. They stay separate
 * constants, so changing one leaves the other as it was.
 */
public enum HttpUrls {
    //启动页图片
    SPLASHPIC("/bootstart/index"),
    //短信接口
    SEND_MSM("/sms/smsSendSecurity"),
    //绑定手机验证短信
    LOGIN("/sms/verify"),
    //oss key
    OSS_KEY("/config/oss"),
    //编辑用户信息
    EDIT("/user/edit"),
    //用户发布信息
    HOUSE_VIDEO("/housevideo/tags"),
    //音乐资源列表
    MUSIC_ZIYUAN("/config/getMusicList"),
    HOUSE_VIDEO_DATA("/housevideo/houseVideoFormData"),
    HOUSE_PUBLISH_SIGH("/config/getTencentSignature"),
    HOUSE_ADD_VIDEO("/housevideo/add"),  //用户发布编辑
    INDEX_SEARCH_CONFIG("/openconfig/getHomePageData"),//首页搜索接口
    SEARCH_VIDEOLIST("/housevideolist/search"),//附近视频列表接口
    HOUSE_VIDEO_INDEX("/housevideolist/pageContentList"),//总的视频列表地址
    CITY_LIST("/openconfig/getCityData"),//获取城市列表地址
    UPDATE_VIEWS("/course/updateViews"),
    MY_HOUSE("/user/myHouse"),
    MY_MESSAGE("/user/userInfo"),
    MY_COLLECTION("/user/myFavorite"),
    MY_VIDEO_EDIT("/housevideo/addVideo"),
    COLLECTION("/moments/favorite"), //收藏接口
    CANCEL_COLLECTION("/moments/delFavorite"),
    WxLogin("/wechat/login"),
    VIDEO_EDIT("/housevideo/edit"), //视频列表修改
    VIDEO_DELETE("/video/delete"), //删除视频
    VIDEO_DETAIL_EDIT("/housevideo/editAll"), //视频详情状态修改
    DELETE_VIDEO("/housevideo/deleteHouse"), //房源重发: 删除房源
    DELETE_DELETEHOUSE_VIDEO("/housevideo/deleteHouseVideo"), //视频重发: 删除该视频
    ME_EDIT("/user/infoEdit"), //我的-个人中心修改
    ATTENTION_AGENT_DYNAMIC("/moments/listAgentMoments"), //关注经纪人的动态
    ATTENTION_CLIENT_DYNAMIC("/moments/listUserMoments"), //关注用户的动态
    FOLLOW_DYNAMIC("/moments/list"), //关注列表
    AGENT_LIST("/agentlist/search"), //经纪人页面
    AREA_SEARCH("/area/search"), //板块搜索
    HOUSE_VIDEO_TEMP("/housevideo/addTempVideo"), //视频发布 ==> 草稿箱
    REPORT_VIDEO("/report/reportProduct"), //视频举报
    VIDEO_HOT("/videodetail/updateHouseVideoHot"), //视频已看人数接口
    REPORT_VIDEO_ID("/report/reportVideo"), //发布 ==> 举报
    DELETE_VIDEO_ID("/housevideo/deleteHouseVideo"), //删除指定视频
    DELETE_HOUSE("/housevideo/deleteHouse"), //删除指定房源
    MOMENTS_LIKEUSER("/moments/likeUser"), //点赞用户
    MOMENTS_DELIKEUSER("/moments/delLikeUser"), //取消点赞
    MOMENT_ATTION("/moments/attention"), //关注用户接口
    MOMENT_DELATTION("/moments/delAttention"), //取消关注
    MY_CERTIFICATEHOUSE("/user/myCertificateHouse"), //我的房源
    DELETE_HOUSE_REASON("/housevideo/getDeleteOptions"), //删除房源的原因
    NEAR_RANK_LIST("/agentlist/listByHouse"), //视频下面经纪人列表
    AGENT_DETAIL("/agentdetail/detail"), //经纪人详情
    CONTACT_VIDEO("/housevideo/connect"), //我要联系 ==> 接口
    ENTRUST("/housevideo/entrust"), //委托房源
    CANCEL_CONTACT_VIDEO("/requestconnect/cancel"), //我要联系 ==> 取消联系
    USER_MYLIKES("/user/myLikes"), //我的点赞
    WXCHAT_ACCOUNT("/user/wechatAccountEdit"), //修改微信账号
    UPDATE_PHONE("/user/modifyMobile"), //用户修改手机号接口
    VERIFY_PHONE("/user/verifyOldMobile"), //修改手机号 ==> 验证旧手机号
    AGENT_VIDEO_LIST("/agentdetail/agentVideoList"), //经纪人贴子列表
    AGENT_CONTACT_LIST("/agentdetail/connectedHouseVideoList"), //经纪人已联系的视频列表
    REPORT_AGENT("/report/reportAgent"), //我要举报 ==> 用户发布的经纪人
    AGENT_PRAISE("/moments/likeAgentVideo"), //点赞经纪人视频
    CANCEL_AGENT_PRAISE("/moments/delLikeAgentVideo"), //取消点赞经纪人视频
    GET_CONFIG("/user/getUserActionsCollection"), //收藏点赞配置接口
    MYFANS("/user/myFans"), //我的-粉丝
    MYCONTACT("/user/myConnects"), //我的-经纪人
    CANCELHOUSEVIDEO("/housevideo/cancel"), //取消帖子
    USER_ATTION("/userattention/list"), //关注用户列表
    QRCODE("/version/getAppQrcode"), //下载二维码
    VERSION_CODE("/version/getAndroidVersion"), //android版本号
    WECHATEXCHANGT_REQUEST("/wechatexchange/request"), //请求互换微信接口
    WECHATREQUEST_REJECT("/wechatexchange/refuse"), //拒绝用户微信
    WECHATREQUEST_ARESS("/wechatexchange/accept"), //接收用户微信
    ACCRPT_INVITE("/acceptinvite/accept"), //接受邀请接口
    REFUSE_INVITE("/acceptinvite/refuse"), //拒绝邀请接口
    INVITE_DETAIL("/acceptinvite/detail"), //邀请详情接口
    AREA_LIST("/area/list"),  //板块列表
    SEARCH_SUGGEST("/area/searchSuggest"),  //板块搜索建议
    SHOP_LIST("/shop/list"),  //特惠店铺
    SHOP_DETAIL("/shop/detail"),  //特惠店铺详情
    AREA_ATTION("/areamoments/attention"),  //板块关注
    AREA_CANCEL_ATTION("/areamoments/delAttention"),  //板块取消关注
    ATTION_AQUARTER("/areamoments/attentionAreaList"),  //板块关注列表
    ATTION_AREAMENT_LIST("/areamoments/list"),  //板块动态列表
    UPLOAD_LOCATION("/user/postLocation"),  //上传经纬度
    USER_VISIBLE("/user/myViews"),  //我的 ==> 访客记录
    USER_COLLECT("/user/myFavoriteUser"),  //我的 ==> 我收藏的
    VIDEO_TAG("/config/getVideoTags"),  //视频标签
    IMAGE_CONFIG("/config/getImagesConfig"),  //首页图片配置
    HOME_DATA("/openconfig/homeData"),  //首页数据接口
    TOPNEWS_LIST("/topnews/list"),  //中介头条
    PASSWORDFREE("/sms/quickLogin"),  //短信快速登陆
    SEARCH_CITY("/openconfig/searchCity"),  //搜索城市
    REQUIREMENT_GETCONFIG("/requirement/getConfig"),  //发布需求 ===> 配置项
    REQUIREMENT_PUBLIST("/requirement/publish"),  //发布需求接口
    AREA_HOST_LIST("/area/hotList"),  //搜索页 ==> 热门板块
    USER_MYHISTORY("/user/myHistory"),  //我的浏览记录
    RECOMMEND_HOUSE("/requirement/getRecommendation"),  //我要联系 ==> 推荐的房源
    OPENCONFIG_PUBLISH_COUNT("/openconfig/getPublishCount"),  //首页 ==> 首页发布的房源
    MYINVITECARD("/billuser/myInviteCard"),  //用户 ==> 用户邀请卡的接口
    USER_MYCONNECTS("/user/myConnects"),  //用户 ==> 用户联系业务员列表
    HOUSE_CERTFICATE("/housevideo/houseCertficate"),  //用户中心的房源接口
    AREA_DETAIL("/area/getDetail"),  //板块详情
    HOUSE_DETAIL_WIDTH_AREA("/videodetail/houseDetailWidthArea"),  //房源中介 ==> 房源详情页面的基本信息
    HOUSE_LOG_LIST("/videodetail/houseLogList"),  //房源中介 ==> 房源的日志
    HOUSEVIDEO_ADJUSTPRICE("/housevideo/adjustPrice"),  //房源中介 ==> 房源调价
    AGENT_REGISTER("/user/agentRegister"),  //经纪人注册
    getMobile("/agentdetail/getMobile"),  //根据用户openid换取手机号接口
    GRAP_SHEET("/sourceorder/list"),//获取抢单列表
    USER_EDITSHOP("/user/editShop"),  //用户绑定门店
    GRAP_SHEET_FY("/requestconnect/houseConnect"),//抢单房源详情
    GRAP_SHEET_KY("/requestconnect/requirementConnect"),//抢单客源详情
    AGENT_STORE("/requestconnect/connectedList"),//我的经纪人获取联系过
    ADD_VIDEO("/video/add"),//增加视频
    HOUSEVIDEO_REFRESH("/housevideo/refresh"),//刷新房源
    AGENT_GETVIEW("/user/getViewsStatistics"),//经纪人获取访客量
    AGENT_FLASH("/requestconnect/refresh"),//刷新工单接口
    YSETERDAY_HOUSE_COUNT("/openconfig/getYesterdayHouseCount"),//房源激活流程中获取昨日房源
    TOPNEWS_LISTARTICLE("/topnews/listArticle"), //获取中介头条列表
    TOPNEWS_LISTVIDEO("/topnews/listAgentVideo"),//获取中介头条视频列表
    AGENT_STATUS("/user/getStatus"),//经纪人获取状态
    MY_INFO_HOUSE("/user/myInfoHouse"),//浏览量多的房源
    CHECK_STATUS("/requestconnect/checkStatus"),//检查联系状态
    AGENT_MINE("/user/mine"),//经纪人-我的信息
    WIDTH_DRAW("/billuser/widthdraw"),//新建提现
    AGENT_USER_INFO("/user/getAgentUserInfo"),//经纪人个人简介
    CHANGE_IDENTITY("/identity/changingOver"),//经纪人转换成用户
    AGENT_EDIT_INFO("/user/editAgentUserInfo"),//编辑经纪人个人简介
    AGENT_STARTCERTIFY("/user/startCertify"),//经纪人开始认证
    STARTALIPAY_CERTIFY("/certify/startAlipayCertify"), //支付宝认证接口
    AGENT_MYINVITES("/user/myInvites"),//我的邀请
    AGENT_RESERVATION("/user/myReservations"),//我的预约
    MY_INVITE_CODE("/billuser/myInviteCode"),//经纪人我的-邀请码接口
    BILLUSER_LIST("/billuser/list"),//经纪人账单列表
    QUARY_CERTIFY("/user/queryCertify"),//经纪人认证
    BILLUSER_RECEIVE("/billuser/receive"),//经纪人领取
    HOUSE_VIDEO_DETAIL("/videodetail/houseVideoDetail"),//动态详情
    VIDEO_DETAIL_VISTORLIST("/videodetail/visitorList"),//动态详情访客列表
    LAST_AREA_CONTRIBUTION("/areacontribution/getLastAreaContribution"),//获取上一次提交的板块信息
    HOUSE_VIDEO_UPLOADFORMIMAGE("/housevideo/uploadFormImage"),//爱夸板上传店招
    AEAR_TRIBUTION_AREA_INF("/areacontribution/postAreaInfo"),//提交板块信息
    AQUARTER_IMG_CONFIG("/config/getContributionImagesConfig"),//爱夸板配置图片地址
    FORM_IMG_CONFIG("/config/getFormImagesConfig"),//板块配置图片地址
    USER_VISITORS("/user/myVisitors"),  //我的 ==> 我的访客
    CHECK_REDENVELOPE("/redenvelope/checkRedEnvelope"),  //首页 ==> 开红包检查
    OPEN_WELCOME_RED_ENVELOPE("/redenvelope/openWelcomeRedEnvelope"),  //首页 ==> 开红包接口
    USER_MYCUSTIMER("/user/myCustomer"),  //我的 ==> 我的客户
    RESERVATION_FORM("/reservation/form"),  //我的约看 ==> 预约
    INVITE_VIEW_REQUEST("/chattool/inviteViewRequest"),  //房源 ==> 发送约客看房提醒
    RESERVATION_POST("/reservation/post"),  //我的约看 ==> 预约
    FAVORITE("/course/favorite"),  //收藏
    LIKE("/course/like"),  //点赞
    DELETE_LIKE("/course/deleteLike"),  //取消点赞
    RELATED_LIST("/course/relatedList"),  //相关文章
    START_CERTIFY("/certify/startCertify"),  //支付宝认证接口
    myCourseItem("/course/myCourseItem"),  //查询用户点赞收藏
    DELETE_FAVORITE("/course/deleteFavorite"),  //删除收藏
    LOAD_STATUS("/user/loadStatus"),  //查询当前用户进度状态
    AGENT_REPORT_CONFIG("/report/agentReportConfig"),  //获取经纪人举报配置
    COURSE_LIST("/course/list"),  //获取帖子列表
    REPORT_JOINUS("/report/joinUs"),  //加入我们
    POST_LOG("/counsellog/postLog"),// 点击拨打电话、发短信或者微信联系后上报记录
    INVITE_CONFIG("/config/inviteConfig")//分享链接配置
    ;




    /**
     * These hosts are not final, so they can be swapped at runtime. getUrl and getAgentUrl read
     * them on every call, so a change reaches all constants at once.
     */
    public static String HOST = "https://userapi.appservice.example";
    public static String AGENTHOST = "https://agentapi.appservice.example";
    public static String WAPHOST = "https://m.appservice.example";
    /**
     * This is computed once when the class loads, from HOST as it was then. Later changes to HOST
     * do not update it.
     */
    public static final String ALI_PAY_NOTIFY_URL = HttpUrls.HOST + "/Appapi/Pay/notify_ali";

    private String url;
    /**
     * It starts equal to url but changes only through setUrl1, so the user path and the agent path
     * can differ afterwards.
     */
    private String agentUrl;

    public String getUrl() {
        //默认拼接的地址
        return new StringBuilder(HOST).append(url).toString().trim();
    }

    /**
     * This changes only the path used by getUrl; getAgentUrl keeps its own path.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The same path is copied into both fields, so the two hosts serve identical paths until a
     * setter changes one of them.
     */
    private HttpUrls(String url) {
        this.url = url;
        this.agentUrl = url;
    }

    public String getAgentUrl() {
        //默认拼接的地址
        return new StringBuilder(AGENTHOST).append(agentUrl).toString().trim();
    }

    /**
     * This changes only the path used by getAgentUrl; getUrl is unaffected.
     */
    public void setUrl1(String agentUrl) {
        this.agentUrl = agentUrl;
    }
}
