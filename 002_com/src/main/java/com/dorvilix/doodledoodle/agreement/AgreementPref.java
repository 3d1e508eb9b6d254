package com.dorvilix.doodledoodle.agreement;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreference에
 * 사용자가 앱 권한 살펴보기를 한번더 확인했는지 체크
 * 개인정보취급방침에 동의하는지 안하는지 체크
 *
 */
public class AgreementPref {

    /**
     * 권한을 허락 여부를 쉐어드에서 확인해 옴
     * @param context
     * @return
     */
    public static boolean isNeedToPermission(Context context) {
        return (boolean)load(context, "pref_bool_permission_");
    }

    /**
     * 권한을 허락 여부를 쉐어드에 세팅함
     * @param context
     * @param bSet
     */
    public static void setPermissionAgree(Context context, boolean bSet) {
        save(context, "pref_bool_permission_", bSet);
    }

    /**
     * 개인정보취급방침 동의 여부를 쉐어드에서 확인함
     * @param context
     * @return
     */
    public static boolean isNeedToAgreementPrivacy(Context context) {
        return (boolean)load(context, "pref_bool_agreement_");
    }

    /**
     * 개인정보취급방침 동의 여부를 쉐어드에 세팅함
     * @param context
     * @param bSet
     */
    public static void setAgreementPrivacy(Context context, boolean bSet) {
        save(context, "pref_bool_agreement_", bSet);
    }


    /**
     * Agreement에 관한 데이터 집합을 저장한다.
     * @param context
     * @param strKey
     * @param Object
     */
    public static void save(Context context, String strKey, Object Object) {

        SharedPreferences pref = context.getSharedPreferences("pref_agreement_", Context.MODE_PRIVATE);
        SharedPreferences.Editor pe = pref.edit();

        if (strKey.equals("pref_bool_agreement_")) {
            pe.putBoolean(strKey, (boolean) Object);
        }else if(strKey.equals("pref_bool_permission_")) {
            pe.putBoolean(strKey, (boolean) Object);
        }
        pe.commit();
    }


    /**
     * Agreement에 관한 데이터 집합을 불러온다.
     * @param context
     * @param str
     * @return
     */
    public static Object load(Context context, String str) {
        SharedPreferences pref = context.getSharedPreferences("pref_agreement_", Context.MODE_PRIVATE);

        if(str.equals("pref_bool_agreement_")) {
            return pref.getBoolean(str, false);
        } else if(str.equals("pref_bool_permission_")) {
            return pref.getBoolean(str, false);
        } else {
            return null;
        }

    }

}
