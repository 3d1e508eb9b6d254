package com.zenvitec.buzzad.sdk;

import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Class to handle webview error codes
 */
class ErrorWebViewClient extends WebViewClient {

    /**
     * ShouldOverrideUrlLoading [every url is loaded in the webview itself]
     * @param webView
     * @param url
     * @return always false
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return false;
    }

    /**
     * OnReceivedError
     * @param view
     * @param errorCode
     * @param description
     * @param webPageUrl
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String webPageUrl) {
        Log.i("OfferWallClient", String.format("onReceivedError %d %s", errorCode, description));

        if (errorCode == WebViewClient.ERROR_IO) {
            // I/O errors leave the current page as it is
        } else {
            // Generic error [page load failed, no internet access?]
            String errorHTML = String.format("<!DOCTYPE HTML><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"initial-scale=1\"><title>%s</title><style>p {text-align:center;margin-top:10em;color:#999999;font-size:1em;}Button {display:block;margin:auto;color:#aaa;padding:0.4em 1em;font-size:1em;background-color:#fefefe;border:none;border-radius:4px;}Button:hover {background-color:#f9f9f9;}</style></head><body style=\"background-color:#EEEEEE\"><p>%s</p><Button onclick=\"location.replace('%s')\">%s</Button></body></html>",
                    "BuzzAd Error Page", ErrorMessages.getMessageHtml(9001), escapeUrl(webPageUrl), ErrorMessages.getMessageHtml(9002));
            view.loadData(Base64.encodeToString(errorHTML.getBytes(java.nio.charset.Charset.forName("UTF-8")), Base64.NO_WRAP), "text/html; charset=utf-8", "base64");
        }
    }

    /**
     * Escapes the url for use inside a quoted JavaScript string within an HTML attribute
     * @param url
     * @return
     */
    private static String escapeUrl(String url) {
        if (url == null) {
            return null;
        }
        return url.replace("\\", "%5C").replace("'", "%27")
                .replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
