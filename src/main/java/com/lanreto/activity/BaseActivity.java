/*
 * Base screen for the app's activities: it ties each screen to the shared AppManager and its sound
 * service, sends UI events from m_hViewEvent to onEventMessage and server packets from
 * m_hRecvEvent to the onRecv hooks, and handles screen switching, progress dialogs, exit and
 * notice popups. Screen switching either starts the target directly or broadcasts to BaseReceiver,
 * which starts it. Notices are taken one at a time from the shared queue in DataManager. While one
 * is shown, a tone repeats every 2 seconds until it is confirmed, and the phone-state listener
 * pauses and resumes that tone around calls. The pause flag set in onPause and cleared in onResume
 * decides whether a tab switch can go through the live main form.
 */
package com.lanreto.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.RequiresApi;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanreto.Util.DialogNotice;
import com.lanreto.common.Protocol;
import com.lanreto.manager.AppManager;
import com.lanreto.manager.DataManager;
import com.lanreto.network.SocketPtc;
import com.lanreto.service.BaseService;
import com.lanreto.service.SoundService;
import com.lanreto.usercontorl.UserAlert;
import com.lanreto.usercontorl.UserToast;

/**
 * Subclasses override the empty onRecv hooks they need; this class only decides which hook a
 * packet reaches.
 */
public class BaseActivity extends Activity {

    private static final String TAG = "BaseActivity";
    //다이얼로그 ID
    private static final int DLG_PROGRESS = 10001;
    //App 매니져
    public AppManager m_app_mgr = null;
    public DataManager mData;
    /**
     * Read from AppManager in onCreate and may still be null; onSoundPlay fetches it again instead
     * of playing when it is.
     */
    public BaseService mService = null;
    //Progress 텍스트
    public String m_progress_text = "";
    //Notice 다이얼로그
    public DialogNotice m_dlg_notice = null;

    /**
     * Request codes for permission results; the values are distinct so a result handler can tell
     * the four requests apart.
     */
    public static final int PERMISSIONS_REQUEST_ACCESS_LOCATION = 101;
    public static final int PERMISSIONS_REQUEST_ACTION_CALL = 102;
    public static final int PERMISSIONS_REQUEST_READ_PHONE_STATE =103 ;
    public static final int PERMISSIONS_REQUEST_ACCESS_STORE = 104 ;

    //통화 중 알림음 상태
    private boolean m_is_sound_off = false;
    /**
     * True while this instance has a notice dialog open; it stops onEventNoticeMsg from opening a
     * second one and tells the call listener whether the tone belongs to this screen.
     */
    private boolean m_is_show_notice = false;
    /**
     * Set when IDLE restarts the tone and cleared when a call cuts it, so the tone is resumed once
     * for each call that silenced it.
     */
    private boolean m_is_call_sound = false;
    //초기 생성
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        m_app_mgr = AppManager.getInstance();
        // mService can still be null here; onSoundPlay fetches it again later.
        mService  = m_app_mgr.getService();
        super.onCreate(savedInstanceState);

