/*
 * Reports whether the device's SIM is present and its network operator name matches a fixed set of
 * names. The set is SK, SKTelecom, SKT, KT or olleh (any case), a name containing "LG", or a name
 * starting with "sk" or "SK". Any exception yields false.
 */
package com.peldatia.utillity;

import android.content.Context;
import android.telephony.TelephonyManager;

public class NetworkHelper {

    /**
     * 한국의 통신사에서 사용가능한 심카드 인지 검사
     * @param context
     * @return
     */
	public static boolean isKoreanTelecom(Context context) {
        boolean isKor = false;
        try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			int simState = tm.getSimState();
			// With no SIM, the operator name is not checked and the result stays false.
			if(simState != TelephonyManager.SIM_STATE_ABSENT) {
				String operatorName = tm.getNetworkOperatorName();
				if(operatorName != null) {
					if("SK".equalsIgnoreCase(operatorName) 
							|| "SKTelecom".equalsIgnoreCase(operatorName)
							|| "SKT".equalsIgnoreCase(operatorName)) {
						isKor = true;
					}
					else if("KT".equalsIgnoreCase(operatorName)
						|| "olleh".equalsIgnoreCase(operatorName)) {
						isKor = true;
					}
					else if(operatorName.matches(".*LG.*")) {
						isKor = true;
					}
					else if(operatorName.startsWith("sk") || operatorName.startsWith("SK")) {
						isKor = true;
					}
				}
			}
        }
        catch (Exception e) {
		}
        return isKor;
    }
}
