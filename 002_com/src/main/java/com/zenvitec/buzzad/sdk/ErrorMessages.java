package com.zenvitec.buzzad.sdk;

import android.util.SparseArray;

import java.util.Locale;

/**
 * Localized messages for the error page
 */
class ErrorMessages {

    // Member variables
    static SparseArray<String> messages = new SparseArray<String>();

    /**
     * Initialize error messages based on the locale
     */
    static void initMessages() {
        String locale = Locale.getDefault().getLanguage();

        // Ensure we don't have stale messages
        if (messages.size() > 0) {
            messages.clear();
        }

        // Set the locale specific message for page load error
        if (locale.equals("ko")) {
            messages.put(9001, "페이지를 불러오는데 실패하였습니다.\n잠시 후 다시 시도해주세요.");
            messages.put(9002, "다시 시도");
        } else {
            messages.put(9001, "Page failed to load.\nPlease try again later");
            messages.put(9002, "Page reload");
        }
    }

    /**
     * get the localized message text
     * @param messageId
     * @return
     */
    static String getMessage(int messageId) {
        return messages.get(messageId);
    }

    /**
     * get the localized message as html [<br> for newlines]
     * @param messageId
     * @return
     */
    static String getMessageHtml(int messageId) {
        return getMessage(messageId) != null ? getMessage(messageId).replace("\n", "<br>") : null;
    }
}
