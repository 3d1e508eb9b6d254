package com.dorvilix.doodledoodle.common.handler;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvilix.doodledoodle.common.utils.BLog;

/**
 * @class name : DoodleDatabaseHandle.java
 * @description : DB 관련 핸들러
 */
public class DoodleDatabaseHandle extends SQLiteOpenHelper {
    // 로그용 TAG
    private static final String TAG = DoodleDatabaseHandle.class.getSimpleName();
    // DB명
    public static final String DB_NAME = "doodle";
    // DB버전
    public static final int DB_VERSION = 1;
    // 안드로이드 DB API
    public SQLiteDatabase mDB;

    /**
     * @description:DatabaseHandle 생성
     */
    public DoodleDatabaseHandle( Context context) {
        // Passing null as the cursor factory uses the default cursor; bumping DB_VERSION is what
        // triggers onUpgrade on existing installs.
        super(context, DB_NAME, null, DB_VERSION);
        BLog.i(TAG, "DoodleDatabaseHandle");
    }

    /**
     * @description : 핸들 생성하고 DB 오픈한다.
     */
    public void init() {
        BLog.i(TAG, "init start.");
        // getWritableDatabase runs onCreate or onUpgrade on first open, so those callbacks fire
        // here, not in the constructor.
        mDB = getWritableDatabase();
        BLog.i(TAG, "init finish.");
    }

    /**
     * @description : 앱에서 사용되는 테이블 생성
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        BLog.i(TAG, "onCreate.");
        // 광고 테이블
        db.execSQL("CREATE TABLE IF NOT EXISTS ad_table ( _id INTEGER PRIMARY KEY AUTOINCREMENT, num TEXT, image TEXT, date TEXT);");
        // 스티커 테이블
        db.execSQL("CREATE TABLE IF NOT EXISTS sticker ( _id INTEGER PRIMARY KEY AUTOINCREMENT, hdpi TEXT, xhdpi TEXT);");
    }

    /**
     * @description : 업그레이드시 테이블 삭제 후 onCreate 호출
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        BLog.i(TAG, "onUpgrade");
        // Upgrades drop both tables, so any stored ad and sticker rows are lost whenever
        // DB_VERSION rises.
        db.execSQL("DROP TABLE IF EXISTS ad_table");
        db.execSQL("DROP TABLE IF EXISTS sticker");
        // Recreating through onCreate keeps the schema defined in one place; IF NOT EXISTS makes
        // the call harmless if a table survived.
        onCreate(db);
    }
}
