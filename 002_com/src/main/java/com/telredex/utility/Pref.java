/*
 * Stores settings and list data in one private SharedPreferences file through a typed save/load
 * pair, whose if-chains pick the put or get call and the default for each known key. Two indexed
 * lists sit on top of it: pref_vip_excute_ pairs in slots 1..count and pref_vip_delete_check_
 * pairs in slots 0..count-1, each bounded by its own count key. Removing an entry shifts later
 * slots down one place and lowers the count. The install helpers write or clear a group of keys
 * and start or stop ApkInstallCheckService.
 */
package com.telredex.utility;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.telredex.ad.ApkInstallCheckService;

/**
 * All members are static and each call reopens the same file by name, so all state lives in
 * SharedPreferences and no instance is needed.
 */
public class Pref {

    /**
     * Writes one value under a key whose Java type is fixed by the branch it matches, so the value
     * must be the matching boxed type or the cast throws ClassCastException. A key that matches no
     * branch still leads to a commit, but with no changes.
     */
    public static void save(Context context, String key, Object value) {
        // Mode 0 is Context.MODE_PRIVATE; every method here opens this same file name, so they all
        // read and write one store.
        SharedPreferences pref = context.getSharedPreferences("iconnect_pref", 0);
        SharedPreferences.Editor pe = pref.edit();
        if (key.equals(Pref.pref_key_boolean_android_6_0_permission_progress)) {
            pe.putBoolean(key, (Boolean)value);
        }
        else if (key.equals(Pref.pref_key_bool_use_charge_locker)) {
            pe.putBoolean(key, (Boolean) value);
        }
        else if (key.equals(Pref.pref_key_bool_already_received_power_connect)) {
            pe.putBoolean(key, (Boolean)value);
        }
        else if (key.equals(Pref.pref_key_long_last_power_connected_receiver)) {
            // Long keys need a Long value: passing System.currentTimeMillis() works, while a bare
            // 0 autoboxes to Integer and the cast fails.
            pe.putLong(key, (Long)value);
        }
        else if (key.equals(Pref.pref_key_str_charge_lock_ad_sequence)) {
            pe.putString(key, (String)value);
        }
        else if (key.equals(Pref.pref_key_long_last_charge_lock_update_time)) {
            pe.putLong(key, (Long)value);
        }
        else if (key.equals(Pref.pref_key_long_last_unlock_time)) {
            pe.putLong(key, (Long)value);
        }
        else if (key.equals(Pref.pref_key_long_last_charge_ad_received)) {
            pe.putLong(key, (Long)value);
        }
        else if (key.equals(Pref.pref_key_str_last_update_weather_location)) {
            pe.putString(key, (String)value);
        }
        else if (key.equals(Pref.pref_key_str_last_update_weather_short_location)) {
            pe.putString(key, (String)value);
        }
        else if (key.equals(Pref.pref_key_str_last_update_weather_temp)) {
            pe.putString(key, (String)value);
        }
        else if (key.equals(Pref.pref_key_str_last_update_weather_wf)) {
            pe.putString(key, (String)value);
        }
        else if (key.equals(Pref.pref_key_str_last_update_weather_time)) {
            pe.putString(key, (String)value);
        }
        else if (key.equals(Pref.pref_key_str_last_update_dust_state)) {
            pe.putString(key, (String)value);
        }
        else if (key.equals(Pref.pref_key_bool_charge_lock_theme_update)) {
            pe.putBoolean(key, (Boolean)value);
        }
        else if (key.equals(Pref.pref_set_vipzone)) {
            pe.putBoolean(key, (Boolean)value);
        }
        else if (key.equals(Pref.pref_set_vipdate)) {
            pe.putLong(key, (Long)value);
        }
        else if (key.equals(Pref.pref_bool_vip_guerrilla)) {
            pe.putBoolean(key, (Boolean)value);
        }
        else if (key.equals(Pref.pref_int_vip_add_day)) {
            // Integer keys need an Integer value; an int argument autoboxes to Integer, which is
            // what the count helpers below pass.
            pe.putInt(key, (Integer) value);
        }
        else if (key.equals(Pref.pref_vip_excute_fa_pkg)) {
            pe.putString(key, (String) value);
        }
        else if (key.equals(Pref.pref_str_vip_nosdk_pkgname)) {
            pe.putString(key, (String)value);
        }
        else if (key.equals(Pref.pref_str_vip_nosdk_ad_c_key)) {
            pe.putString(key, (String)value);
        }
        else if (key.equals("pref_str_charge_lock_priority")) {
            pe.putString(key, (String)value);
        }
        else if (key.equals("pref_key_long_last_update_weather_millis")) {
            pe.putLong(key, (Long)value);
        }
        else if (key.equals(Pref.pref_vip_excute_count)) {
            pe.putInt(key, (Integer) value);
        }
        else if (key.equals(Pref.pref_popup_vip_remain)) {
            pe.putBoolean(key, (Boolean) value);
        }
        else if (key.equals(Pref.pref_popup_vip_dday)) {
            pe.putBoolean(key, (Boolean) value);
        }
        else if (key.equals(Pref.pref_key_vip_install_idx)) {
            // For String keys a null value is accepted, and SharedPreferences treats putString
            // with null as removing the key; deleteInstallAd relies on this.
            pe.putString(key, (String)value);
        }
        else if (key.equals(Pref.pref_key_vip_install_pkg)) {
            pe.putString(key, (String)value);
        }
        else if (key.equals(Pref.pref_key_vip_install_adtype)) {
            pe.putString(key, (String)value);
        }
        else if (key.equals(Pref.pref_key_vip_install_request)) {
            pe.putString(key, (String)value);
        }
        else if (key.equals(Pref.pref_int_vip_user_join_type)) {
            pe.putInt(key, (Integer)value);
        }
        else if (key.equals(Pref.pref_key_str_vip_unstall_ad_title)) {
            pe.putString(key, (String)value);
        }
        else if (key.equals(Pref.pref_key_str_vip_install_adurl)) {
            pe.putString(key, (String)value);
        }
        else if (key.equals(Pref.pref_key_str_vip_install_ad_c_key)) {
            pe.putString(key, (String)value);
        }
        else if (key.equals(Pref.pref_key_str_vip_install_icon_url)) {
            pe.putString(key, (String)value);
        }
        else if (key.equals(Pref.pref_vip_delete_check_count)) {
            pe.putInt(key, (Integer) value);
        }
        else if (key.equals("")) {
            pe.putString(key, (String)value);
        }
        else if (key.equals(Pref.key_str_vip_last_check_vip_extend_time)) {
            pe.putString(key, (String)value);
        }
        else if (key.equals(Pref.key_str_fb_enable)) {
            pe.putBoolean(key, (Boolean)value);
        }
        else if (key.equals(Pref.pref_key_int_charge_lock_touch_move_rate)) {
            pe.putInt(key, (Integer)value);
        }
        else if (key.equals(Pref.pref_key_bool_charge_lock_use_touch_lock_protect)) {
            pe.putBoolean(key, (Boolean)value);
        }
        else if (key.equals(Pref.pref_key_bool_charge_lock_set_menu)) {
            pe.putBoolean(key, (Boolean)value);
        }
        else if (key.equals(Pref.pref_key_int_charge_lock_ad_new_type_rate)) {
            pe.putInt(key, (Integer)value);
        }
        else if (key.equals(Pref.pref_key_bool_charge_lock_use_new_ad_type)) {
            pe.putBoolean(key, (Boolean)value);
        }
        else if (key.equals(Pref.pref_key_vip_install_adtitle)) {
            pe.putString(key, (String)value);
        }
        // commit writes synchronously and its boolean result is ignored; each save call is its own
        // commit, so several saves in a row are several separate writes, not one atomic group.
        pe.commit();
    }

