/*
 * Builds the fixed storage paths the app reads and writes: one group under a doodledoodle folder
 * on external storage, with a temp subfolder for single image files, and a second group under a
 * hidden .dtemp folder holding one text file per flowcon setting. FLOWCON_ARRAY then pairs each of
 * those setting files with a default string value.
 */
package com.dorvilix.doodledoodle.common.constants;

import android.os.Environment;

public class Constants {

    /**
     * Every path is a plain string joined once, when the class is first loaded, from the external
     * storage directory at that moment; nothing here creates the folders or checks that storage is
     * available.
     */
    public final static String DOODLEDOODLE_ROOT_FILEPATH = Environment.getExternalStorageDirectory() + "/doodledoodle";
    public final static String DOODLEDOODLE_TEMP_FILEPATH = DOODLEDOODLE_ROOT_FILEPATH + "/temp";
    public final static String SHARE_STICKER_FILEPATH = DOODLEDOODLE_ROOT_FILEPATH + "/iconshare";
    public final static String BELL_REVIEW_FILEPATH = DOODLEDOODLE_ROOT_FILEPATH + "/doodle_bell";
    public final static String BELL_DOWNLOAD_FILEPATH = DOODLEDOODLE_ROOT_FILEPATH + "/rec";
    public final static String CAST_DOWNLOAD_FILEPATH = DOODLEDOODLE_ROOT_FILEPATH + "/cast";
    /**
     * These five sit under DOODLEDOODLE_TEMP_FILEPATH, so each resolves to
     * <storage>/doodledoodle/temp/<name>.png, and each fixed name means a single file per purpose.
     */
    public final static String STR_FILEPATH = DOODLEDOODLE_TEMP_FILEPATH + "/tmp.png";
    public final static String PROFILE_TEMP_FILEPATH = DOODLEDOODLE_TEMP_FILEPATH + "/profile.png";
    public final static String COVER_TEMP_FILEPATH = DOODLEDOODLE_TEMP_FILEPATH + "/cover.png";
    public final static String SHARE_FILEPATH = DOODLEDOODLE_TEMP_FILEPATH + "/share.png";
    public final static String GIF_FILEPATH = DOODLEDOODLE_TEMP_FILEPATH + "/tmpgif.png";

    /**
     * These two live outside the doodledoodle root, in a dot-prefixed folder, so removing the
     * doodledoodle folder leaves the settings files in place.
     */
    public final static String DOODLEDOODLE_ROOT_FLOWCONPATH = Environment.getExternalStorageDirectory() + "/.dtemp/drop_settings";
    public final static String FLOWCON_IMAGE_PATH = Environment.getExternalStorageDirectory() + "/.dtemp/drop_temp.png";

    public final static String FLOWCON_ONOFF_PATH = DOODLEDOODLE_ROOT_FLOWCONPATH + "/onoff.txt"; //this is ONOFF flowcon!
    public final static String FLOWCON_ENABLE_PATH = DOODLEDOODLE_ROOT_FLOWCONPATH + "/enable.txt"; //ENABLING all except onoff-ing
    public final static String FLOWCON_SIZE_PATH = DOODLEDOODLE_ROOT_FLOWCONPATH + "/size.txt"; //size of flowcon, default: 15
    public final static String FLOWCON_SPEED_PATH = DOODLEDOODLE_ROOT_FLOWCONPATH + "/speed.txt"; //speed of flowcon, default: 30
    public final static String FLOWCON_TRANS_PATH = DOODLEDOODLE_ROOT_FLOWCONPATH + "/trans.txt"; //transparency of flowcon, default: 1
    public final static String FLOWCON_TURN_PATH = DOODLEDOODLE_ROOT_FLOWCONPATH + "/turn.txt"; //where does flowcon come from, default: 1
    public final static String FLOWCON_COUNT_PATH = DOODLEDOODLE_ROOT_FLOWCONPATH + "/count.txt"; //how many flowcons at a time, default: 8
    public final static String FLOWCON_RANDOMSIZE_PATH = DOODLEDOODLE_ROOT_FLOWCONPATH + "/randomsize.txt"; //enable/disable random size

    //Settings for Flowcon
    public final static String FLOWCON_GRAVITY_TRANS_PATH = DOODLEDOODLE_ROOT_FLOWCONPATH + "/gravity_trans.txt"; //gravitysens path
    public final static String FLOWCON_FLOATING_TRANSPARENCY_PATH = DOODLEDOODLE_ROOT_FLOWCONPATH + "/floating_transparency.txt"; //floatingsens path
    public final static String FLOWCON_FLOATING_SIZE_PATH = DOODLEDOODLE_ROOT_FLOWCONPATH + "/floating_size.txt"; //floatingsize path
    public final static String FLOWCON_FLOATING_ANIMATION_PATH = DOODLEDOODLE_ROOT_FLOWCONPATH + "/floating_animation.txt"; //animation speed

    /**
     * Each row is {path, default}; there are twelve rows, one per settings path above and in the
     * same order. The defaults match the inline notes, for example size 15, speed 30 and count 8,
     * and booleans are the strings "false" rather than Boolean values, so whoever reads them must
     * parse the text.
     */
    public final static String FLOWCON_ARRAY[][] = {{FLOWCON_ONOFF_PATH, "false"},
                                    {FLOWCON_ENABLE_PATH, "false"},
                                    {FLOWCON_SIZE_PATH, "15"},
                                    {FLOWCON_SPEED_PATH, "30"},
                                    {FLOWCON_TRANS_PATH, "1"},
                                    {FLOWCON_TURN_PATH, "1"},
                                    {FLOWCON_COUNT_PATH, "8"},
                                    {FLOWCON_RANDOMSIZE_PATH, "false"},
                                    {FLOWCON_GRAVITY_TRANS_PATH, "1"},
                                    {FLOWCON_FLOATING_TRANSPARENCY_PATH, "10"},
                                    {FLOWCON_FLOATING_SIZE_PATH, "2"},
                                    {FLOWCON_FLOATING_ANIMATION_PATH, "3"}};


}