        //화면 생성시 폰상태 리스너 등록
        if ( m_app_mgr.m_tel_mgr == null )
        {
            // The telephony manager lives on the shared AppManager. Each BaseActivity registers
            // its own listener on it until onDestroy, so a call silences the notice alarm of the
            // instance that shows the notice.
            m_app_mgr.m_tel_mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        }
        // Registered on every create and paired with LISTEN_NONE in onDestroy, so a destroyed
        // screen stops reacting to call state.
        if (m_app_mgr.m_tel_mgr != null)
            m_app_mgr.m_tel_mgr.listen(onPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    //타이머 알람
    private Handler m_Handler = new Handler();
    /**
     * Started by calling run() directly, which plays a tone at once and queues the next one 2000
     * ms later; callers gate the start on m_is_notice_sound or m_is_sound_off so that one chain
     * runs per shown notice.
     */
    private Runnable m_TimerRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            onSoundPlay(SoundService.SoundName.Msg);//알림음
            // This reschedules forever. The only ways to stop it are
            // m_Handler.removeCallbacks(m_TimerRunnable) on notice confirm, on an incoming or
            // active call, or at onDestroy. It runs on the thread that built the activity.
            m_Handler.postDelayed(this,2000);
        }
    };

    @Override
    protected void onResume()
    {
        // Reloads the stored settings into AppManager each time the screen comes forward.
        m_app_mgr.getSharedData(this);
        // Re-evaluated on every resume, so the no-sound flag follows the current device and OS.
        onSoundCheckModel();
        //뷰 활성
        m_app_mgr.m_is_view_pause = false;
        super.onResume();
    }

    public void onSoundCheckModel()
    {
        // True when the model string contains any of the listed substrings; the OS check below can
        // only turn the flag on, never off.
        m_app_mgr.m_is_sound_not_model = Build.MODEL.indexOf("LG-F700") != -1
                || Build.MODEL.indexOf("LG-F720") != -1
                || Build.MODEL.indexOf("LG-F770") != -1
                || Build.MODEL.indexOf("LG-F740") != -1
                || Build.MODEL.indexOf("LG-F800") != -1
                || Build.MODEL.indexOf("LG-F600") != -1
                || Build.MODEL.indexOf("LG-F500") != -1
                || Build.MODEL.indexOf("SOL") != -1;

        String release = Build.VERSION.RELEASE;
        if(release != null)
        {
            // Splits on a literal dot, e.g. "7.1.2" gives ["7","1","2"] and major 7, which marks
            // the device as no-sound; "6.0" gives 6 and leaves the model result unchanged.
            String version[] = release.split("\\.");
            if( version.length>0 )
            {
                int nMajor = Integer.valueOf(version[0]);
                if( nMajor >= 7)
                    m_app_mgr.m_is_sound_not_model = true;
            }
        }
    }

    //현재 액티비티를 등록한다
    public void setActivity(Class<?> toClass)
    {
        // Hands this instance and its class to AppManager, which onActivityChange and
        // onBackPressed read back through getCurrentClass.
        m_app_mgr.setActivity(BaseActivity.this, toClass);
    }

    //방향에 따른 노티
    public void onSoundPlayOrder(int nOrder)
    {
        Vibrator vibrator;
        // Codes 0 to 3 pick one of four order tones and 5 to 7 vibrate for 1, 2 or 3 seconds; 4
        // and any other value do nothing.
        switch (nOrder) {
            case 0:
                onSoundPlay(SoundService.SoundName.Order1);
                break;
            case 1:
                onSoundPlay(SoundService.SoundName.Order2);
                break;
            case 2:
                onSoundPlay(SoundService.SoundName.Order3);
                break;
            case 3:
                onSoundPlay(SoundService.SoundName.Order4);
                break;
            case 5: // 진동 1초
                vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null)
                    vibrator.vibrate(1000);
                break;
            case 6: // 진동 2초
                vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null)
                    vibrator.vibrate(2000);
                break;
            case 7: // 진동 3초
                vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null)
                    vibrator.vibrate(3000);
                break;
            default:
                break;
        }
    }

    public void onSoundPlay(SoundService.SoundName name)
    {
        // With no service yet, this call plays nothing and only fetches the service, so a later
        // call can play.
        if (mService != null)
            mService.onSoundPlay(name);
        else
            mService = m_app_mgr.getService();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onNotification(String aData, String title, String subText)
    {
        // 전송할 Notifcaition 을 처리할 NotificationManager 소환
        NotificationManager mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent mIntent = new Intent();
        PendingIntent mPendingIntent = PendingIntent.getActivity(this,0,mIntent,0);
        Notification mNotification = new Notification.Builder(this)
                .setContentIntent(mPendingIntent)
                .setSmallIcon(android.R.drawable.ic_input_add)//메시지바에 출력될 작은아이콘
                .setContentTitle(title)
                .setContentText(subText)
                .setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE)
                .setTicker(subText)
                .build();
        // Fixed id, so each call replaces the notification posted by the previous call rather than
        // adding another.
        mNM.notify(1234,mNotification);//알림을 발생시킨다
    }

    //액티비티 스위칭
    public void onActivityChange(Class<?> toClass)
    {
        //동일한게 아니거나 화면이 비활성화 되어 있거나 앱 종료 중이면
        if (toClass.equals(m_app_mgr.getCurrentClass()) == false || m_app_mgr.m_is_view_pause ||  m_app_mgr.m_is_app_exit ) {
            //메인화면에 있을때(BottomBar)
            if (m_app_mgr.findTab(toClass))
            {
                // Reached only when the target differs from the current class, the view is paused
                // or the app is exiting. Tab targets are shown inside MainForm: with a main form
                // and a live screen only its tab changes; otherwise the tab name goes into
                // m_next_tab_tag and MainForm itself is started.
                MainForm tabMain = m_app_mgr.getTabMain();
                if (tabMain != null && m_app_mgr.m_is_view_pause == false)
                {
                    // Switching the tab in place returns before any activity is started.
                    tabMain.setTabTag(toClass.getSimpleName());
                    return;
                } else {
                    m_app_mgr.m_next_tab_tag = toClass.getSimpleName();
                    toClass = MainForm.class;
                }
            }
            int nFlags = 0;
            // Only Loading gets FLAG_ACTIVITY_CLEAR_TOP, so going back to it drops the screens
            // stacked above; any other target starts with no flags.
            if( toClass.equals(Loading.class) ) nFlags = Intent.FLAG_ACTIVITY_CLEAR_TOP;

            // Models whose name starts with the listed 7-character prefix start the target
            // directly; all others take the BaseReceiver broadcast. E.g. a model string of at
            // least 8 characters that begins with the prefix goes direct, while the 7-character
            // prefix alone is too short and is broadcast.
            if(m_app_mgr.m_str_phone_model.length() >= 8)
            {
                String phone_model = m_app_mgr.m_str_phone_model.substring(0, 7);
                //SM-G720 모델이면
                if (phone_model.equalsIgnoreCase("SM-G720")) {
                    if( toClass != null) {
                        // Uses the base context plus FLAG_ACTIVITY_NEW_TASK; nFlags is not carried
                        // on this path.
                        Intent intent = new Intent(getBaseContext(), toClass);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(this, BaseReceiver.class);
                    // A Class object is Serializable, which lets BaseReceiver read the target back
                    // with getSerializable.
                    intent.putExtra(BaseReceiver.KEY_CLASS, toClass);
                    intent.putExtra(BaseReceiver.KEY_FLAG, nFlags);
                    sendBroadcast(intent);
                }

            }else {
                Intent intent = new Intent(this, BaseReceiver.class);
                intent.putExtra(BaseReceiver.KEY_CLASS, toClass);
                intent.putExtra(BaseReceiver.KEY_FLAG, nFlags);
                sendBroadcast(intent);
            }
        }

    }

    //액티비티 종료
    public void finish(Class<?> toClass) {
        // Stores the tab name before finishing, in the same field onActivityChange fills when
        // MainForm must pick a tab after it starts.
        m_app_mgr.m_next_tab_tag = toClass.getSimpleName();
        finish();
    }

    /**
     * Confirm dialog: OK calls onExit, and Cancel has no listener, so it only closes the dialog.
     */
    public void AlertAppExit() {
        //앱 종료
        View vInflate = LayoutInflater.from(this).inflate(R.layout.popup_default, null);

        AlertDialog.Builder m_AlertBuilder = new AlertDialog.Builder(this);
        m_AlertBuilder.setTitle(R.string.app_exit_title);
        m_AlertBuilder.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
        m_AlertBuilder.setView(vInflate);
        m_AlertBuilder.setMessage(R.string.app_exit_msg);
        m_AlertBuilder.setPositiveButton(R.string.app_exit_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onExit();
            }
        });
        m_AlertBuilder.setNegativeButton(R.string.app_exit_cancel, null);
        m_AlertBuilder.show();
    }

    public void onExit()
    {
        // The flag is set before going to Loading; CLEAR_TOP removes the screens above Loading,
        // and the flag makes onActivityChange act even when the target is the current class.
        m_app_mgr.m_is_app_exit = true;
        Intent intent = new Intent(this, Loading.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    //백키
    @Override
    public void onBackPressed()
    {
        // On a tab screen, back asks to exit the app instead of leaving the tab; other screens go
        // back as usual.
        if(m_app_mgr.findTab(m_app_mgr.getCurrentClass()))
        {
            AlertAppExit();
        }else {
            super.onBackPressed();
        }
    }

    //비활성화
    @Override
    protected void onPause()
    {
        //뷰 비활성화로 전환
        m_app_mgr.m_is_view_pause = true;
        super.onPause();
    }

    //PROGRESS
    public void showProgress() {

        // Every overload stores its text in m_progress_text before showing, so onPrepareDialog can
        // put the latest text on the dialog.
        showProgress(getString(R.string.loading_wait));
    }

    public void showProgress(int resId)
    {
        showProgress(getString(resId));
    }

    //PROGRESS
    public void showProgress(String text) {
        //Progress
        m_progress_text = text;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Run on the caller's thread, runOnUiThread shows it at once on the UI
                        // thread and posts it in call order from any other, so a later
                        // hideProgress always comes after it.
                        showDialog(DLG_PROGRESS);
                    }

                });
            }
        });
        thread.run();
    }

    //HIDE PROGRESS
    public void hideProgress() {

        // The dialog is removed rather than dismissed, so the next showDialog builds a new one
        // through onCreateDialog.
        m_progress_text = "";

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        removeDialog(DLG_PROGRESS);
                    }
                });
            }
        });
        thread.run();
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        if (id != DLG_PROGRESS)
            return super.onCreateDialog(id);

        // Inside an embedded activity the dialog attaches to the parent's window; a standalone
        // screen uses itself.
        Activity pActivity = this.getParent();
        if (pActivity == null)
            pActivity = this;
        //생성
        ProgressDialog dialog = new ProgressDialog(pActivity);
        // This is only the starting text; onPrepareDialog replaces it with m_progress_text before
        // every show.
        dialog.setMessage(getString(R.string.loading_wait));
        dialog.setIndeterminate(true);
        // Not cancelable by back or by touch, so only hideProgress closes it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Runs before each show, so a cached dialog still gets the latest text; other ids pass
        // straight to the superclass.
        if (id == DLG_PROGRESS)
            ((ProgressDialog) dialog).setMessage(m_progress_text);

        super.onPrepareDialog(id, dialog);
    }

    protected void onEventMessage(Message msg)
    {
        // 메세지 타입
        switch(msg.what)
        {
            // Toasts and alerts go to the activity AppManager holds as current, which need not be
            // this instance.
            case Protocol.VIEW_EVENT_TOAST:
                Context pActivity = m_app_mgr.getActivity();
                UserToast.showToast(pActivity, msg.obj.toString());
                break;
            case Protocol.VIEW_EVENT_ALERT:{
                DialogInterface.OnClickListener listener = null;
                // arg1 holds an ALERT_OPTION ordinal: EXIT exits on OK, RIDER_INFO sets the check
                // flag and feeds CMD_RIDER_INFO back through m_hRecvEvent to onRecvRiderInfo, and
                // any other value passes a null listener.
                if( msg.arg1 == Protocol.ALERT_OPTION.EXIT.ordinal() ) // 종료
                {
                    listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            onExit();
                        }
                    };
                }else if( msg.arg1 == Protocol.ALERT_OPTION.RIDER_INFO.ordinal() ){ // 인원 정보 검색
                    listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            m_app_mgr.m_is_r_info_check = true;
                            m_hRecvEvent.sendEmptyMessage(Protocol.CMD_RIDER_INFO);
                        }
                    };
                }

                // obj must be a String array with the title at index 0 and the body at index 1.
                String str[] = (String[])msg.obj;
                pActivity = m_app_mgr.getActivity();
                //오류
                UserAlert.showAlert(pActivity, str[0], str[1], listener);

            }break;
            case Protocol.VIEW_EVENT_ERROR:
            {
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        onExit();
                    }
                };
                // obj carries a SocketPtc.ERROR; each case picks a title and body string, unlisted
                // codes fall back to the default pair, and OK always exits the app.
                SocketPtc.ERROR errCode = (SocketPtc.ERROR)msg.obj;
                int nTitle=0, nBody = 0;
                switch (errCode) {
                    case SEND_SOCKETERROR:
                        nTitle = R.string.neterr_sned_title;
                        nBody = R.string.neterr_send_msg;
                        break;
                    case NOT_HADE:
                        nTitle = R.string.neterr_not_hade_title;
                        nBody = R.string.neterr_not_hade_msg;
                        break;
                    case CONNECT_SOCKET:
                        nTitle = R.string.neterr_connect_title;
                        nBody = R.string.neterr_connect_msg;
                        break;
                    default:
                        nTitle = R.string.neterr_default_title;
                        nBody = R.string.neterr_default_msg;
                        break;
                }
                pActivity = m_app_mgr.getActivity();
                UserAlert.showAlert(pActivity, nTitle, nBody, listener);

            }break;
            case Protocol.VIEW_EVENT_NOTICE:
                onEventNoticeMsg(msg);
                break;
            default:
                break;

        }
    }

    /**
     * The hooks from here on do nothing in this class; m_hRecvEvent calls each one for its packet
     * type, and subclasses override the ones their screen handles.
     */
    public void onRecvAlive(Message msg)
    {

    }

    //주문 디테일
    public void onRecvOrderDetail(Message msg)
    {

    }

    //신규 주문 리스트
    public void onRecvOrder(Message msg)
    {

    }

    //메시지 디테일
    public void onRecvNoticeDetail(Message msg)
    {

    }

    public  void onRecvRiderPos(Message msg)
    {

    }

    /**
     * Takes no message; m_hRecvEvent calls it for VIEW_EVENT_ORDER.
     */
    public void onRecvOrderSend()
    {

    }

    public void onRecvSuccess(Message msg)
    {
    }

    /**
     * Called for CMD_ORDERS; the three count hooks below follow the same pattern for CMD_PICKUPS,
     * CMD_DONES and CMD_NOTICES.
     */
    public void onRecvOrderS(Message msg)//주문타입별 갯수
    {

    }

    public  void onRecvPickUpS(Message msg)//구간 준비 카운트
    {

    }

    public  void onRecvDoneS(Message msg)//구간 완료 카운트
    {

    }

    public  void onRecvNoticeS(Message msg)//메시지 카운트
    {

    }

    //==============주문 처리

    public void onRecvPackReq(Message msg)
    {

    }

    /**
     * Shared by CMD_ORDER_BACK and CMD_REORDER.
     */
    public void onRecvOrderBack(Message msg)
    {

    }

    public void onRecvOrderPri(Message msg)
    {

    }

    public void onRecvOrderReq(Message msg)
    {

    }

    public void onRecvReport(Message msg)
    {

    }

    public void onRecvPickUpBack(Message msg)
    {

    }

    public void onRecvOrderFail(Message msg)
    {

    }

    public void onRecvOrderDel(Message msg)
    {

    }

    public void onRecvConSignGet(Message msg)
    {

    }

    public void onRecvConSignAdd(Message msg)
    {

    }

    public void onRecvRiderInfo(Message msg)
    {

    }

    public void onRecvReportList(Message msg){

    }

    public void onRecvOrderCancel(Message msg)
    {

    }

    public void onRecvSign(Message msg)
    {

    }

    public void onRecvPaySmart(Message msg)
    {

    }
    private void onEventNoticeMsg(final Message msg)
    {
        //화면이 종료 중이거나 공지사항이 비어있으면 무시
        if(m_app_mgr.getActivity().isFinishing() == false)
        {
            // At most one notice is open per screen; the next queued notice waits until this one
            // is confirmed, when the click handler calls back in to show it.
            if( m_is_show_notice== false && m_app_mgr.m_data_mgr.ListNoticeMsg.peek() != null)
            {
                //매니저 호출
                DataManager.ObjNoticeMsg notice = m_app_mgr.m_data_mgr.ListNoticeMsg.poll();
                m_is_show_notice = true;
                // Count of open notices, decremented on confirm and kept at 0 or above.
                m_app_mgr.m_n_notice_cnt ++;
                //알림음이 재생 중이 아닌 경우
                if( m_app_mgr.m_is_notice_sound == false)
                {
                    //사운드 재생
                    m_app_mgr.m_is_notice_sound = true;
                    // Only the first notice starts the tone; while m_is_notice_sound stays true,
                    // later notices reuse the running chain.
                    m_TimerRunnable.run();
                }
                final int nId = notice.m_nNoticeID;
                final String date = "날짜" +" : " + notice.m_Date;
                //공지사항 다이얼로그 OPEN
                onOpenNotice(this, notice.m_Title, notice.m_Body, date, m_app_mgr.m_n_def_color , new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Clamped, e.g. a count of 0 drops to -1 and is reset to 0.
                        if (--m_app_mgr.m_n_notice_cnt <= 0) {
                            m_app_mgr.m_n_notice_cnt = 0;
                        }

                        //무음
                        m_app_mgr.m_is_notice_sound = false;
                        //타이머중지
                        m_Handler.removeCallbacks(m_TimerRunnable);
                        //서버 알림
                        m_app_mgr.sendCmd(Protocol.CMD_MSG_READ, nId,0);
                        m_is_show_notice = false;
                        // The dialog is closed and cleared before calling back, so onOpenNotice
                        // builds a fresh dialog for the next notice.
                        m_dlg_notice.dismiss();
                        m_dlg_notice = null;
                        // msg is not read, so null is accepted; an empty queue makes this call
                        // show nothing.
                        onEventNoticeMsg(null);
                    }
                });
            }
        }
    }

    private void onEventNoSoundNoticeMsg(final Message msg)
    {
        // Expects a three-string array of title, body and date, with the notice id in arg1; any
        // other length shows nothing and plays no tone.
        String str[] = (String[])msg.obj;
        if (str.length == 3)
        {
            final int nId = msg.arg1;
            LayoutInflater mInflater = LayoutInflater.from(this);
            View vTitle = mInflater.inflate(R.layout.popup_notice_title, null);
            View vBody = mInflater.inflate(R.layout.popup_notice_body, null);

            TextView tv_title = (TextView) vTitle.findViewById(R.id.tv_notice_title);
            TextView date = (TextView) vTitle.findViewById(R.id.tv_notice_date);
            TextView msg2 = (TextView) vBody.findViewById(R.id.tv_notice_body);

            LinearLayout linear = (LinearLayout) vBody.findViewById(R.id.linear_layout_body);

            // m_n_def_color 1, 2 and 3 pick yellow, blue and green; any other value keeps white.
            int nLayout = R.color.bg_white;
            //배경색
            switch (m_app_mgr.m_n_def_color)
            {
                case 1: nLayout = R.color.bg_yellow; break;
                case 2: nLayout = R.color.bg_blue  ; break;
                case 3: nLayout = R.color.bg_green ; break;
                default: break;
            }
            linear.setBackgroundResource(nLayout);
            tv_title.setText(str[0]);
            date.setText("날짜" +" : " + str[2]);
            msg2.setText(str[1]);
            //대화상자 생성
            AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(m_app_mgr.getActivity());
            AlertBuilder.setCustomTitle(vTitle);
            AlertBuilder.setView(vBody);
            // OK only reports the notice as read to the server; no tone or counter is touched
            // here.
            AlertBuilder.setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    //서버 알림
                    m_app_mgr.sendCmd(Protocol.CMD_MSG_READ, nId,0);
                }

            });
            //다이얼로그가 사라지지 않게
            AlertBuilder.setCancelable(false);
            //대화상자 출력
            AlertBuilder.show();
        }
    }

    //메시지 확인
    public void onOpenNotice(Context pActivity, String title, String msg, String date, int nLayout, View.OnClickListener listener)
    {
        //다이얼로그의 대화상자가 초기화 되었는지 여부
        if (m_dlg_notice != null) {
            //실제로 대화상자가 열려있는지 여부
            if (m_dlg_notice.isShowing()) {
                // Any older notice dialog is closed and dropped first, so only one exists per
                // screen.
                m_dlg_notice.dismiss();
            }
            m_dlg_notice = null;
        }
        //이벤트 메세지 표시
        m_dlg_notice = new DialogNotice(pActivity, title, msg, date, nLayout, listener);
        // Not cancelable, so only the button listener closes it, and that listener is where the
        // tone stops and the read report is sent.
        m_dlg_notice.setCancelable(false);
        m_dlg_notice.show();//대화상자 생성
    }
    // -----------------------------------------------------------------------------------------
    // Phone State Change Listener
    // -----------------------------------------------------------------------------------------
    private PhoneStateListener onPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE: //통화 중이 아닌 상태
                    // This resumes the alarm after a call ends, but only if a notice is still
                    // unconfirmed and a call had silenced it. m_is_call_sound is reset when a call
                    // silences the alarm, so it resumes once per call.
                    if (m_app_mgr.m_is_notice_sound == true && m_is_sound_off == true && m_is_call_sound == false ) {
                        m_is_call_sound = true;
                        m_is_sound_off = false;
                        m_TimerRunnable.run();
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING://전화 벨이 울리는 상태
                case TelephonyManager.CALL_STATE_OFFHOOK://통화 중인 상태
                    // Ringing or talking silences the repeating notice tone of the notice shown
                    // here. m_is_sound_off records that the tone was cut so that IDLE knows to
                    // restart it.
                    if (m_app_mgr.m_is_notice_sound == true && m_is_show_notice == true) {
                        m_is_sound_off = true;
                        m_is_call_sound = false;
                        m_Handler.removeCallbacks(m_TimerRunnable);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    //파괴자
    @Override
    protected void onDestroy()
    {
        if( m_hViewEvent != null)
        {
            m_hViewEvent = null;
        }

        if( m_hRecvEvent != null)
        {
            m_hRecvEvent = null;
        }
        if (m_app_mgr.m_tel_mgr != null)
            m_app_mgr.m_tel_mgr.listen(onPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        // The notice alarm of this screen ends with it, and the next notice starts its own.
        m_Handler.removeCallbacks(m_TimerRunnable);
        // Clears the shared sound flag only if this screen had a notice open, so the next notice,
        // on any screen, can start its own tone.
        if (m_is_show_notice)
            m_app_mgr.m_is_notice_sound = false;
        super.onDestroy();
    }

    /**
     * Handler bound to the thread that builds the activity; UI events posted here go to
     * onEventMessage.
     */
    public Handler m_hViewEvent = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            onEventMessage(msg);
        }
    };

    //소켓(프로토콜) 서버 이벤트
    public Handler m_hRecvEvent = new Handler() {
        // Dispatches by what to the hooks above; codes not listed are dropped.
        @Override
        public void handleMessage(Message recv) {
            //패킷에 따른 분기
            switch (recv.what) {
                case Protocol.CMD_O_ACC:
                    onRecvPackReq(recv); break;
                case Protocol.CMD_SUCCESS:
                    onRecvSuccess(recv); break;
                //주문확인
                case Protocol.CMD_O_DETAIL:
                    onRecvOrderDetail(recv); break;
                case Protocol.CMD_N_DETAIL:
                    onRecvNoticeDetail(recv); break;
                case Protocol.CMD_ORDER_BACK:
                case Protocol.CMD_REORDER:
                    onRecvOrderBack(recv); break;
                case Protocol.CMD_PICKUP_BACK:
                    onRecvPickUpBack(recv); break;
                case Protocol.CMD_ORDERS:
                    onRecvOrderS(recv); break;
                case Protocol.CMD_PICKUPS:
                    onRecvPickUpS(recv); break;
                //구간 완료 정보
                case Protocol.CMD_DONES:
                    onRecvDoneS(recv); break;
                //메시지 정보
                case Protocol.CMD_NOTICES:
                    onRecvNoticeS(recv); break;
                case Protocol.CMD_ORDER:
                    onRecvOrder(recv); break;
                case Protocol.CMD_ORDERPRI:
                    onRecvOrderPri(recv); break;
                case Protocol.CMD_ORDEROK:
                    onRecvOrderReq(recv); break;
                //서버핑
                case Protocol.CMD_ALIVE:
                    onRecvAlive(recv); break;
                //쪽지
                case Protocol.CMD_REPORT:
                    onRecvReport(recv); break;
                case Protocol.CMD_RIDER_INFO:
                    onRecvRiderInfo(recv); break;
                case Protocol.CMD_SIGN:
                    onRecvSign(recv); break;
                case Protocol.CMD_RIDER_POS:
                    onRecvRiderPos(recv); break;
                case Protocol.CMD_ORDERDEL:
                    onRecvOrderDel(recv); break;
                case Protocol.CMD_ORDERFAIL:
                    onRecvOrderFail(recv); break;
                case Protocol.CMD_ORDERCANCEL:
                    onRecvOrderCancel(recv); break;
                case Protocol.CMD_CONSIGN_GET:
                    onRecvConSignGet(recv); break;
                case Protocol.CMD_CONSIGN_ADD:
                    onRecvConSignAdd(recv); break;
                case Protocol.CMD_REPORT_LIST:
                    onRecvReportList(recv); break;
                case Protocol.CMD_PAY_SMART:
                    onRecvPaySmart(recv); break;
                case Protocol.VIEW_EVENT_ORDER:
                    onRecvOrderSend(); break;

                default:
                    break;
            }
        }
    };
}
