/*
 * Decides whether one ad may be shown on this device, and checks that the host app is set up for
 * the SDK. checkShow reads the ad's fields by reflection and gathers several filters: carrier,
 * target apps, install state, gender, age group and a per-campaign frequency cap. It then combines
 * them according to the ad type. The frequency cap lives in a shared "frequency.json" on external
 * storage, with keys suffixed by campaign id. The file must exist and hold the campaign's keys
 * before updateFrequency and checkFrequency read them, so checkShow creates or resets the entries
 * first.
 */
package com.garridor.sdk.ext.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.co.garridor.sdk.util.ADIDUtil;
import com.co.garridor.sdk.util.L;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdUtils {
    /**
     * Bit per age decade, indexed by userAge / 10 after clamping to 1..4, so index 0 is never
     * read; an age target is an OR of these bits, and 15 is all four.
     */
    private static int []typeMasks = {0,1,2,4,8};
	
	/**
	 * Eager singleton; checkShow and its helpers are instance methods reached through getInstance,
	 * while initCheck is static.
	 */
	private static AdUtils instance  = new AdUtils();
	
	public static AdUtils getInstance(){
		return instance;
	}
	
	/**
	 * A target of 0 accepts any network; 1, 2 and 3 each require the operator code from
	 * Utils.getNetowrkOperator to equal one fixed number, and any other target value rejects the
	 * ad.
	 */
	private boolean checkTargetOperator(Context context, int targetOperator){
		boolean isTarget = false;
		
		int netOperator = Utils.getNetowrkOperator(context);
		if(targetOperator == 0){ // ALL
			isTarget = true;
		}else if(targetOperator == 1){ // SKT
			if(netOperator == 45005){
    			isTarget = true;
    		}
		}else if(targetOperator == 2){ // KT
    		if(netOperator == 45008){
    			isTarget = true;
    		}
		}else if(targetOperator == 3){ // LG
    		if(netOperator == 45006){
    			isTarget = true;
    		}
		}
		return isTarget;
	}
	 /**
     * SDK를 초기화할때 필요한 권한이 모두 있는지와 META 데이터 설정, 플레이 서비스 및 AAID 사용 설정을 확인 하는 메소드
     * @param context
     * @return boolean Manifest의 META,권한 설정과 플레이 서비스 및 광고ID 사용 설정이 정상적인지 여부 반환 
     */
    public static boolean initCheck(Context context) {
        boolean isCorrect = true;
        try {
        	// Both the manifest meta-data check and the Play services check must pass before the
        	// ad ID is fetched and permissions are checked; any exception on the way also yields
        	// false.
        	if(CheckUtill.checkManifest(context) 
        			&& ADIDUtil.checkGooglePlayServiceEnabled()){			
        		ADIDUtil.getGoogleAdId(context);
        		
        		String permission = CheckUtill.checkPermission(context);
        		// checkPermission returns "OK" when all required permissions are granted,
        		// otherwise the name of the first missing one, which is logged.
        		if(!permission.equals("OK")){
        			Log.e("GarriDor","Permission : "+permission+" can not found!");
        			isCorrect = false;
        		}
        	}else{
        		isCorrect = false;
        	}
        } catch (Exception e) {
        	isCorrect = false;
        	L.printStackTrace(e);
        }
        return isCorrect;
    }
	/**
	 * Returns true only if every filter that applies to the ad's type passes; types other than 0
	 * to 4 are never shown.
	 */
	public boolean checkShow(Context context, Object adData){
		int id = 0;
		int campId = 0;
		int tempType = 0;
		int targetOperator = 0;
		int viewType = 0;
		boolean isIgnoreAppExist = false;
		String webViewUrl = "";
		String appKey = "";
		int genderTarget = 0;
		int ageTarget = 0;
		int frequency = 0; // 0: 제한없음 
		int frequencyTerm = 0;
		long frequencyVer = 0;
		boolean frequencyReset = false;
		// The getters are called in order inside one try, so if any of them is missing or returns
		// null, the rest are skipped and keep the defaults above; an empty appKey, for example,
		// then feeds the install check.
		try {
			Class<?> adDataClass = adData.getClass();
			
			Method idmethod = adDataClass.getMethod("getId");
			id = (Integer) idmethod.invoke(adData);
			Method campIdmethod = adDataClass.getMethod("getCampId");
			campId = (Integer) campIdmethod.invoke(adData);
			Method typemethod = adDataClass.getMethod("getType");
		    tempType = (Integer) typemethod.invoke(adData);
		    Method networkTypemethod = adDataClass.getMethod("getTargetOperator");
		    targetOperator = (Integer) networkTypemethod.invoke(adData);			    
		    Method viewTypemethod = adDataClass.getMethod("getViewType");
		    viewType = (Integer) viewTypemethod.invoke(adData);
		    Method issignExistethod = adDataClass.getMethod("isIgnoreAppExist");
		    isIgnoreAppExist = (Boolean) issignExistethod.invoke(adData);
		    Method webviewMethod = adDataClass.getMethod("getWebViewUrl");
		    webViewUrl = (String) webviewMethod.invoke(adData);
		    Method keyMethod = adDataClass.getMethod("getPackageName");
		    appKey = (String) keyMethod.invoke(adData);
		    Method genderTargetMethod = adDataClass.getMethod("getGenderTarget");
		    genderTarget = (Integer) genderTargetMethod.invoke(adData);
		    Method ageTargetMethod = adDataClass.getMethod("getAgeGroupTarget");
		    ageTarget = (Integer) ageTargetMethod.invoke(adData);
		    Method frequencyMethod = adDataClass.getMethod("getFrequency");
		    frequency = (Integer) frequencyMethod.invoke(adData);
		    Method frequencyTermMethod = adDataClass.getMethod("getFrequencyTerm");
		    frequencyTerm = (Integer) frequencyTermMethod.invoke(adData);
		    Method frequencyVerMethod = adDataClass.getMethod("getFrequencyVer");
		    frequencyVer = (Long) frequencyVerMethod.invoke(adData);
		    Method frequencyResetMethod = adDataClass.getMethod("getFrequencyReset");
		    frequencyReset = (Boolean) frequencyResetMethod.invoke(adData);
		} catch (Exception e) {
			L.printStackTrace(e);
		}
		// Computed once up front because types 0-2 and types 3-4 both use it, negated, to require
		// that the advertised app is not installed.
		boolean isInstalled = Utils.existApplication(context, appKey);
		Logger.d("ad ID : "+id);

		boolean genderContains = false;
		boolean ageContains = false;
		boolean frequencyContains = false;
		if(viewType != 3){// viewType 3 은 성별, 나이, 노출빈도 타겟팅을 체크하지 않음
			// A missing or unparsable face info file leaves age and gender at 0; gender 0 then
			// passes only the targets 0 and 3, and age 0 is clamped into the first decade bit.
			String faceInfo =  StorageUtils.loadFileFromExternalStorage(context, "faceInfo.json");
			int userGender = 0;
			int userAge = 0;
			if(!TextUtils.isEmpty(faceInfo)){
				JSONObject json;
				try {
					json = new JSONObject(faceInfo);
					userAge = json.getInt("age");
		    		userGender = json.getInt("gender");
				} catch (JSONException e) {
					L.printStackTrace(e);
				}
			}
			// Order matters: the file is created only when it is empty, then the campaign's entry
			// is added if absent, and only then can updateFrequency and checkFrequency read
			// freqVer_, freqStartDate_ and freqTermDate_ without a JSONException.
			if(!hasFrequencyFile(context)){
				try {
					initFrequencyFile(context, campId);
				} catch (JSONException e) {
					L.printStackTrace(e);
				}
			}
			if(!hasFrequencyEntry(context, campId)){
				try {
					resetFrequencyFile(context, campId);
				} catch (JSONException e) {
					L.printStackTrace(e);
				}
			}
			// Applies a newer server-side frequency version before the cap is checked, so a reset
			// count or a new term takes effect on this same call.
			updateFrequency(context, campId, frequency, frequencyTerm, frequencyVer, frequencyReset);
			genderContains = checkGenderTarget(userGender, genderTarget);
			ageContains = checkAgeTarget(userAge, ageTarget);
			frequencyContains = checkFrequency(context, campId, frequency, frequencyTerm);
			Logger.d("gender : "+genderContains);
			Logger.d("age : "+ageContains);
			Logger.d("frequency : "+frequencyContains);
		}else{
			genderContains = true;
			ageContains = true;
			frequencyContains = true;
		}
		// Evaluated for every ad type, including view type 3, which skips the other targeting
		// checks.
		boolean isTarget = checkTargetApps(context,adData);
		// Types 0-2 add the carrier check and a view-type rule on top of the targeting flags.
		if(tempType == 1 || tempType == 2 || tempType == 0){
			boolean isTargetOperator = checkTargetOperator(context,targetOperator);
			boolean checkViewType = true;
			// View type 3 displays a web page, so an ad of that view type with a null or empty URL
			// is rejected.
			boolean nullOfWebViewUrl = (webViewUrl == null || "".equals(webViewUrl))?true:false;
			if(viewType == 3 && nullOfWebViewUrl){
				checkViewType = false;
			}
            if(isIgnoreAppExist){// 0 : 설치여부 1 : 실행여부
                Logger.d("실행형 - checkTargetOperator : "+isTargetOperator +", checkAppTarget : "+isTarget+", checkViewType : "+checkViewType);
                Logger.d("노출가능 체크 결과 : "+(isTargetOperator && isTarget && checkViewType && genderContains && ageContains && frequencyContains));
                // The run-type branch ignores whether the advertised app is already installed.
                return isTargetOperator && isTarget && checkViewType && genderContains && ageContains && frequencyContains;
            }else{
                Logger.d("app : "+appKey);
                Logger.d("설치형 - checkTargetOperator : "+isTargetOperator +", checkAppTarget : "+isTarget+", checkViewType : "+checkViewType+" ,isInstalled : "+(!isInstalled));
                Logger.d("노출가능 체크 결과 : "+(isTargetOperator && isTarget && checkViewType && !isInstalled && genderContains && ageContains && frequencyContains));
                // The install-type branch shows the ad only while the advertised package is
                // absent.
                return isTargetOperator && isTarget && checkViewType && !isInstalled && genderContains && ageContains && frequencyContains;
            }
		}else if(tempType == 3){//네이버쿠폰
			//네이버 앱 설치여부 체크
			boolean isInstallNaverApp = Utils.existApplication(context, "com.nhn.android.search");
			// With no package name there is nothing to test, so isInstalled is forced false and
			// does not block the ad.
			boolean isEmptyApp = TextUtils.isEmpty(appKey);
			if(isEmptyApp){
				isInstalled = false;
			}
			Logger.d("아이콘 형 - isInstallNaverApp : "+isInstallNaverApp+", isInstalled : "+(!isInstalled)+", checkAppTarget : "+isTarget);
			Logger.d("노출가능 체크 결과 : "+(isInstallNaverApp && !isInstalled && isTarget));
			// Type 3 also requires one fixed search app to be installed, in addition to the
			// targeting flags.
			return isInstallNaverApp && !isInstalled && isTarget && isTarget && genderContains && ageContains && frequencyContains;
		}else if(tempType == 4){//SKT쿠폰
			//티스토어 설치여부 체크
			boolean isInstallTstore = isTstoreInstalled(context);
			Logger.d("티스토어 형 - isInstallTstore : "+isInstallTstore+", isSKT : "+true+", isInstalled : "+(!isInstalled)+", checkAppTarget : "+isTarget);
			Logger.d("노출가능 체크 결과 : "+(isInstallTstore && !isInstalled && isTarget));
			// Type 4 requires the store app found by isTstoreInstalled instead of the carrier
			// check.
			return isInstallTstore && !isInstalled && isTarget && genderContains && ageContains && frequencyContains;
		}
		return false;
	}
	/**
	 * Scans every installed application and matches when a package name contains the fixed string
	 * anywhere, not only when it is equal; the loop does not stop at the first match.
	 */
	private static boolean isTstoreInstalled(Context context) {
		boolean isInstall = false;
		final PackageManager pm = context.getPackageManager();
		List<ApplicationInfo> packages = pm.getInstalledApplications(0);
		for (final ApplicationInfo info : packages) {
			if (info.packageName.indexOf("com.skt.skaf.A000Z00040") != -1)
				isInstall = true;
		}
		return isInstall;
	}
	/**
	 * Targets 0 and 3 accept any user gender; any other value must equal the stored user gender
	 * exactly.
	 */
	private boolean checkGenderTarget(int userGender, int gender){
		return (gender == 3 || gender == 0 || userGender == gender);
	}
	
	/**
	 * Example: userAge 27 gives 27 / 10 = 2, mask typeMasks[2] = 2; an age target of 6 (bits 2 and
	 * 4) gives 2 & 6 = 2 > 0, so it matches. A 55-year-old clamps to index 4 and mask 8.
	 */
	private boolean checkAgeTarget(int userAge, int age){
		if(age == 15 || age == 0){
			return true;
		}
		try {
			int tempAgeNum = userAge / 10;
			
			if(tempAgeNum < 1 ){
				tempAgeNum = 1;
			}else if(tempAgeNum > 4 ){// 40대 이상은 40대로 합산하여 비트 계산처리함.
				tempAgeNum = 4;
			}
			if((typeMasks[tempAgeNum] & age) > 0){
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}
	/**
	 * Overwrites the whole file with only this campaign's keys; the version starts at -1 so that
	 * the first server version of 0 or more is applied by updateFrequency.
	 */
	private boolean initFrequencyFile(Context context, int campId) throws JSONException{
		String freqTermDate = "freqTermDate_"+campId;
		String freqCount = "freqCount_"+campId;
		String freqVer = "freqVer_"+campId;
		String freqStartDate = "freqStartDate_"+campId;
		JSONObject json = new JSONObject();
		json.put(freqTermDate, 0);
		json.put(freqCount, 0);
		json.put(freqVer, -1);
		json.put(freqStartDate, new Date().getTime());
		return StorageUtils.writeFileToExternalStorage(context, json.toString(), "frequency.json");
	}
	/**
	 * Unlike initFrequencyFile, merges the fresh keys into the existing object, so other
	 * campaigns' entries in the same file are kept.
	 */
	private boolean resetFrequencyFile(Context context, int campId) throws JSONException{
		String freqTermDate = "freqTermDate_"+campId;
		String freqCount = "freqCount_"+campId;
		String freqVer = "freqVer_"+campId;
		String freqStartDate = "freqStartDate_"+campId;
		JSONObject json = loadFrequencyJson(context);
		json.put(freqTermDate, 0);
		json.put(freqCount, 0);
		json.put(freqVer, -1);
		json.put(freqStartDate, new Date().getTime());
		return StorageUtils.writeFileToExternalStorage(context, json.toString(), "frequency.json");
	}
	/**
	 * An absent, unreadable or empty file all count as "no file".
	 */
	private boolean hasFrequencyFile(Context context){
		String jsonFile = StorageUtils.loadFileFromExternalStorage(context, "frequency.json");
		return TextUtils.isEmpty(jsonFile) ? false : true;
	}
	/**
	 * Presence of the freqVer_ key stands in for the whole campaign entry, because init and reset
	 * always write all four keys together.
	 */
	private boolean hasFrequencyEntry(Context context, int campId){
		boolean result = false;
		String freqVer = "freqVer_"+campId;
		try {
			JSONObject json = loadFrequencyJson(context);
			result = json.has(freqVer);
		} catch (Exception e) {
		}
		return result;
	}
	/**
	 * Only a frequencyVer strictly greater than the stored one changes anything, so repeated calls
	 * with the same version leave the count and window alone.
	 */
	private void updateFrequency(Context context, int campId, int frequency, int frequencyTerm, long frequencyVer, boolean freqReset){
		String freqTermDate = "freqTermDate_"+campId;
		String freqCount = "freqCount_"+campId;
		String freqVer = "freqVer_"+campId;
		String freqStartDate = "freqStartDate_"+campId;
		try {
			JSONObject json = loadFrequencyJson(context);
			
			if(frequencyVer > json.getLong(freqVer)){
				if(freqReset){
					json.put(freqCount, 0);
				}
				long startDate = json.getLong(freqStartDate);
				// The window end is anchored on the stored start date, not on now: with term 7,
				// addDays returns start plus 6 days.
				json.put(freqTermDate, addDays(new Date(startDate), frequencyTerm).getTime());
				json.put(freqVer, frequencyVer);
				StorageUtils.writeFileToExternalStorage(context, json.toString(), "frequency.json");
			}
		} catch (JSONException e) {
			L.printStackTrace(e);
		}
	}
	/**
	 * Never returns null; a missing or malformed file yields an empty object, so later getInt and
	 * getLong calls throw JSONException instead of a NullPointerException.
	 */
	private JSONObject loadFrequencyJson(Context context){
		JSONObject json =  new JSONObject();
		String jsonFile = StorageUtils.loadFileFromExternalStorage(context, "frequency.json");
		try {
			json =  new JSONObject(jsonFile);
		} catch (JSONException e) {
			L.printStackTrace(e);
		}
		return json;
	}
	/**
	 * Returns whether the stored show count is below the cap; a cap of 0 means unlimited. Once the
	 * stored window end lies on an earlier day than today, a new window is started from today and
	 * the count is zeroed and saved.
	 */
	private boolean checkFrequency(Context context, int campId, int enableShowCount, int term){
		boolean result = true;
		if(enableShowCount == 0){// 노출빈도수 설정 안한경우
			result = true;
		}else{
			String freqTermDate = "freqTermDate_"+campId;
			String freqCount = "freqCount_"+campId;
			String freqStartDate = "freqStartDate_"+campId;
			long endDate = 0;
			int currentShowCount = 0;
			JSONObject json = null;
			try {
				json = loadFrequencyJson(context);
				currentShowCount = json.getInt(freqCount);
				endDate = json.getLong(freqTermDate);
			} catch (JSONException e) {
				L.printStackTrace(e);
			}
			Date today = new Date();
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			String currentDate = sdf.format(today);
			String endDateString = sdf.format(new Date(endDate));
			// yyyyMMdd strings fit in an int and compare numerically in calendar order, so only
			// whole days count; a missing end date of 0 formats to an early day and always starts
			// a new window.
			if(Integer.parseInt(endDateString) < Integer.parseInt(currentDate) ){
				try {
					Date termDate = addDays(today, term);
					endDateString = sdf.format(termDate);
					json.put(freqStartDate, today.getTime());
					json.put(freqTermDate, termDate.getTime());
					json.put(freqCount, 0);
					StorageUtils.writeFileToExternalStorage(context, json.toString(), "frequency.json");
					currentShowCount = 0;
				} catch (NumberFormatException e) {
					L.printStackTrace(e);
					currentShowCount = 0;
				} catch (JSONException e) {
					L.printStackTrace(e);
					currentShowCount = 0;
				}
			}
			
			Logger.d("freq today date : "+currentDate);
			Logger.d("freq end date : "+endDateString);
			Logger.d("노출 횟수 : "+currentShowCount+"/ 노출 가능 횟수 : "+enableShowCount);
			// Example: a cap of 3 with a stored count of 2 shows the ad, while a count of 3 blocks
			// it.
			result = currentShowCount < enableShowCount;

		}
		return result;
	}
	/**
	 * Adds days - 1 calendar days, so the given day counts as the first day of the span: days 1
	 * returns the same day and days 7 returns six days later.
	 */
	private Date addDays(Date d, int days)
	{
	    Calendar c = Calendar.getInstance();
	    c.setTime(d);
	    c.add(Calendar.DATE, days - 1);
	    return c.getTime();
	}
	/**
	 * An ad with no required-installed list and no required-absent list passes at once; otherwise
	 * both lists must pass checkAppList.
	 */
	private boolean checkTargetApps(Context context, Object adData) {
		String[] targetAppNames = new String[0];
		String[] targetNotExistPackageNames = new String[0];
		int logicalTypeExist = 0, logicalTypeNotExist = 0;
		try {
			Class<?> adDataClass = adData.getClass();
			
			Method logicMethodE = adDataClass.getMethod("getLogicalTypeExist");
			logicalTypeExist = (Integer) logicMethodE.invoke(adData);
			Method logicMethodNE = adDataClass.getMethod("getLogicalTypeNotExist");
			logicalTypeNotExist = (Integer) logicMethodNE.invoke(adData);
			Method targetMethod = adDataClass.getMethod("getTargetAppPackageNames");
			targetAppNames = (String[]) targetMethod.invoke(adData);
			Method targetNotExistMethod = adDataClass.getMethod("getTargetNotExistPackageNames");
			targetNotExistPackageNames = (String[]) targetNotExistMethod.invoke(adData);
		} catch (Exception e) {
			L.printStackTrace(e);
		}
		
		// Null or empty lists also happen when the reflective getters fail, which makes the ad
		// pass this filter.
		boolean isAvailable = (targetAppNames == null 
				|| targetAppNames.length == 0) && 
				(targetNotExistPackageNames == null 
				|| targetNotExistPackageNames.length == 0);
		
		if (isAvailable) {
			return true;
		}
		
		// Type 1 counts packages that are installed and type 2 counts packages that are absent, so
		// the same all-or-any rule serves both lists.
		boolean isAvailableTargaetAppPack = checkAppList(context, 1, logicalTypeExist, targetAppNames);
		boolean isAvailableTargaetNotExistAppPack = checkAppList(context, 2, logicalTypeNotExist, targetNotExistPackageNames);
		
		if(isAvailableTargaetAppPack && isAvailableTargaetNotExistAppPack){
			isAvailable = true;
		}
		return isAvailable;
	}
	/**
	 * A logical type of 1 needs every package to satisfy the condition; any other value needs at
	 * least one. Example: three packages with two satisfying fails under 1 and passes otherwise.
	 * An empty list always passes.
	 */
	private boolean checkAppList(Context context, int type, int logicalType ,String[] packageNames){
		boolean isAvailable = true;
		if(packageNames == null || packageNames.length == 0){
			return true;
		}
		int availableCount = countInstalledApps(context, type, packageNames);
        if(logicalType == 1){
        	if(packageNames.length != availableCount){//모든 앱이 조건을 만족해야함
        		isAvailable = false;
        	}
        }else{
        	if(availableCount < 1){//하나라도 조건을 만족하면 됨
        		isAvailable = false;        		
        	}
        }
		return isAvailable;
	}

	/**
	 * Any operationType other than 1 or 2 counts nothing and returns 0.
	 */
	private int countInstalledApps(Context context, int operationType, String[] packageNames){
		int availableCount = 0;
		for (int i = 0; i < packageNames.length; i++) {
            if(operationType == 1){// 설치되있는 앱이 체크
            	if(Utils.existApplication(context, packageNames[i])){
                    availableCount++;
                }
            }else if(operationType == 2){//설치되있으면 안되는 앱 체크
            	if(!Utils.existApplication(context, packageNames[i])){
                    availableCount++;
                }
            }
        }        
		return availableCount;
	}
}
