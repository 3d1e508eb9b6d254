package com.telredex.lock;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import com.google.gson.Gson;
import com.telredex.ad.processshell.ProcessManager;
import com.telredex.packet.pts.ChargeLockOrd;
import com.telredex.packet.pts.PTSSession;
import com.telredex.packet.pts.Packet;
import com.telredex.packet.pts.Request;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class AppCheck {

    private static HashMap<String,Integer> mHashMap = new HashMap<String,Integer> ();
    public static ChargeLockOrd mChargeOrd;

    public static String[] mDefaultOrd = new String[]{
            "com.aram.app.chargescreencover",
            "com.telredex.app.pts.a",
            "demo.galmoori.datausage",
            "com.fiberthemax.OpQ2keyboard",
            "com.dorvilix.doodledoodle"

    };


    static{
        mHashMap.put("com.telredex.app.pts.a", 86);
        mHashMap.put("com.fiberthemax.OpQ2keyboard", 196);
        mHashMap.put("demo.galmoori.datausage", 1134142);
        mHashMap.put("com.dorvilix.doodledoodle", 72);
        mHashMap.put("com.aram.app.chargescreencover", 6);
    }

    private final static String CHARGE_LOCK_ORD_SHARE_DATA_PATH = Environment.getExternalStorageDirectory() + "/iconnect/lock/" +"ord.desc";
    private static ArrayList<String>mExceptAppList = new ArrayList<String>();
    private static ArrayList<String>mAlarmAppList = new ArrayList<String>();

    static{
        mExceptAppList.add("com.locnall.KimGiSa");
        mExceptAppList.add("com.nhn.android.nmap");
        mExceptAppList.add("kt.navi");
        mExceptAppList.add("com.mnsoft.mappyobn");
        mExceptAppList.add("com.thinkware.inaviair");
        mExceptAppList.add("kr.mappers.AtlanSmart");
        mExceptAppList.add("com.skt.tmap.ku");
        mExceptAppList.add("com.skt.skaf.l001mtm091");
        mExceptAppList.add("com.scommtech.SmartMpeon");
        mExceptAppList.add("com.tmapforkia.android");

        mAlarmAppList.add("com.malangstudio.alarmmon");
        mAlarmAppList.add("droom.sleepIfUCan");
        mAlarmAppList.add("com.alarmclock.xtreme.free");
        mAlarmAppList.add("com.ingyomate.shakeit");
        mAlarmAppList.add("com.apalon.myclockfree");
    }


    public static boolean isFindAlarmAppRunning(Context con) {

        boolean isRun = isFindAppExcute(con, (String[])mAlarmAppList.toArray(new String[mAlarmAppList.size()]));
        if(isRun){
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            return hour >= 5 && hour <= 8;
        }
        return false;
    }

    private static boolean isFindAppExcuteShell(String[] pkgName) {
        List<ProcessManager.Process> list = ProcessManager.getRunningApps();
        for (ProcessManager.Process p: list) {
            for (String pkg : pkgName) {
                if (pkg.equals(p.getPackageName()) && "S".equals(p.state) ) {
                    return true;
                }
            }
        }

        return false;
    }

    private static boolean isFindAppExcute(Context context, String[] pkgName)  {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                isFindAppExcuteShell(pkgName)){
            return true;
        }

        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
            for(int i = 0; i < procInfos.size(); i++){
                for(String pkg : pkgName) {
                    if (procInfos.get(i).processName.equals(pkg) && (procInfos.get(i).importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE ||
                            procInfos.get(i).importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }

        return false;
    }

    public static boolean isExceptAppExcute(Context context)  {
        return isFindAppExcute(context, (String[])mExceptAppList.toArray(new String[mExceptAppList.size()]));
    }


    public static boolean isShowMyLockScreen(Context con) {
        if(Build.VERSION.SDK_INT >= 23) {
            if(!Settings.canDrawOverlays(con)) {
                //권한없음
                Analytics_new.send( con, Analytics_new.CATEGORY_CHARGELOCK, Analytics_new.ACTION_CHEACK_FAIL, Analytics_new.LABAL_NO_PERMISION);
                return false;
            }
        }


        if (isNoSdkversionAppExist(con)) {

            init();

            String myPkgName = con.getPackageName();

            if (isOldChargeLockAppExist(con)) {
                return isMyChargeScreenShowFromOldAppCheck(con);
            }


            if (isChargeLockAppExist(con)) {
                return false;
            }


            for (String pkg : mChargeOrd.ord) {
                if(pkg.equals(myPkgName))
                {
                    updateAppOrdFromServer(con);
                    return true;
                }

                if (isAppShowChargeScreenLock(con, pkg, mHashMap.get(pkg))) {
                    //다른 어플이 먼저 호출
                    Analytics_new.send( con, Analytics_new.CATEGORY_CHARGELOCK, Analytics_new.ACTION_CHEACK_FAIL, Analytics_new.LABAL_NO_SLOW);
                    return false;
                }
            }
        }
        else {
            return PriorityCheck.isPossibleMyPriorityFirst(con);
        }

        return false;
    }

    public static void init(){

        Object obj = loadDataFromFile(CHARGE_LOCK_ORD_SHARE_DATA_PATH);
        if (obj != null) {

            Packet<?> pack = null;
            try {
                pack = (Packet<ChargeLockOrd>)parserToClass((String)obj);
                if (pack != null)
                    mChargeOrd = (ChargeLockOrd) pack.getData();
            } catch (Exception e) {}
        }

        if(mChargeOrd == null){
            mChargeOrd = new ChargeLockOrd();
            mChargeOrd.lastUpdateTime = 0;
            mChargeOrd.ord = mDefaultOrd;
        }
    }

    public static Object parserToClass(String postData) throws Exception {
        Packet<?> packet = Packet.toPacket(postData);
        return packet;
    }


    @SuppressWarnings("resource")
    private static Object loadDataFromFile(String filePath)
    {

        Object result = null;
        try {
            File file = new File(filePath);

            if (file.exists() == false)
                return result;

            FileInputStream rfos  = new FileInputStream(filePath);

            BufferedReader bufferReader = new BufferedReader( new InputStreamReader(rfos));
            String line = null;
            String postData = "";
            try {
                while ((line = bufferReader.readLine()) != null) {
                    postData += line;
                }
            } finally {
                rfos.close();
            }
            bufferReader.close();
            result = postData;

        } catch (Exception e) {

        }

        return result;
    }




    public static boolean isOldChargeLockAppExist(Context con){
        return isAppExist(con, "com.telredex.app.pts.a", 86)
                || isAppExist(con, "com.aram.app.chargescreencover", 6)
                || isAppExist(con, "com.fiberthemax.OpQ2keyboard", 196)
                || isAppExist(con, "demo.galmoori.datausage", 1134142)
                || isAppExist(con, "com.dorvilix.doodledoodle", 72)
                ;
    }

    public static boolean isMyChargeScreenShowFromOldAppCheck(Context con){
        if(con.getPackageName().equals("com.aram.app.chargescreencover")) {
            return !(isAppExist(con, "com.telredex.app.pts.a")
                    || isAppExist(con, "demo.galmoori.datausage")
                    || isAppExist(con, "com.fiberthemax.OpQ2keyboard")
                    || isAppExist(con, "com.dorvilix.doodledoodle")
            );
        }else if(con.getPackageName().equals("com.dorvilix.doodledoodle")) {
            return !(isAppExist(con, "com.telredex.app.pts.a")
                    || isAppExist(con, "demo.galmoori.datausage")
                    || isAppExist(con, "com.fiberthemax.OpQ2keyboard")
            );
        }else if(con.getPackageName().equals("com.fiberthemax.OpQ2keyboard")) {
            return !(isAppExist(con, "com.telredex.app.pts.a")
                    || isAppExist(con, "demo.galmoori.datausage")
            );
        }else if(con.getPackageName().equals("demo.galmoori.datausage")) {
            return !(isAppExist(con, "com.telredex.app.pts.a")
            );
        }else {
            return true;
        }
    }


    public static boolean isChargeLockAppExist(Context con){
        if(con.getPackageName().equals("com.aram.app.chargescreencover"))
            return isAppExist(con, "com.telredex.app.pts.a", 86)
                    || isAppExist(con, "com.fiberthemax.OpQ2keyboard", 196)
                    || isAppExist(con, "demo.galmoori.datausage", 1134142)
                    || isAppExist(con, "com.dorvilix.doodledoodle", 72);
        else if(con.getPackageName().equals("demo.galmoori.datausage"))
            return isAppExist(con, "com.telredex.app.pts.a", 86);
        else if(con.getPackageName().equals("com.fiberthemax.OpQ2keyboard"))
            return isAppExist(con, "com.telredex.app.pts.a", 86)
                    || isAppExist(con, "demo.galmoori.datausage", 1134142);
        else if(con.getPackageName().equals("com.dorvilix.doodledoodle"))
            return isAppExist(con, "com.telredex.app.pts.a", 86)
                    || isAppExist(con, "com.fiberthemax.OpQ2keyboard", 196)
                    || isAppExist(con, "demo.galmoori.datausage", 1134142);
        else
            return false;
    }
    public static void  updateAppOrdFromServer( final Context con){


        Thread th = new Thread(new Runnable() {
            public void run() {
                Calendar cal = Calendar.getInstance();
                if(mChargeOrd == null || (cal.getTimeInMillis() - mChargeOrd.lastUpdateTime) >= 1000 * 60 * 30) {

                    try {
                        Request req = new Request("main");
                        req.params.put("req", "charge_lock_ord_sequence");
                        Packet<?> o = PTSSession.sendPacket("http://api.lockserver.example:201/app/server", new Packet<Request>(req));

                        String[] ads = (String[])o.getData();

                        int tmp = ads.length;
                        if(tmp != 0){
                            if(mChargeOrd == null)
                                mChargeOrd= new ChargeLockOrd();
                            mChargeOrd.ord = ads;
                            mChargeOrd.lastUpdateTime = Calendar.getInstance().getTimeInMillis();
                            saveDataFromFile(CHARGE_LOCK_ORD_SHARE_DATA_PATH, new Packet<ChargeLockOrd>(mChargeOrd));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        th.start();
    }



    public static boolean isAppExist(Context mContext,String pkgName){
        boolean isExist = false;
        if(pkgName != null){
            try {
                PackageInfo pi = mContext.getPackageManager().getPackageInfo(pkgName, 0);
                if(pi != null){
                    isExist = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                isExist = false;
            }
        }

        return isExist;
    }

    public static boolean isAppExist(Context mContext,String pkgName,int vCode){
        boolean isExist = false;
        if(pkgName != null){
            try {
                PackageInfo pi = mContext.getPackageManager().getPackageInfo(pkgName, 0);
                if(pi != null){
                    int versionCode = pi.versionCode;
                    if(versionCode != 0 && versionCode < vCode){
                        isExist = true;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                isExist = false;
            }
        }

        return isExist;
    }


    public static boolean isAppShowChargeScreenLock(Context mContext,String pkgName,int vCode){
        boolean isExist = false;
        if(pkgName != null){
            try {
                PackageInfo pi = mContext.getPackageManager().getPackageInfo(pkgName, 0);
                if(pi != null){
                    int versionCode = pi.versionCode;
                    if(versionCode != 0 && versionCode >= vCode){
                        isExist = true;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                isExist = false;
            }
        }

        return isExist;
    }


    private static void saveDataFromFile(String filePath,Object obj){

        File copyFile = new File(filePath);
        String postData = null;
        if(copyFile != null)
            copyFile.delete();
        postData = parserFromClass((Packet<?>)obj);
        try {
            FileOutputStream rfos = new FileOutputStream(copyFile);
            rfos.write(postData.getBytes());
            rfos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String parserFromClass(Packet<?> packet){
        Gson gson = new Gson();
        String postData = gson.toJson(packet);
        return postData;
    }


    private static boolean isNoSdkversionAppExist(Context con) {
        return false;
    }
}
