/*
 * Schedules a repeating broadcast and turns a set of effect services off depending on the
 * foreground app and an enable flag file on external storage. onCreate sets a broadcast to
 * FlowconRestartBroadcastReceiver every five seconds. Each onStartCommand looks at the top
 * activity: when it belongs to either of two listed packages, it writes "false" to the flag file,
 * stops all five target services, cancels the alarm and shows a toast. It then reads the flag file
 * and, unless its first line is "true", cancels the alarm and stops four of the services.
 * onDestroy also cancels the alarm.
 */
package com.dorvilix.doodledoodle.common.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.SystemClock;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.receiver.FlowconRestartBroadcastReceiver;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class FlowconService extends Service {

    /**
     * Assigned in onCreate and onDestroy; onStartCommand passes it to unregisterRestartAlarm.
     */
    Context context;
    /**
     * Flag file in a hidden folder under external storage; a first line of "true" keeps the
     * services running, and anything else makes onStartCommand stop them.
     */
    public final String path_enable = Environment.getExternalStorageDirectory() +"/.dtemp/drop_settings/"+"enable.txt";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;

        // ------------------------------------------------------반복 알람------------------------------------------------------
        registerRestartAlarm(context);

    }

    // ------------------------------------------------------반복 알람------------------------------------------------------
    public static void registerRestartAlarm(Context context){

        // This intent must match the one in unregisterRestartAlarm (same component, same action,
        // request code 0) so that AlarmManager.cancel finds the same PendingIntent.
        Intent intent = new Intent(context, FlowconRestartBroadcastReceiver.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("ACTION.Restart.PersistentService");
        // Flags 0 reuse an existing matching PendingIntent, so calling this again replaces the
        // earlier repeating alarm instead of adding a second one.
        PendingIntent sender = PendingIntent.getBroadcast(context,0, intent , 0 );

        // elapsedRealtime matches the ELAPSED_REALTIME_WAKEUP clock below; at 10000 ms since boot
        // the first alarm fires at 10500 ms and then every 5000 ms, waking the device if it is
        // asleep.
        long firstTime = SystemClock.elapsedRealtime();
        firstTime += 500;   // 0.5초 후에 알람설정

        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        // 5초마다 알람이 발생됨
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                firstTime,5000, sender);
        //------------------------------------------------------반복 알람------------------------------------------------------
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // ------------------------
        // 현재 최상단 액티비티의 클래스명 알아오기
        // ------------------------

        Intent starintent = new Intent();
        // Explicit intents by class name, built on each call and used only to stop the services
        // below.
        starintent.setClassName("com.dorvilix.flowcon_helper", "com.dorvilix.flowcon_helper.Service.StarService");
        starintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent bounceintent = new Intent();
        bounceintent.setClassName("com.dorvilix.flowcon_helper", "com.dorvilix.flowcon_helper.Service.BounceService");
        bounceintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent gravityintent = new Intent();
        gravityintent.setClassName("com.dorvilix.flowcon_helper", "com.dorvilix.flowcon_helper.Service.GravityService");
        gravityintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent serviceintent = new Intent();
        serviceintent.setClassName("com.dorvilix.flowcon_helper", "com.dorvilix.flowcon_helper.Service.DropService");
        serviceintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent rotateintent = new Intent();
        rotateintent.setClassName("com.dorvilix.doodledoodle", "com.dorvilix.doodledoodle.Service.ServiceOnOFF"); //rotate
        rotateintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        boolean state_enable = false;

        ActivityManager am_top = (ActivityManager)getSystemService( Context.ACTIVITY_SERVICE );

        // With a limit of 1 only the most recent task is returned, and element 0 is taken as the
        // one on screen.
        List<ActivityManager.RunningTaskInfo> alTask_top = am_top.getRunningTasks(1);

        ComponentName currentActivityName_top =  alTask_top.get(0).topActivity;

        // The component is flattened to a "package/class" string with the slash removed, and the
        // check matches when either package name appears anywhere in it.
        if(currentActivityName_top.flattenToShortString().replace("/", "").toString().trim().contains("com.dorvilix.phonedecor")||
           currentActivityName_top.flattenToShortString().replace("/", "").toString().trim().contains("com.telredex.app.pts"))
        {

            // writeFile only writes when the flag file already exists; writing "false" makes the
            // read below stop the services as well and keeps the off state for later starts.
            writeFile(path_enable, String.valueOf(false).getBytes());

            stopService(starintent);
            stopService(bounceintent);
            stopService(gravityintent);
            stopService(serviceintent);
            // Only this branch stops the rotate service and shows the toast; the flag-file
            // branches below do not stop it.
            stopService(rotateintent); // rotate
            unregisterRestartAlarm(context);
            ToastUtils.ToastShow(this, R.string.doodle_auto_rotate_applied);
        }

        try{
            // readFile_boolean catches its own read errors and returns false, so a missing, empty
            // or unreadable file counts as disabled; this catch handles an IOException thrown
            // while closing its streams.
            state_enable = readFile_boolean(path_enable);

            if(!state_enable){
                unregisterRestartAlarm(context);
                stopService(serviceintent);
                stopService(gravityintent);
                stopService(bounceintent);
                stopService(starintent);
            }
        }catch (Exception p){
            p.printStackTrace();

            unregisterRestartAlarm(context);
            stopService(serviceintent);
            stopService(gravityintent);
            stopService(bounceintent);
            stopService(starintent);
        }


        // Service's default return value, START_STICKY on current targets, asks for a restart
        // after the service is killed.
        return super.onStartCommand(intent, flags, startId);

    }

    //------------------------------------------------------반복 알람 해지------------------------------------------------------
    public static void unregisterRestartAlarm(Context context){

        Intent intent = new Intent(context, FlowconRestartBroadcastReceiver.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("ACTION.Restart.PersistentService");
        // Rebuilt to equal the registering intent so that cancel removes the repeating alarm; if
        // no alarm was set, cancel does nothing.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);

    }
    //------------------------------------------------------반복 알람 해지------------------------------------------------------
    // ------------------------------------------------------파일 읽기------------------------------------------------------
    private boolean readFile_boolean(String path) throws IOException {

        FileInputStream fis = null;
        BufferedReader bufferReader = null;
        boolean state_task = false;

        try {
            // A missing file throws here, and a null line from an empty file throws on trim();
            // both are caught below and leave false. Only the first line is read, so " true "
            // gives true and any other text gives false.
            fis = new FileInputStream(path);
            bufferReader = new BufferedReader(new InputStreamReader(fis));

            //-------------------------------- enable Text 읽어오기 --------------------------------
            state_task = bufferReader.readLine().trim().equals("true") ? true:false;


        } catch(Exception p){
            p.printStackTrace();

        }finally{
            // An IOException from close is not caught here and reaches the catch in
            // onStartCommand.
            if(bufferReader != null){
                bufferReader.close();
            }
            if(fis != null){
                fis.close();
            }

        }

        return state_task;
    } //------------------------------------------------------파일 읽기------------------------------------------------------

    //------------------------------------------------------파일 쓰기------------------------------------------------------
    private boolean writeFile(String path, byte[] file_content){
        File file = new File(path);
        boolean return_flag = true;

        // The file must already exist and the content must be non-null; otherwise nothing is
        // created or written and false is returned.
        if(file == null || !file.exists() || file_content == null){
            return_flag = false;
        }else{

            FileOutputStream fos = null;
            try{
                // FileOutputStream truncates the file, so "false" replaces earlier content such as
                // "true".
                fos = new FileOutputStream(file);
                fos.write(file_content);
                fos.flush();

                fos.close();
            }catch(FileNotFoundException fnfe){
                // Write errors are only logged, so the method still returns true after a failed
                // write.
                fnfe.printStackTrace();
            }catch(IOException ioe){
                ioe.printStackTrace();
            }finally{
                // Closes the stream when the write threw before the close above; a second close of
                // an already closed stream has no effect.
                if(fos != null){
                    try{
                        fos.close();
                    }catch(IOException ioe){
                        ioe.printStackTrace();
                    }
                }
            }
        }
        return return_flag;
    }
    //------------------------------------------------------파일 쓰기------------------------------------------------------
    @Override
    public void onDestroy() {
        super.onDestroy();
        context = this;
        // Cancelling here stops the five-second alarm once the service is destroyed.
        unregisterRestartAlarm(context);

    }


}
