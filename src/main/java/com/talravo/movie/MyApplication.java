/*
 * Application subclass that holds process-wide session state in static fields: user info, login
 * flag, phone, city id and name, and the reply for code 23. onCreate publishes the context first,
 * then does main-process-only setup. That setup binds MainService, requests location, chooses from
 * stored preferences whether to fetch user info, and starts CityDataThread. Replies return through
 * the single static MainHandler, which updates userInfo and calls syncUserInfo. The statistics and
 * push configuration at the end runs in every process.
 */
package com.talravo.movie;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Handler;

import com.talravo.movie.api.ApiRequest;
import com.talravo.movie.db.CityDao;
import com.talravo.movie.ext.ticket.impl.TicketApi;
import com.talravo.movie.models.CityItem;
import com.talravo.movie.models.UserInfo;
import com.talravo.movie.service.IMainService;
import com.talravo.movie.service.MainService;
import com.talravo.movie.util.AppInitializer;
import com.talravo.movie.util.AppUtils;
import com.talravo.movie.util.ChannelInfo;
import com.talravo.movie.util.ImageLoader;
import com.talravo.movie.util.PrefsUtil;
import com.talravo.movie.util.ShareHelper;
import com.talravo.movie.util.UserSession;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.a.g;
import com.umeng.message.PushAgent;
import com.umeng.socialize.common.j;

import e.ref.h.hbra;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class MyApplication extends Application {
    /**
     * Starts non-null. It is replaced when a code 2 reply arrives, and by a fresh empty instance
     * on the stored-login path in onCreate.
     */
    public static UserInfo userInfo = new UserInfo();
    public static boolean loggedIn;
    public static String phone;
    public static String cityName;

    /**
     * Package-private so MainHandler can count re-requests after a lapsed login.
     */
    static int retryCount = 0;
    public static Context appContext;
    public static Resources appResources;
    public static String cityTel = "";
    public static String cityId;
    /**
     * One shared handler receives the replies to both requestUserInfo and requestLocation.
     */
    private static Handler handler = new MainHandler();

    /**
     * Null until MainServiceConnection receives the binding, so callers must expect null.
     */
    IMainService mainService = null;
    private ServiceConnection serviceConnection = new MainServiceConnection(this);
    private PushAgent pushAgent;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before any request below, because requestUserInfo and requestLocation pass
        // appContext to ApiRequest.
        appContext = this;
        appResources = getResources();
        AppInitializer.init(this);

        // onCreate runs in every process of the app. Only the process whose name equals the
        // package name does the binding, requests and data loading.
        if (AppUtils.getCurrentProcessName(this).equals(this.getPackageName())) {
            Intent serviceIntent = new Intent(this, MainService.class);
            bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);

            ImageLoader.init(this);
            requestLocation();

            // "istmpuser" defaults to "1" when absent, so a fresh install requests user info. A
            // value of "0" with a stored phone either re-requests (stored uid "0") or restores
            // phone and loggedIn locally without a request. Any other combination clears the
            // stored user and requests again.
            if (PrefsUtil.getString("istmpuser", "1").equals("1")) {
                requestUserInfo();
            } else if (PrefsUtil.getString("istmpuser", "1").equals("0") && !PrefsUtil.getString("phone", "").equals("")) {
                userInfo = new UserInfo();
                if (((String)UserSession.getUserMap().get("uid")).equals("0")){
                    requestUserInfo();
                }else{
                    MyApplication.phone = PrefsUtil.getString("phone", "");
                    userInfo.phone = PrefsUtil.getString("phone", "");
                    MyApplication.loggedIn = true;
                }
            } else {
                UserSession.clearUser();
                requestUserInfo();
            }
            ShareHelper.getInstance().init(this);

            TicketApi.requestSwitches();

            //加载数据
            new CityDataThread(this).start();
        }

        // 友盟统计相关配置开始
        com.umeng.a.a_2.a("");
        com.umeng.a.a_2.b(ChannelInfo.getChannel(this, "10001"));
        g.d(false);
        g.e(false);
        com.umeng.a.a_2.a(true);
        j.u = "";
        //在此处初始化sdk
        PushAgent.getInstance(this).setDebugMode(true);

        TCAgent.init(this, "", ChannelInfo.getChannel(this, "10001"));
        TCAgent.setReportUncaughtExceptions(true); // 以下部分请放在TCAgent.init(this)方法调用之后

    }

    /**
     * Sends request code 2 with no arguments. MainHandler receives the answer as case 2, or as
     * -9998 when the login has lapsed.
     */
    public static void requestUserInfo() {
        ApiRequest.execute(appContext, 2, handler, new Object[]{});
    }

    /**
     * Sends request code 23. MainHandler stores the reply string in cityTel.
     */
    public static void requestLocation() {
        ApiRequest.execute(appContext, 23, handler, new Object[]{});
    }

    /**
     * Recomputes phone and loggedIn from userInfo and persists the flag. For example, istmpuser
     * "1" sets phone to "" and loggedIn to false. istmpuser "0" with a non-null phone saves both
     * preferences and sets loggedIn to true when that phone is non-empty.
     */
    public static void syncUserInfo() {
        if (userInfo != null) {
            if(userInfo.istmpuser.equals("0")){
                MyApplication.phone = userInfo.phone;
                PrefsUtil.putString("istmpuser",userInfo.istmpuser);
                if(userInfo.phone!=null){PrefsUtil.putString("phone",userInfo.phone);
                }
            }else{
                MyApplication.phone = "";
                PrefsUtil.putString("istmpuser", userInfo.istmpuser);
            }
            if (MyApplication.phone != null && !MyApplication.phone.equals("")) {
                MyApplication.loggedIn = true;
            } else {
                MyApplication.loggedIn = false;
            }
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Called on CityDataThread after the data files are installed. Seeding happens only when the
     * lookup returns null. It reads citylist.json in full, decodes it, parses it into CityItem
     * objects and inserts each one. An IOException is printed and swallowed, so startup continues
     * without the seed.
     */
    final void loadCityList() {
        try {
            if (CityDao.getCityById("") == null) {
                AssetManager assetManager = getAppContext().getResources().getAssets();
                InputStream in = assetManager.open("citylist.json");

                ByteArrayOutputStream os = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int size;
                // Bytes are collected before decoding, so a multi-byte UTF-8 character split
                // across two 1024-byte chunks still decodes correctly.
                while ((size = in.read(buf)) != -1) {
                    os.write(buf, 0, size);
                }
                in.close();

                String data = new String(os.toByteArray(), "utf-8");
                List<CityItem> cities = CityItem.parser(data);
                for (CityItem item : cities) {
                    CityDao.insertCity(item);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context base){
        // attachBaseContext runs before onCreate, so this call happens before any of the setup
        // there.
        super.attachBaseContext(base);
        hbra.ty(this);
    }

}