    /**
     * Returns the stored value boxed as the type its branch reads, or that branch's default when
     * the key is absent; a key that matches no branch yields null. Callers that cast and unbox, as
     * ((Integer) load(...)).intValue() does below, get a non-null result only because the int
     * branches default to 0.
     */
    public static Object load(Context context, String key) {
        Object value = null;
        SharedPreferences pref = context.getSharedPreferences("iconnect_pref", 0);
        if (key.equals(Pref.pref_key_boolean_android_6_0_permission_progress)){
            value = pref.getBoolean(key, false);
        }
        else if (key.equals(Pref.pref_key_bool_use_charge_locker)) {
            // Unlike the other boolean keys this one defaults to true, so it reads as on until
            // false is saved.
            value = pref.getBoolean(key, true);
        }
        else if (key.equals(Pref.pref_key_bool_already_received_power_connect)) {
            value = pref.getBoolean(key, false);
        }
        else if (key.equals(Pref.pref_key_long_last_power_connected_receiver)) {
            value = pref.getLong(key, 0);
        }
        else if (key.equals(Pref.pref_key_str_charge_lock_ad_sequence)) {
            value = pref.getString(key, null);
        }
        else if (key.equals(Pref.pref_key_long_last_charge_lock_update_time)) {
            value = pref.getLong(key, 0);
        }
        else if (key.equals(Pref.pref_key_long_last_unlock_time)) {
            value = pref.getLong(key, 0);
        }
        else if (key.equals(Pref.pref_key_long_last_charge_ad_received)) {
            value = pref.getLong(key, 0);
        }
        else if (key.equals(Pref.pref_key_str_last_update_weather_location)) {
            // These two location keys return fixed non-empty text when unset, while the other
            // weather string keys return null.
            value = pref.getString(key, "서울특별시 강남구");
        }
        else if (key.equals(Pref.pref_key_str_last_update_weather_short_location)) {
            value = pref.getString(key, "강남구");
        }
        else if (key.equals(Pref.pref_key_str_last_update_weather_temp)) {
            value = pref.getString(key, null);
        }
        else if (key.equals(Pref.pref_key_str_last_update_weather_wf)) {
            value = pref.getString(key, null);
        }
        else if (key.equals(Pref.pref_key_str_last_update_weather_time)) {
            value = pref.getString(key, null);
        }
        else if (key.equals(Pref.pref_key_str_last_update_dust_state)) {
            value = pref.getString(key, null);
        }
        else if (key.equals(Pref.pref_key_bool_charge_lock_theme_update)) {
            value = pref.getBoolean(key, false);
        }
        else if (key.equals(Pref.pref_set_vipzone)) {
            value = pref.getBoolean(key, false);
        }
        else if (key.equals(Pref.pref_set_vipdate)) {
            value = pref.getLong(key, 0);
        }
        else if (key.equals(Pref.pref_bool_vip_guerrilla)) {
            value = pref.getBoolean(key, false);
        }
        else if (key.equals(Pref.pref_int_vip_add_day)) {
            value = pref.getInt(key, 0);
        }
        else if (key.equals(Pref.pref_vip_excute_fa_pkg)) {
            value = pref.getString(key, null);
        }
        else if (key.equals(Pref.pref_str_vip_nosdk_pkgname)) {
            value = pref.getString(key, null);
        }
        else if (key.equals(Pref.pref_vip_excute_count)) {
            value = pref.getInt(key, 0);
        }
        else if (key.equals(Pref.pref_popup_vip_remain)) {
            value = pref.getBoolean(key, false);
        }
        else if (key.equals(Pref.pref_popup_vip_dday)) {
            value = pref.getBoolean(key, false);
        }
        else if (key.equals(Pref.pref_key_vip_install_idx)) {
            value = pref.getString(key, null);
        }
        else if (key.equals(Pref.pref_key_vip_install_pkg)) {
            value = pref.getString(key, null);
        }
        else if (key.equals(Pref.pref_key_vip_install_adtype)) {
            value = pref.getString(key, null);
        }
        else if (key.equals(Pref.pref_key_vip_install_request)) {
            value = pref.getString(key, null);
        }
        else if (key.equals(Pref.pref_int_vip_user_join_type)) {
            value = pref.getInt(key, 0);
        }
        else if (key.equals(Pref.pref_key_str_vip_unstall_ad_title)) {
            value = pref.getString(key, null);
        }
        else if (key.equals(Pref.pref_key_str_vip_install_adurl)) {
            value = pref.getString(key, null);
        }
        else if (key.equals(Pref.pref_key_str_vip_install_ad_c_key)) {
            value = pref.getString(key, null);
        }
        else if (key.equals(Pref.pref_key_str_vip_install_icon_url)) {
            value = pref.getString(key, null);
        }
        else if (key.equals(Pref.pref_vip_delete_check_count)) {
            value = pref.getInt(key, 0);
        }
        else if (key.equals("")) {
            value = pref.getString(key, "");
        }
        else if (key.equals(Pref.pref_str_vip_nosdk_ad_c_key)) {
            value = pref.getString(key, null);
        }
        else if (key.equals("pref_str_charge_lock_priority")) {
            value = pref.getString(key, null);
        }
        else if (key.equals("pref_key_long_last_update_weather_millis")) {
            value = pref.getLong(key, 0);
        }
        else if (key.equals(Pref.key_str_vip_last_check_vip_extend_time)) {
            value = pref.getString(key, null);
        }
        else if (key.equals(Pref.key_str_fb_enable)) {
            value = pref.getBoolean(key, false);
        }
        else if (key.equals(Pref.pref_key_int_charge_lock_touch_move_rate)) {
            value = pref.getInt(key, 0);
        }
        else if (key.equals(Pref.pref_key_bool_charge_lock_use_touch_lock_protect)) {
            value = pref.getBoolean(key, false);
        }
        else if (key.equals(Pref.pref_key_bool_charge_lock_set_menu)) {
            value = pref.getBoolean(key, false);
        }
        else if (key.equals(Pref.pref_key_int_charge_lock_ad_new_type_rate)) {
            value = pref.getInt(key, 0);
        }
        else if (key.equals(Pref.pref_key_bool_charge_lock_use_new_ad_type)) {
            value = pref.getBoolean(key, false);
        }
        else if (key.equals(Pref.pref_key_vip_install_adtitle)) {
            value = pref.getString(key, null);
        }
        return value;
    }
    /**
     * Turns two stored percentages into boolean flags: each rate is compared with its own fresh
     * random draw, so the flags vary independently on every call. With the unset default rate of 0
     * both flags end up false.
     */
    public static void resetChargeLockADState(Context context) {
        int touch_move_rate = ((Integer)load(context, Pref.pref_key_int_charge_lock_touch_move_rate)).intValue();
        boolean isRateOver = false;
        isRateOver = isRateOver(touch_move_rate);
        if (isRateOver) {
            // Example: a touch-move rate of 30 sets the flag when the draw lands in 0..29, which
            // is 30 of the 100 possible draws.
            save(context, Pref.pref_key_bool_charge_lock_use_touch_lock_protect, true);
        }
        else {
            save(context, Pref.pref_key_bool_charge_lock_use_touch_lock_protect, false);
        }
        int ad_new_type_rate = ((Integer)load(context, Pref.pref_key_int_charge_lock_ad_new_type_rate)).intValue();
        // isRateOver is called again, so this comparison uses a new draw rather than the one made
        // for the touch-move rate.
        isRateOver = isRateOver(ad_new_type_rate);
        if (isRateOver) {
            save(context, Pref.pref_key_bool_charge_lock_use_new_ad_type, true);
        }
        else {
            save(context, Pref.pref_key_bool_charge_lock_use_new_ad_type, false);
        }
    }

