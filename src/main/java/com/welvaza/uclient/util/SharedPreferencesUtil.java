/*
 * Keeps settings and session values in one private preferences file named "sharedPreferences",
 * reached through a lazily created singleton. Its constructor needs MyApplication.sInstance to be
 * set already. Each sava method takes a fresh editor, writes one key, replaces any earlier value
 * and commits synchronously. Each getter returns a fixed default when its key is absent, such as
 * "", "0", "1", "2", true, false, 0 or a preset city, so callers never get null from the string
 * getters shown. The static savaUser writes to a file the caller names instead. clear() empties
 * only this singleton's file plus the collection from the uikit helper's getBlack().
 */
package com.welvaza.uclient.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.tencent.qcloud.tim.uikit.utils.SharedPreferenceUtils;
import com.welvaza.uclient.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class SharedPreferencesUtil {


    /**
     * Private, so the only instance comes from getInstance. If MyApplication.sInstance is still
     * null, this line throws NullPointerException, nothing is stored in sInstance, and the next
     * getInstance call tries again.
     */
    private SharedPreferencesUtil() {
        mSharedPreferences = MyApplication.sInstance.getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
    }

    /**
     * volatile, so a thread that sees a non-null reference in the unlocked check also sees
     * mSharedPreferences as the constructor set it.
     */
    private static volatile SharedPreferencesUtil sInstance;

    public static SharedPreferencesUtil getInstance() {
        // The unlocked check skips locking once the instance exists. The second check inside the
        // lock stops two threads that both saw null from each building an instance.
        if (sInstance == null) {
            synchronized (SharedPreferencesUtil.class) {
                if (sInstance == null) {
                    sInstance = new SharedPreferencesUtil();
                }
            }
        }
        return sInstance;
    }


    /**
     * Assigned once in the constructor and used by every instance method; only the static savaUser
     * works on another file.
     */
    private SharedPreferences mSharedPreferences;

    /**
     * These strings are the names stored on disk; renaming one leaves values saved under the old
     * name unreadable by the getters.
     */
    private final String AGENT_CONGFIG = "agentonfig";
    private final String TOKEN = "token";
    private final String LOCATION_CITY_CODE = "locationcitycode";
    private final String SEARCH_HISTORY = "searchHistory";
    private final String CERNUM = "certnum";
    private final String LOGIN_BEAN = "loginbean";
    private final String QUANGUO_GUAPAI = "quanguoguapai";
    private final String IS_FIRST_INSTAL = "is_first_instal";

    /**
     * 清空数据的方法
     */
    public void clear() {
        // clear() plus commit removes every key in this file, including token, user id and the
        // first-open flag, so getFirstOpen() reads true again afterwards; files written by
        // savaUser are not touched.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // getBlack() is checked for null before clearing, so an absent collection does not throw;
        // the collection emptied here belongs to the uikit helper, not to this file.
        if (SharedPreferenceUtils.getInstance().getBlack() != null) {
            SharedPreferenceUtils.getInstance().getBlack().clear();
        }
        // commit writes synchronously on the calling thread; its boolean result is ignored here
        // and in every sava method.
        editor.clear().commit();
    }

    /**
     * 保存searchHistory的key
     *
     * @param value
     */

    public void savaSearchHistory(String value) {
        // The whole history is one string, and each call replaces the previous value, so merging
        // old and new entries has to happen before saving.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(SEARCH_HISTORY, value);
        editor.commit();
    }
    //是否第一次启动
    public void savaFirstOpen(Boolean value){
        // putBoolean takes a primitive, so a null Boolean argument throws NullPointerException on
        // unboxing.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(IS_FIRST_INSTAL, value);
        editor.commit();
    }
    /**
     * Defaults to true: a fresh install, or a file wiped by clear(), reports a first open until
     * savaFirstOpen(false) has been committed.
     */
    public Boolean getFirstOpen(){
        return  mSharedPreferences.getBoolean(IS_FIRST_INSTAL,true);
    }

    /**
     * 读取searchHistory的方法
     */
    public String readSearchHistory() {
        return mSharedPreferences.getString(SEARCH_HISTORY, "");
    }

    /**
     * 保存用户信息
     *
     * @param value
     */
    public void savaUserBeanJson(String value) {
        // The caller's JSON text is stored as given under LOGIN_BEAN, with no parsing or
        // validation.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(LOGIN_BEAN, value);
        editor.commit();
    }

    public void savaGuapai(int value){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(QUANGUO_GUAPAI, value);
        editor.commit();
    }
    /**
     * Returns 0 when savaGuapai has never been called or after clear().
     */
    public int getGuapai(){
        return mSharedPreferences.getInt(QUANGUO_GUAPAI, 0);
    }




    /**
     * 保存一个实体类
     *
     * @param pkgName     文件名称
     * @param key         关键字
     * @param entity      实体对象
     * @param <T>         泛型
     * @throws Exception
     */
    public static <T> void savaUser(Context context, String pkgName, String key, T entity) throws Exception {
        // The check runs before any file is opened, so nothing is written when it throws.
        if (!(entity instanceof Serializable)) {
            // The instanceof check covers only entity's own class; fields inside it are checked
            // later, when writeObject runs.
            throw new Exception("User must implements Serializable");
        }


        // Works on the file named by pkgName through the given context rather than
        // mSharedPreferences, which is why the method can be static and why clear() does not reach
        // what it writes.
        SharedPreferences.Editor editor = context.getSharedPreferences(pkgName, Context.MODE_PRIVATE).edit();

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        try {
            // Java serialisation turns entity into bytes in memory, and Base64 turns those bytes
            // into text for the string preference. Reading the value back needs Base64 decoding
            // followed by ObjectInputStream on the same class.
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(entity);
            byte[] bytes = byteArrayOutputStream.toByteArray();
            String temp = new String(Base64.encode(bytes, Base64.DEFAULT));
            editor.putString(key, temp);

            editor.commit();

        } catch (IOException e) {
            // Reached on IOException, including NotSerializableException from a non-serialisable
            // field inside entity. The trace is printed, commit is skipped, the key keeps its old
            // value and the caller sees no error.
            e.printStackTrace();
        }


    }

    /**
     * 保存经纪人客户端切换
     *
     * @param value
     */
    public void savaAgentToClient(boolean value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // The literal key is repeated in getAgentToClient, so both strings must stay identical.
        editor.putBoolean("agent_to_client", value);
        editor.commit();
    }

    public boolean getAgentToClient() {
        return mSharedPreferences.getBoolean("agent_to_client", false);
    }

    /**
     * 保存认证类型
     * @param value
     */
    public void savaChooseIdentity(String value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // Stored under "certifystatus", which is a separate entry from the boolean
        // "isCertifyStatus" written by savaCertifyStatus; neither affects the other.
        editor.putString("certifystatus", value);
        editor.commit();
    }

    public String getIndentity(){
        // Returns "1" when no identity has been saved.
        return mSharedPreferences.getString("certifystatus", "1");
    }

    /**
     * 保存审核状态
     * @param value
     */
    public void savaCertifyStatus(boolean value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("isCertifyStatus", value);
        editor.commit();
    }

    public boolean getCertifyStatus() {
        // Returns false until savaCertifyStatus(true) has been committed.
        return mSharedPreferences.getBoolean("isCertifyStatus", false);
    }

    /**
     * 保存邀请码
     * @param value
     */
    public void savaInviteCode(String value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("inviteCode", value);
        editor.commit();
    }

    public String getInviteCode(){
        // Returns "" when no invite code is stored; getInviteUrl treats a missing URL the same
        // way.
        return mSharedPreferences.getString("inviteCode", "");
    }

    /**
     * 保存邀请链接
     * @param value
     */
    public void savaInviteUrl(String value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("inviteUrl", value);
        editor.commit();
    }

    public String getInviteUrl(){
        return mSharedPreferences.getString("inviteUrl", "");
    }



    /**
     * 存储客户端的imuserId
     */
    private final String IM_USER_ID = "user_im_id";
    public void savaImUserId(String value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(IM_USER_ID, value);
        editor.commit();
    }

    public String getImUserId(){
        // An unset IM user id reads as the non-empty string "0", not "", so emptiness checks alone
        // do not detect it.
        return mSharedPreferences.getString(IM_USER_ID, "0");
    }

    /**
     * 是否开启位置服务的标识
     */
    private final String LOACATION_STATUS = "locationStatus";

    public void savaLocationStatus(String value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(LOACATION_STATUS, value);
        editor.commit();
    }

    public String getLoactionStatus(){
        // Defaults to "0"; the stored value is free text and is not checked against any set of
        // allowed values.
        return mSharedPreferences.getString(LOACATION_STATUS, "0");
    }



    /**
     * 是否为vip客户的标识
     */
    private final String IS_VIP = "isvip";

    public void savaVip(String value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(IS_VIP, value);
        editor.commit();
    }

    public String getVip() {
        return mSharedPreferences.getString(IS_VIP, "0");
    }


    /**
     * 是否为认证用户标识
     */
    private final String IS_AUTHENTICATION = "isauthrntication";

    public void savaAuthentication(String value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // IS_AUTHENTICATION and CLIENT_IS_AUTHENTICATION hold the same string, so this writes the
        // same entry as savaClientAuthentication, and the last call of either wins.
        editor.putString(IS_AUTHENTICATION, value);
        editor.commit();
    }

    public String getAuthentication() {
        return mSharedPreferences.getString(IS_AUTHENTICATION, "0");
    }

    /**
     * 客户端是否认证标识
     */
    private final String CLIENT_IS_AUTHENTICATION = "isauthrntication";

    public void savaClientAuthentication(String value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(CLIENT_IS_AUTHENTICATION, value);
        editor.commit();
    }

    public String getClientAuthentication() {
        // Reads that shared entry, so it returns whatever savaAuthentication stored. The defaults
        // differ only when the key is absent: "2" here and "0" in getAuthentication.
        return mSharedPreferences.getString(CLIENT_IS_AUTHENTICATION, "2");
    }

    /**
     * 保存微信是否登录成功
     */
    private final String WECHAT_LOGIN_STATUS = "wechatliginstatus";

    public void savaWeChatLoginState(String value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(WECHAT_LOGIN_STATUS, value);
        editor.commit();
    }

    public String getWeChatLoginStatus() {
        // Defaults to "0" until a WeChat login state has been saved.
        return mSharedPreferences.getString(WECHAT_LOGIN_STATUS, "0");
    }

    /**
     * 保存检查一键登陆的code状态
     */
    private final String ONE_CLICK_LOGON_CODE = "oneclicklogincode";

    public void savaOneClickStateCode(boolean value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(ONE_CLICK_LOGON_CODE, value);
        editor.commit();
    }

    public boolean getOneClickStateCode() {
        // Defaults to false when no one-click state has been saved.
        return mSharedPreferences.getBoolean(ONE_CLICK_LOGON_CODE, false);
    }


    /**
     * 保存token的key
     *
     * @param value
     */
    public void savaToken(String value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(TOKEN, value);
        editor.commit();
    }

    /**
     * 读取token的值
     */
    public String getToken() {
        // Returns "" rather than null when no token is stored, so callers must test for an empty
        // string.
        return mSharedPreferences.getString(TOKEN, "");
    }

    /**
     * 存储定位地址的key
     */
    private final String LOCATION_ADDRESS = "locationaddress";

    /**
     * 存储定位地址的方法
     *
     * @param value
     */
    public void savaLocation(String value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(LOCATION_ADDRESS, value);
        editor.commit();
    }

    /**
     * 读取定位地址的value
     */
    public String getLocation() {
        // Returns "" when no address has been saved.
        return mSharedPreferences.getString(LOCATION_ADDRESS, "");
    }


    /**
     * 存取微信号的key
     */
    private final String WXNUM = "wxNum";

    /**
     * 存取微信号的方法
     *
     * @param value
     */
    public void savaWxNum(String value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(WXNUM, value);
        editor.commit();
    }

    /**
     * 读取微信号的方法
     */
    public String getWxNum() {
        return mSharedPreferences.getString(WXNUM, "");
    }

    /**
     * 保存cernum的key
     * @param value
     */
    public void savaCernum(String value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(CERNUM, value);
        editor.commit();
    }

    /**
     * 读取CERNUM的方法
     */
    public String getCerNum() {
        return mSharedPreferences.getString(CERNUM, "");
    }


    /**
     * 存取usersin的key
     */
    private final String USERSIN = "usersin";

    /**
     * 存取usersin的方法
     *
     * @param value
     */
    public void savaUsersin(String value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(USERSIN, value);
        editor.commit();
    }

    /**
     * 读取usersin的方法
     */
    public String getUsersin() {
        return mSharedPreferences.getString(USERSIN, "");
    }

    /**
     * 保存userId的key
     */
    private final String USERID = "user_id";

    public void savaUserId(String value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(USERID, value);
        editor.commit();
    }

    /**
     * 保存当前位置所在城市的key
     */
    private final String CITY = "city";

    /**
     * 读取当前所在城市的方法
     */
    public String getCity() {
        // Defaults to the fixed city name "上海" when no city has been saved; getCityCode has its
        // own fixed default of "021".
        return mSharedPreferences.getString(CITY, "上海");
    }
    /**
     * Writes only the CITY entry; neither CITY_CODE nor LOCATION_CITY_CODE changes.
     */
    public void savaCity(String value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(CITY, value);
        editor.commit();
    }

    /**
     * 读取userid的方法
     */
    public String getUserid() {
        return mSharedPreferences.getString(USERID, "");
    }


    /**
     * 保存userHead key
     */
    private final String AVTAR = "avtar";

    public void savaImaHead(String value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(AVTAR, value);
        editor.commit();
    }

    /**
     * 读取userHead 的方法
     */
    public String getImgHead() {
        return mSharedPreferences.getString(AVTAR, "");
    }

    /**
     * 保存phone的key
     */
    private final String PHONE = "phone";

    public void savaPhone(String value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(PHONE, value);
        editor.commit();
    }

    /**
     * 读取PHONE的方法
     */
    public String getPhone() {
        return mSharedPreferences.getString(PHONE, "");
    }

    /**
     * 保存nickname key
     */
    private final String NICKNAME = "nickname";

    public void savaNickName(String value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(NICKNAME, value);
        editor.commit();
    }

    /**
     * 读取nickname 的方法
     */
    public String getNickName() {
        return mSharedPreferences.getString(NICKNAME, "");
    }

    /**
     * 存取lat的key
     */
    private final String LAT = "lat";
    public void savaLat(String value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(LAT, value);
        editor.commit();
    }
    /**
     * 读取纬度 的方法
     */
    public String getLat(){
        // Latitude is kept as text and defaults to "0", so callers parse it; for example,
        // Double.parseDouble("0") gives 0.0 when nothing was saved.
        return mSharedPreferences.getString(LAT, "0");
    }

    /**
     * 存储lng的key
     */
    private final String LNG = "lng";
    public void savaLng(String value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(LNG, value);
        editor.commit();
    }
    /**
     * 读取lng 的方法
     */
    public String getLng(){
        // Longitude follows the same rule as getLat: text, with a default of "0".
        return mSharedPreferences.getString(LNG, "0");
    }

    /**
     * 存取cityCode的key
     */
    private final String CITY_CODE = "citycode";
    public void savaCityCode(String value){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(CITY_CODE, value);
        editor.commit();
    }
    /**
     * 读取cityCode 的方法
     */
    public String getCityCode(){
        // The default is text, so the leading zero in "021" is kept; as an int it would read back
        // as 21.
        return mSharedPreferences.getString(CITY_CODE,"021");
    }
    /**
     * 存取定位城市的key
     * @param value
     */
    public void savaLocationCityCode(String value){
        // LOCATION_CITY_CODE ("locationcitycode") is a separate entry from CITY_CODE ("citycode"),
        // and this one defaults to "" rather than "021".
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(LOCATION_CITY_CODE, value);
        editor.commit();
    }
    /**
     * 读取定位城市的方法
     */
    public String getLocationCityCode(){
        return mSharedPreferences.getString(LOCATION_CITY_CODE,"");
    }


    /**
     * 为多选框服务的存储id
     * @param value
     */

    public void savaLocalId(String key, String value){
        // The set returned by getStringSet must not be modified, so it is copied into a new
        // HashSet before adding, and that new instance is stored. A missing key starts from an
        // empty set.
        Set set = new HashSet<String>(mSharedPreferences.getStringSet(key, new HashSet<String>()));
        // A value already present leaves the set unchanged, e.g. {"3","7"} plus "7" stays
        // {"3","7"}, though the commit still runs.
        set.add(value);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putStringSet(key, set);
        editor.commit();
    }


    /**
     * 删除为多选框服务的存储id
     * @param value
     */

    public void removeLocalId(String key, String value){
        Set set = new HashSet<String>(mSharedPreferences.getStringSet(key, new HashSet<String>()));
        // Removing an absent value leaves the set as it was; removing the last value stores an
        // empty set rather than deleting the key.
        set.remove(value);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putStringSet(key, set);
        editor.commit();
    }


    /**
     * 获取为多选框服务的存储id
     */
    public Set<String> getLocalId(String key){
        // Returns a copy, so callers can change it without affecting what is stored; an unknown
        // key gives an empty set, never null.
        Set set =  new HashSet<String>(mSharedPreferences.getStringSet(key, new HashSet<String>()));
        return set;
    }

}
