/*
 * Drives app start-up and shutdown from a loading screen. Each onResume checks the shared exit
 * flag: if it is set, the app optionally runs an update and then shuts down; otherwise it walks a
 * chain of runtime permissions, the battery-optimisation exemption and the overlay permission
 * before initGetData. initGetData checks GPS, the terms agreement and the phone number, then
 * connects to the network and starts the service. A denied permission sets the exit flag in
 * onRequestPermissionsResult, so the next resume takes the shutdown path. Shutdown saves shared
 * data, disconnects, stops the service, finishes, moves the task to the back and restarts the
 * package.
 */
package com.lanreto.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.lanreto.Util.DialogAgreeCheck;
import com.lanreto.Util.Util;
import com.lanreto.service.LocationService;
import com.lanreto.update.UpdateManager;
import com.lanreto.usercontorl.UserToast;

import java.util.List;

public class Loading extends BaseActivity
{
    /**
     * Request code for the overlay settings screen. onActivityResult forwards it to
     * onRequestPermissionsResult, where it is handled as its own case.
     */
    public static final int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 105;

    /**
     * Dialog id handled by onCreateDialog.
     */
    static final int DLG_PROGRESS = 1;
    private DialogAgreeCheck m_dlg_agree = null; //이용약관

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        // Window features must be requested before content is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setProgressBarIndeterminateVisibility(true);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.screen_loading);

    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Returning from a permission dialog or a settings screen runs onResume again, which is
        // how a denial recorded in onRequestPermissionsResult reaches this branch.
        if(m_app_mgr.m_is_app_exit) {
            if(m_app_mgr.m_is_auto_update) {
                onAutoUpdate();
            } else {
                onKillProcess();
            }

        } else {
            /* 액티비티 설정 */
            setActivity(this.getClass());
            /* 앱 구동 */
            onStartApp();
        }
    }

    /**************************************************************************
     *           업데이트
     * return		: void
     *************************************************************************/
    private void onAutoUpdate() {
        // Shutdown is left to the handler, so the process is killed only after UpdateManager sends
        // a message to it.
        new UpdateManager(this, new Handler(){
            public void handleMessage(Message msg){
                onKillProcess();
            }
        });
    }

    /**************************************************************************
     *           백버튼 종료
     * return		: void
     *************************************************************************/
    public void onBackPressed() {
        // The default back handling runs first, then the full shutdown sequence.
        super.onBackPressed();
        onKillProcess();
    }

    /**************************************************************************
     *           프로세서 죽이고 나가기
     * return		: void
     *************************************************************************/
    private void onKillProcess() {

        // Settings are saved first, before the network, the service and the process are torn down.
        initSetData();

        //네트워크 해제
        m_app_mgr.m_net_mgr.disConnect();
        //서비스 종료
        m_app_mgr.doStopService(getBaseContext());
        //로딩화면 종료
        this.finish();
        //태스크 백그라운드로 전환
        moveTaskToBack(true);
        //프로세스 킬
        ProcessKill();
    }

    /***************************************************************************
     * 프로세스 킬
     * 프로세스가 백그라운드로 내려갈 때까지 기다렸다가 패키지를 재시작한다.
     */
    private void ProcessKill() {

        // Below Froyo the package is restarted at once; on later versions a thread waits for the
        // process to leave the foreground first.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            ((ActivityManager)getSystemService(ACTIVITY_SERVICE)).restartPackage(getPackageName());
        } else {
            Thread thread = new Thread(new Runnable() {
                @Override public void run() {
                    ActivityManager actMng = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
                    String myProcessName = getApplicationInfo().processName;

                    // Polls the running processes for this app's own name. An importance at or
                    // above IMPORTANCE_BACKGROUND means it is no longer in front, so the package
                    // is restarted; otherwise the thread yields and scans again until the process
                    // ends.
                    while(true) {
                        List<RunningAppProcessInfo> list = actMng.getRunningAppProcesses();
                        int size = list.size();
                        for(int i = 0; i < size; i++) {
                            RunningAppProcessInfo apinfo = list.get(i);
                            if(apinfo.processName.equals(myProcessName)) {
                                if(apinfo.importance >= RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                                    actMng.restartPackage(getPackageName());
                                } else {
                                    Thread.yield();
                                }
                                break;
                            }
                        }
                    }
                }
            },"Process Killer");

            thread.start();
        }
    }

    /***************************************************************************
     *           약관 동의와 전화번호를 확인하고 네트워크 접속 및 서비스를 시작한다.
     **************************************************************************/
    public void initGetData() {

        // Without GPS enabled only a toast is shown, and nothing else in start-up runs.
        if (!LocationService.useGps(this)) {
            UserToast.showToast(this, "[GPS 위성 사용]을 체크해주세요.");
            return;
        }

        /* 이용약관 확인 */
        boolean is_agree = m_app_mgr.getAgreeData(this);

        // Any agreement dialog still showing is dismissed and replaced. Agreeing stores the flag
        // and re-enters initGetData to continue, and declining shuts the app down.
        if(is_agree != true) {
            if(m_dlg_agree != null) {
                if(m_dlg_agree.isShowing())
                    m_dlg_agree.dismiss();
            }

            m_dlg_agree = null;
            m_dlg_agree = new DialogAgreeCheck(this, "이용약관", "/lanreto", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_dlg_agree.dismiss();
                    m_dlg_agree = null;
                    m_app_mgr.setAgreeData(Loading.this, true);
                    // The GPS check runs again, and because the agreement is now stored, start-up
                    // continues past this block.
                    initGetData();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onKillProcess();
                }
            });

            m_dlg_agree.show();
            return;
        }



        // Loads saved settings, including any phone number stored earlier. A non-empty stored
        // number skips the lookup below.
        m_app_mgr.getSharedData(this);

        /* 번호 검사 */
        boolean is_app_exit = false;

        try {
            // Example: "01012345678" has length 11, its prefix is "010", so it is saved and
            // start-up continues. "0212345678" has prefix "021", so the app exits. Both branches
            // apply the same prefix test, and a number shorter than three characters throws in
            // substring, which is caught as an exit.
            if(m_app_mgr.m_str_phone_number.length() <= 0) {
                m_app_mgr.m_str_phone_number = Util.getPhoneNumber(this);

                if(m_app_mgr.m_str_phone_number.length() > 8) {
                    String str = m_app_mgr.m_str_phone_number.substring(0, 3);
                    if(str.equalsIgnoreCase("010")) { //존재함.
                        is_app_exit = false;
                        m_app_mgr.setPhoneNumber(this);
                    } else { //번호가 다름
                        is_app_exit = true;
                    }
                } else {
                    String str = m_app_mgr.m_str_phone_number.substring(0, 3);
                    if(str.equalsIgnoreCase("010")) { //존재함.
                        is_app_exit = false;
                        m_app_mgr.setPhoneNumber(this);
                    } else { //번호가 다름
                        is_app_exit = true;
                    }
                }
            } else {
                is_app_exit = false;
            }
        } catch(StringIndexOutOfBoundsException ex) {
            is_app_exit = true;
        }

        // Confirming the alert shuts the app down. Returning here keeps the network and service
        // from starting.
        if(is_app_exit) {
            /* 핸드폰번호가 변경되었거나 바로 죽여야함. */
            m_app_mgr.onOpenAlert(Loading.this, "알림", "번호를 불러 올 수 없습니다. 증상이 계속 될 경우 앱을 재설치 해주십시오.",  new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onKillProcess();
                }
            });
            return;
        }

        /* 단말기 모델명 저장 */
        m_app_mgr.m_str_phone_model = Util.getPhoneModel();
        /* sound 묶음 처리 대상 모델 확인 */
        this.onSoundCheckModel();

        /* 네트워크 접속 */
        m_app_mgr.doConnect();

        /* 서비스 구동 */
        m_app_mgr.doStartService(getBaseContext());
    }

    /***************************************************************************
     *           저장을 한다.
     **************************************************************************/
    private void initSetData() {
        m_app_mgr.setSharedData(this);
    }

    /**************************************************************************
     *           다이얼로그 만들기
     * aParams		: 다이얼로그 ID 값
     * return		: Dialog
     *************************************************************************/
    @Override
    protected Dialog onCreateDialog(int id) {
        // Only DLG_PROGRESS builds a dialog, an indeterminate one the user cannot cancel. Any
        // other id returns null.
        switch(id) {
            case DLG_PROGRESS:
                ProgressDialog dlg = new ProgressDialog(this);
                dlg.setMessage(getString(R.string.connecting));
                dlg.setIndeterminate(true);
                dlg.setCancelable(false);

                return dlg;
        }
        return null;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**************************************************************************
     *           앱을 구동 한다.
     *			권한, 배터리 최적화 예외, 다른 앱 위에 그리기 권한을 차례로 확인한다.
     *************************************************************************/

    private void onStartApp() {
        //스토리지체크 준비
        if(m_app_mgr.onPermissionCheck(Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSIONS_REQUEST_ACCESS_STORE)) {

            if(m_app_mgr.onPermissionCheck(Manifest.permission.READ_PHONE_STATE, PERMISSIONS_REQUEST_READ_PHONE_STATE)) {

                if(m_app_mgr.onPermissionCheck(Manifest.permission.ACCESS_FINE_LOCATION, PERMISSIONS_REQUEST_ACCESS_LOCATION)) {

                    if(m_app_mgr.onPermissionCheck(Manifest.permission.CALL_PHONE, PERMISSIONS_REQUEST_ACTION_CALL)) {

                        //안드로이드 6.0 이상에서는 배터리 최적화 예외 설정을 요청합니다.

                        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                        // Starts true, so below Android 6.0 no exemption is requested.
                        boolean isWhiteListing = true;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            //API 버전이 23 이상인 경우(안드로이드 6.0 이상)
                            isWhiteListing = pm.isIgnoringBatteryOptimizations(getPackageName());
                        }
                        // Opens the exemption request. When the user returns, onResume walks the
                        // whole chain again and reaches the overlay check once the exemption is
                        // granted.
                        if (!isWhiteListing) {
                            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            startActivity(intent);
                        } else {
                            //앱위에 다른앱 그리기가 사용 가능 한지
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // Opened for a result so that onActivityResult can route the
                                // answer back through the permission handler.
                                if (!Settings.canDrawOverlays(this)) {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                            Uri.parse("package:" + getPackageName()));
                                    startActivityForResult(intent, ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
                                } else {
                                    /* 초기화 */
                                    initGetData();
                                }
                            } else {
                                /* 초기화 */
                                initGetData();
                            }
                        }

                    }
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The overlay settings screen answers here; its check stands with the permission checks.
        if (requestCode == ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE)
            onRequestPermissionsResult(requestCode, new String[0], new int[0]);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 권한이 거부되면 다음 화면 재개 시 앱을 종료하도록 표시한다.
        switch (requestCode)
        {
            //위치 권한 체크
            case PERMISSIONS_REQUEST_ACCESS_LOCATION:
            {
                // An empty result array, as from an interrupted request, counts as a denial and
                // sets the exit flag.
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    m_app_mgr.m_is_app_exit = true;
                }
                break;
            }
            //전화 걸기 권한 체크
            case PERMISSIONS_REQUEST_ACTION_CALL:
            {
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    m_app_mgr.m_is_app_exit = true;
                }
                break;
            }
            //휴대폰 상태 읽기 허용 체크
            case PERMISSIONS_REQUEST_READ_PHONE_STATE:
            {
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    m_app_mgr.m_is_app_exit = true;
                }
                break;
            }
            //기기자원 사용 허용 체크
            case PERMISSIONS_REQUEST_ACCESS_STORE:
            {
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    m_app_mgr.m_is_app_exit = true;
                }
                break;
            }
            // 오버레이 권한 확인
            case ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE: {
                // The overlay case only shows a toast and does not set the exit flag. The next
                // resume asks for the overlay permission again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(this)) {
                        Toast.makeText(this, "사용 체크 해야 어플 사용이 가능합니다." ,Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

    }
}