    /**
     * Math.random() gives a double in [0, 1); multiplying by max and truncating gives an int from
     * 0 to max-1, for example 0.537 * 100 gives 53. The Double boxing and unboxing does not change
     * the value.
     */
    private static int getRandData(int max) {
        double rand = ((Double)Math.random()).doubleValue();
        return (int)(rand * max);
    }

    /**
     * Returns true with probability value/100 for value in 0..100: the draw is 0..99, so 0 never
     * passes, 100 or more always passes, and a negative value never passes.
     */
    private static boolean isRateOver(int value) {
        int maxValue = getRandData(100);
        if (value > maxValue) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Removes the first slot in 0..count-1 whose package equals strPkgname exactly, then has
     * sortVipDeleteCheckList shift the later slots down and lower the count. When nothing matches,
     * no key is changed. The comparison is case-sensitive, unlike getVipDeleteCheckAdIdx, so an
     * entry that lookup finds under different case is not removed here.
     */
    public static void deleteVipDeletecheckAd(Context context, String strPkgname){
        int execount = ((Integer) load(context, Pref.pref_vip_delete_check_count)).intValue();
        int numPos = -1;
        SharedPreferences pref = context.getSharedPreferences("iconnect_pref", 0);
        for ( int i = 0 ; i < execount ; i++){
            String ex_pkg = Pref.pref_vip_delete_check_pkg_ + i;
            String pkg = pref.getString(ex_pkg,"");
            if (pkg.equals(strPkgname)) {
                numPos = i;
                String idx_name = Pref.pref_vip_delete_check_idx_ + i;
                SharedPreferences.Editor prefs = pref.edit();
                prefs.remove(ex_pkg);
                prefs.remove(idx_name);
                // This removal matters most when the match is the last slot: the shift loop then
                // runs zero times, and only this removal and the lowered count take effect.
                prefs.commit();
                break;
            }

        }
        if(numPos != -1) {
            sortVipDeleteCheckList(context, numPos, execount);
        }
    }
    /**
     * Copies each slot i+1 into slot i for i from istartFlag to excout-2, then stores excout-1 as
     * the count. Example: count 3 with slots 0:A, 1:B, 2:C and B removed at 1 runs the loop once,
     * so slot 1 becomes C and the count becomes 2. Slot 2 still holds C, but it lies outside 0..1
     * and no scan reaches it.
     */
    public static void sortVipDeleteCheckList(Context context, int istartFlag, int excout) {
        SharedPreferences pref = context.getSharedPreferences("iconnect_pref", 0);
        SharedPreferences.Editor prefs = pref.edit();
        for ( int i = istartFlag ; i < excout-1 ; i++) {
            int inext = i+1;
            String ex_pkg = Pref.pref_vip_delete_check_pkg_ + i;
            String idx_name = Pref.pref_vip_delete_check_idx_ + i;
            String next_ex_pkg = Pref.pref_vip_delete_check_pkg_ + inext;
            String next_idx_name = Pref.pref_vip_delete_check_idx_ + inext;

            // A missing next slot reads as empty text, so it is copied down as empty strings
            // rather than as a removal.
            String nextPkg = pref.getString(next_ex_pkg,"");
            String nextIdx = pref.getString(next_idx_name,"");

            prefs.putString(ex_pkg,nextPkg);
            prefs.putString(idx_name,nextIdx);
            prefs.commit();
        }
        // With excout at 0 the count is left unchanged, so this step never stores a negative
        // count.
        if(excout > 0)
            save(context, Pref.pref_vip_delete_check_count,(excout-1));

    }
    /**
     * Clears the stored idx, adtype, request, ad_c_key and icon URL by saving null, which removes
     * those keys, and then stops ApkInstallCheckService. The package, title, ad URL and join type
     * that saveInstallAd wrote remain stored.
     */
    public static void deleteInstallAd(Context context){
        save(context, Pref.pref_key_vip_install_idx,null);
        save(context,Pref.pref_key_vip_install_adtype,null);
        save(context,Pref.pref_key_vip_install_request,null);
        save(context,Pref.pref_key_str_vip_install_ad_c_key,null);
        save(context,Pref.pref_key_str_vip_install_icon_url,null);
        Intent checkAdIntent = new Intent(context, ApkInstallCheckService.class);
        context.stopService(checkAdIntent);
    }

    /**
     * Removes the pkg/idx pairs for slots 0..count. The stored count itself is left as it was.
     */
    public static void deleteAllWaitAd(Context context){
        int execount = ((Integer) load(context, Pref.pref_vip_excute_count)).intValue();
        SharedPreferences pref = context.getSharedPreferences("iconnect_pref", 0);
        SharedPreferences.Editor prefs = pref.edit();
        // Slot 0 is included although saveExecuteAd starts writing at slot 1, and each slot's
        // removal is committed on its own.
        for ( int i = 0 ; i <= execount ; i++){
            String ex_pkg = Pref.pref_vip_excute_pkg_ + i;
            String idx_name = Pref.pref_vip_excute_idx_ + i;
            prefs.remove(ex_pkg);
            prefs.remove(idx_name);
            prefs.commit();
        }
    }

    /**
     * Appends a pkg/idx pair unless getAdIdx already returns an id for the package. The count is
     * incremented before use, so with a count of 0 the first pair goes to slot 1 and the count
     * becomes 1; slot numbers therefore run 1..count.
     */
    public static void saveExecuteAd(Context context, String strPkg, String strID){
        String idxNum = getAdIdx(context,strPkg);
        // A package whose slot is stored but whose idx key is missing also gives null here, and is
        // appended again.
        if (idxNum == null){
            SharedPreferences pref = context.getSharedPreferences("iconnect_pref", 0);
            SharedPreferences.Editor prefs = pref.edit();
            int execount = ((Integer) load(context,Pref.pref_vip_excute_count)).intValue();
            execount++;
            String ex_pkg = Pref.pref_vip_excute_pkg_ + execount;
            String idx_name = Pref.pref_vip_excute_idx_ + execount;
            prefs.putString(ex_pkg,strPkg);
            prefs.putString(idx_name,strID);

            // save commits the new count through its own editor before this editor commits the
            // slot pair, so the count and the pair are two separate commits.
            save(context,Pref.pref_vip_excute_count,execount);
            prefs.commit();
        }
    }

    /**
     * Stores one pending install entry as a set of single-value keys, replacing any earlier one,
     * and then starts ApkInstallCheckService. Each save is its own commit. strAdTitle and ad_title
     * both go to pref_key_vip_install_adtitle, and the later write wins, so the stored title is
     * ad_title.
     */
    public static void saveInstallAd(Context context, String strPkg,String strID,String strAdtype,String strReq,String strAdTitle, String adUrl, String ad_c_key,String ad_icon_url,String ad_title,int userJoinType){
        save(context,Pref.pref_key_vip_install_idx,strID);
        save(context,Pref.pref_key_vip_install_pkg,strPkg);
        save(context,Pref.pref_key_vip_install_adtype,strAdtype);
        save(context,Pref.pref_key_vip_install_request,strReq);
        save(context,Pref.pref_key_vip_install_adtitle,strAdTitle);
        save(context,Pref.pref_key_str_vip_install_adurl,adUrl);
        save(context,Pref.pref_key_str_vip_install_ad_c_key,ad_c_key);
        // userJoinType autoboxes to Integer, which matches the int branch in save.
        save(context,Pref.pref_int_vip_user_join_type,userJoinType);
        save(context,Pref.pref_key_str_vip_install_icon_url,ad_icon_url);
        save(context,Pref.pref_key_vip_install_adtitle,ad_title);

        Intent checkAdIntent = new Intent(context, ApkInstallCheckService.class);
        context.startService(checkAdIntent);
    }


    /**
     * Scans slots 0..count inclusive for an exact package match and returns that slot's idx
     * string, or null when no slot matches or the matched slot has no idx. A null strPkgname never
     * matches, since equals(null) is false.
     */
    public static String getAdIdx(Context context, String strPkgname){
        int execount = ((Integer) load(context,Pref.pref_vip_excute_count)).intValue();
        SharedPreferences pref = context.getSharedPreferences("iconnect_pref", 0);

        for ( int i = 0 ; i <= execount ; i++){
            String ex_pkg = Pref.pref_vip_excute_pkg_ + i;
            String pkg = pref.getString(ex_pkg,"");
            if (pkg.equals(strPkgname)) {
                String idx_name = Pref.pref_vip_excute_idx_ + i;
                return pref.getString(idx_name,null);
            }
        }
        return null;
    }
    /**
     * Removes the first exact match among slots 1..count and shifts the later slots down.
     */
    public static void deleteAd(Context context, String strPkgname){
        int execount = ((Integer) load(context, Pref.pref_vip_excute_count)).intValue();
        int numPos = -1;
        SharedPreferences pref = context.getSharedPreferences("iconnect_pref", 0);
        // Starting at 1 follows saveExecuteAd's numbering, so slot 0 is never removed here.
        for ( int i = 1 ; i <= execount ; i++){
            String ex_pkg = Pref.pref_vip_excute_pkg_ + i;
            String pkg = pref.getString(ex_pkg,"");
            if (pkg.equals(strPkgname)) {
                numPos = i;
                String idx_name = Pref.pref_vip_excute_idx_ + i;
                SharedPreferences.Editor prefs = pref.edit();
                prefs.remove(ex_pkg);
                prefs.remove(idx_name);
                prefs.commit();
                break;
            }

        }
        if(numPos != -1) {
            // Passing execount+1 makes the shift cover i from numPos to execount-1, which moves
            // slots numPos+1..execount down one place. Example: count 3 with slots 1:A, 2:B, 3:C
            // and A deleted gives 1:B, 2:C; slot 3 keeps C but lies outside the new range.
            // sortAdList itself stores execount as the count, and the save below replaces that
            // value.
            sortAdList(context,numPos,execount+1);
        }
        // The count drops by one when a slot was removed and is otherwise left as it was.
        save(context, Pref.pref_vip_excute_count,(numPos != -1) ? execount-1 : execount);
    }
    /**
     * Performs the same shift as sortVipDeleteCheckList but over the pref_vip_excute_ keys. Slot i
     * takes slot i+1's pair for i in istartFlag..excout-2, and each copy is committed on its own.
     * excout-1 is stored as the count when excout is positive.
     */
    public static void sortAdList(Context context, int istartFlag, int excout) {
        SharedPreferences pref = context.getSharedPreferences("iconnect_pref", 0);
        SharedPreferences.Editor prefs = pref.edit();
        for ( int i = istartFlag ; i < excout-1 ; i++) {
            int inext = i+1;
            String ex_pkg = Pref.pref_vip_excute_pkg_ + i;
            String idx_name = Pref.pref_vip_excute_idx_ + i;
            String next_ex_pkg = Pref.pref_vip_excute_pkg_ + inext;
            String next_idx_name = Pref.pref_vip_excute_idx_ + inext;

            String nextPkg = pref.getString(next_ex_pkg,"");
            String nextIdx = pref.getString(next_idx_name,"");

            prefs.putString(ex_pkg,nextPkg);
            prefs.putString(idx_name,nextIdx);
            prefs.commit();
        }
        if(excout > 0)
            save(context, Pref.pref_vip_excute_count,(excout-1));

    }

    /**
     * Appends at the 0-based slot equal to the current count and stores count+1, unless the
     * package is already found. Example: count 0 puts the first pair in slot 0 and sets count 1,
     * and the next new package goes to slot 1 with count 2. As in saveExecuteAd, the count is
     * committed before the slot pair.
     */
    public static void saveVipDeleteCheckAd(Context context, String strPkg, String strID){
        String idxNum = getVipDeleteCheckAdIdx(context,strPkg);
        if (idxNum == null){
            SharedPreferences pref = context.getSharedPreferences("iconnect_pref", 0);
            SharedPreferences.Editor prefs = pref.edit();
            int execount = ((Integer) load(context,Pref.pref_vip_delete_check_count)).intValue();
            String ex_pkg = Pref.pref_vip_delete_check_pkg_ + execount;
            String idx_name = Pref.pref_vip_delete_check_idx_ + execount;
            prefs.putString(ex_pkg,strPkg);
            prefs.putString(idx_name,strID);

            save(context,Pref.pref_vip_delete_check_count,execount+1);
            prefs.commit();
        }
    }

    /**
     * Scans slots 0..count-1 and compares packages ignoring case, so "A.B" and "a.b" count as the
     * same entry here, and saveVipDeleteCheckAd will not store both.
     */
    public static String getVipDeleteCheckAdIdx(Context context, String strPkgname){
        int execount = ((Integer) load(context,Pref.pref_vip_delete_check_count)).intValue();
        SharedPreferences pref = context.getSharedPreferences("iconnect_pref", 0);

        for ( int i = 0 ; i < execount ; i++){
            String ex_pkg = Pref.pref_vip_delete_check_pkg_ + i;
            String pkg = pref.getString(ex_pkg,"");
            if (pkg.equalsIgnoreCase(strPkgname)) {
                String idx_name = Pref.pref_vip_delete_check_idx_ + i;
                return pref.getString(idx_name,null);
            }
        }
        return null;
    }


    /**
     * Each key's stored name equals its constant name; save and load only handle keys listed in
     * their if-chains, so a new key needs a branch in both.
     */
    public static final String pref_key_bool_use_charge_locker = "pref_key_bool_use_charge_locker";
    public static final String pref_key_bool_already_received_power_connect = "pref_key_bool_already_received_power_connect";
    public static final String pref_key_long_last_power_connected_receiver = "pref_key_long_last_power_connected_receiver";
    public static final String pref_key_long_last_unlock_time = "pref_key_long_last_unlock_time";
    public static final String pref_key_long_last_charge_ad_received= "pref_key_long_last_charge_ad_received";
    public static final String pref_key_boolean_android_6_0_permission_progress = "pref_key_boolean_android_6_0_permission_progress";
    public static final String pref_key_str_charge_lock_ad_sequence = "pref_key_str_charge_lock_ad_sequence";
    public static final String pref_key_long_last_charge_lock_update_time = "pref_key_long_last_charge_lock_update_time";
    public static final String pref_key_str_last_update_weather_location = "pref_key_str_last_update_weather_location";
    public static final String pref_key_str_last_update_weather_short_location = "pref_key_str_last_update_weather_short_location";
    public static final String pref_key_str_last_update_weather_temp = "pref_key_str_last_update_weather_temp";
    public static final String pref_key_str_last_update_weather_wf = "pref_key_str_last_update_weather_wf";
    public static final String pref_key_str_last_update_weather_time = "pref_key_str_last_update_weather_time";
    public static final String pref_key_str_last_update_dust_state = "pref_key_str_last_update_dust_state";
    public static final String pref_key_bool_charge_lock_theme_update = "pref_key_bool_charge_lock_theme_update";
    public static final String pref_set_vipzone = "pref_set_vipzone";
    public static final String pref_set_vipdate = "pref_set_vipdate";
    public static final String pref_bool_vip_guerrilla = "pref_bool_vip_guerrilla";
    public static final String pref_int_vip_add_day = "pref_int_vip_add_day";
    public static final String pref_vip_excute_fa_pkg = "pref_vip_excute_fa_pkg";
    public static final String pref_str_vip_nosdk_pkgname = "pref_str_vip_nosdk_pkgname";
    public static final String pref_str_vip_nosdk_ad_c_key = "pref_str_vip_nosdk_ad_c_key";
    /**
     * Count of pref_vip_excute_ slots; the two prefixes below get a slot number appended, for
     * example pref_vip_excute_pkg_ + 2.
     */
    public static final String pref_vip_excute_count = "pref_vip_excute_count";

    public static final String pref_vip_excute_pkg_ = "pref_vip_excute_pkg_";
    public static final String pref_vip_excute_idx_ = "pref_vip_excute_idx_";



    public static final String pref_popup_vip_remain = "pref_popup_vip_remain";
    public static final String pref_popup_vip_dday = "pref_popup_vip_dday";

    /**
     * These keys hold the single pending entry that saveInstallAd writes and deleteInstallAd
     * partly clears.
     */
    public static final String pref_key_vip_install_idx = "pref_key_vip_install_idx";
    public static final String pref_key_vip_install_pkg = "pref_key_vip_install_pkg";
    public static final String pref_key_vip_install_adtype = "pref_key_vip_install_adtype";
    public static final String pref_key_vip_install_request = "pref_key_vip_install_request";

    public static final String pref_int_vip_user_join_type = "pref_int_vip_user_join_type";

    public static final String pref_key_vip_install_adtitle = "pref_key_vip_install_adtitle";

    public static final String pref_key_str_vip_unstall_ad_title = "pref_key_str_vip_unstall_ad_title";


    public static final String pref_key_str_vip_install_adurl= "pref_key_str_vip_install_adurl";
    public static final String pref_key_str_vip_install_ad_c_key = "pref_key_str_vip_install_ad_c_key";
    public static final String pref_key_str_vip_install_icon_url = "pref_key_str_vip_install_icon_url";

    /**
     * Count and slot prefixes for the delete-check list, whose slots are numbered from 0 rather
     * than 1.
     */
    public static final String pref_vip_delete_check_count = "pref_vip_delete_check_count";
    public static final String pref_vip_delete_check_pkg_ = "pref_vip_delete_check_pkg_";
    public static final String pref_vip_delete_check_idx_ = "pref_vip_delete_check_idx_";

    public static final String  key_str_vip_last_check_vip_extend_time = "key_str_vip_last_check_vip_extend_time";
    public static final String key_str_fb_enable = "key_str_fb_enable";

    /**
     * The two rate keys hold percentages that resetChargeLockADState reads, and the two boolean
     * keys hold the random outcomes it writes.
     */
    public static final String pref_key_bool_charge_lock_use_new_ad_type = "pref_key_bool_charge_lock_use_new_ad_type";
    public static final String pref_key_bool_charge_lock_use_touch_lock_protect = "pref_key_bool_charge_lock_use_touch_lock_protect";
    public static final String pref_key_int_charge_lock_touch_move_rate = "pref_key_int_charge_lock_touch_move_rate";
    public static final String pref_key_int_charge_lock_ad_new_type_rate = "pref_key_int_charge_lock_ad_new_type_rate";

    public static final String pref_key_bool_charge_lock_set_menu = "pref_key_bool_charge_lock_set_menu";


}
