/*
 * Holds an address and a parameter string and, when run, hands both to HttpConnectionHandler and
 * discards the response. The network call happens on whichever thread runs it. Only IOException is
 * caught, so other exceptions reach that thread.
 */
package com.dorvilix.doodledoodle.asynctask;

import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;

import java.io.IOException;

/**
 * 일회성 정보 전달에 사용된다.
 * 여기서 오는 에러는 로그만 남기고 통제하지 않는다.
 */
public class DefaultPostRunnable implements Runnable {

    private String url;
    private String parameters;
    private static final String TAG = DefaultPostRunnable.class.getSimpleName();

    public DefaultPostRunnable(String url, String parameters) {
        this.url = url;
        this.parameters = parameters;
    }

    @Override
    public void run() {

        try {
            HttpConnectionHandler handler = new HttpConnectionHandler(this.url, this.parameters);
            handler.doConnection();
        } catch (IOException e) {
            BLog.e(TAG, e);
        }
    }
}
