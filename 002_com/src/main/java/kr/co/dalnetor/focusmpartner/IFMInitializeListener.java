package kr.co.dalnetor.focusmpartner;

/**
 * Result of FocusMPartner.InitFocusm: success once the campaigns and the start image are loaded.
 */
public interface IFMInitializeListener {

    enum IFMErrorCode {
        ERROR_NO_MID,
        ERROR_GOOGLE_ADID_INITIALIZE_FAIL,
        ERROR_NO_CAMPAIGN,
        ERROR_COMM
    }

    void onSuccess();

    void onError(IFMErrorCode errorCode);
}
