package com.telredex.lock;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.peldatia.utillity.NetworkHelper;
import com.telredex.packet.pts.ExceptFile;
import com.telredex.packet.pts.Packet;
import com.telredex.utility.Pref;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class PriorityCheck {
    
    private final static String PRIORITY_PATH = Environment.getExternalStorageDirectory() + "/iconnect/lock/" +"p.desc";
    private final static String EXCEPT_APP_PATH = Environment.getExternalStorageDirectory() + "/iconnect/lock/" +"ec.desc";

    private final static String EMERGENCY_PATH = Environment.getExternalStorageDirectory() + "/iconnect/lock/" +".emer.desc";

    public static boolean isPossibleMyPriorityFirst(Context con) {
        if (!NetworkHelper.isKoreanTelecom(con)) {
            Analytics_new.send(con, Analytics_new.CATEGORY_CHARGELOCK, Analytics_new.ACTION_CHEACK_FAIL, Analytics_new.LABAL_NO_KOREA);
            return false;
        }

        //커버링 여부 체크
        if (isAppExist(con, "com.telredex.app.chargelock")) {
            //emer

            Object tmpObj = loadDataFromFile(EMERGENCY_PATH);
            if(tmpObj == null){
                //오픈할 권한이 없음.
                Analytics_new.send(con, Analytics_new.CATEGORY_CHARGELOCK, Analytics_new.ACTION_CHEACK_FAIL, Analytics_new.LABAL_NO_COVERING);
                return false;
            }

        } else {
            if (isAppExist(con, "com.telredex.app.pts.a")) {
                Analytics_new.send(con, Analytics_new.CATEGORY_CHARGELOCK, Analytics_new.ACTION_CHEACK_FAIL, Analytics_new.LABAL_NO_SLOW);
                return false;
            }
        }


        //예외처리
        String exceptPkg = (String) Pref.load(con, "pref_str_charge_lock_priority");
        if (exceptPkg != null) {
            String[] packages = exceptPkg.split(",");
            for (String pkg : packages) {
                if (AppCheck.isAppExist(con, pkg)) {
                    Analytics_new.send(con, Analytics_new.CATEGORY_CHARGELOCK, Analytics_new.ACTION_CHEACK_FAIL, Analytics_new.LABAL_NO_SLOW);
                    return false;
                }
            }
        }

        //다른 앱이 먼저 호출된 경우
        Object obj = loadDataFromFile(EXCEPT_APP_PATH);
        try {
            if (obj != null) {
                Packet<ExceptFile> pack = (Packet<ExceptFile>) parserToClass((String) obj);
                if (pack != null) {

                    ExceptFile exceptFile = (ExceptFile) pack.getData();
                    if (exceptFile != null) {
                        ArrayList<String> finshPkgList = new ArrayList<String>();
                        boolean isUpdate = false;
                        for (String pkg : exceptFile.pkgName) {
                            if (isAppExist(con, pkg)) {
                                Analytics_new.send(con, Analytics_new.CATEGORY_CHARGELOCK, Analytics_new.ACTION_CHEACK_FAIL, Analytics_new.LABAL_NO_SLOW);
                                return false;
                            } else {
                                isUpdate = true;
                            }
                        }

                        if (isUpdate) {
                            File copyFile = new File(EXCEPT_APP_PATH);
                            if (copyFile != null)
                                copyFile.delete();
                        }

                    }
                }
            }
        } catch (Exception e) {

        }

        return true;

    }

    @SuppressWarnings("resource")
    private static Object loadDataFromFile(String filePath)
    {

        Object result = null;
        FileInputStream rfos = null;
        try {
            File file = new File(filePath);

            if (file.exists() == false)
                return result;

            rfos  = new FileInputStream(filePath);

            BufferedReader bufferReader = new BufferedReader( new InputStreamReader(rfos));
            String line = null;
            String postData = "";
            while ((line = bufferReader.readLine()) != null) {
                postData += line;
            }

            rfos.close();
            bufferReader.close();
            result = postData;

        } catch (Exception e) {

        } finally {
            if (rfos != null) {
                try {
                    rfos.close();
                } catch (Exception e) {
                }
            }
        }

        return result;
    }

    public static Object parserToClass(String postData) throws Exception {
        Packet<?> packet = Packet.toPacket(postData);
        return packet;
    }

    private static boolean isAppExist(Context mContext,String pkgName){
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
}
