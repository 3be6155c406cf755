/*
 * Shows one order taken from the shared m_app_mgr.m_data_mgr.DataODeatil record and turns taps
 * into protocol commands sent through m_app_mgr.sendCmd. When m_bMy is false, a request panel is
 * shown with a countdown that re-queues the order and returns to OrderList unless the order is
 * accepted first. When m_bMy is true, a detail panel offers the next step for state 4 or 5, held
 * back by a cancel delay and by a minimum wait before completion. initSetData fills the labels
 * from the record and onSetButton sets the panels and buttons; both run again whenever
 * onRecvOrderDetail reports a new record. A phone-state listener mutes the countdown's tick sound
 * during calls.
 */
package com.lanreto.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.lanreto.Util.Util;
import com.lanreto.common.Protocol;
import com.lanreto.service.SoundService;

import java.text.ParseException;
import java.util.Calendar;

/**
 * Reads and writes the shared DataODeatil record directly, so every handler sees whatever was last
 * stored there. m_n_sign_type and m_n_order_custom_type are likewise kept on m_app_mgr between a
 * tap and its later result.
 */
public class OrderDetail extends BaseActivity implements View.OnClickListener {


    /**
     * Request code for the Sign activity; onActivityResult acts only on results that carry it.
     */
    final static int ActivitySignChange = 10;
    /**
     * Managed-dialog id for the remark popup, built in onCreateDialog and filled in
     * onPrepareDialog.
     */
    final static int DLG_REMARK = 1;
    private Dialog m_DlgRemark = null;
    private TextView m_tv_company = null;
    private TextView m_tv_state = null;
    private TextView m_tv_quick = null;
    private TextView m_tv_car_type = null;
    private TextView m_tv_money = null;
    private TextView m_tv_gu_bun = null;
    private TextView m_tv_type = null;
    private TextView m_tv_remark = null;

    /**
     * Text view inside the remark popup; it is bound once when the dialog is created and rewritten
     * each time the dialog is prepared.
     */
    private TextView m_tv_popup_remark = null;

    private TextView m_tv_order_time = null;
    private TextView m_tv_accept_time = null;

    private LinearLayout m_lay_body = null;
    private LinearLayout m_lay_order_req = null;
    private LinearLayout m_lay_order_detail = null;

    private Button m_btn_tac = null;
    private Button m_btn_request = null;
    private Button m_btn_back = null;
    private Button m_btn_close = null;
    private Button m_btn_customer = null;
    private Button m_btn_s_customer = null;
    private Button m_btn_d_customer = null;

    private Button m_btn_req_ok = null;
    private Button m_btn_req_cancel = null;

    private EditText m_et_c_dong = null;
    private EditText m_et_s_dong = null;
    private EditText m_et_d_dong = null;

    /**
     * True while a cancel-delay recheck is posted to m_OrderCancelHandler, so repeated
     * onSetOrderCancelEnabled calls queue at most one.
     */
    private boolean m_is_handler_start = false;

    /**
     * Selects the popup text in onPrepareDialog: 0 shows the remark, and 1 to 3 show m_CDong,
     * m_SMemo and m_DMemo with their labels.
     */
    private int m_n_remark_type = 0;
    /**
     * Parsed copy of DataODeatil.m_CancelTime from the latest onSetOrderCancelEnabled call.
     */
    private int m_n_cancel_time = 0;

    private TableLayout m_table_layout = null;

    /**
     * Remaining ticks of the request countdown. A value of -1 from the record means no countdown;
     * 0 or less at a tick re-queues the order.
     */
    private int m_npopup = 0;

    /**
     * Seconds left before a picked-up order may be completed; the timer counts it down once per
     * second and the request button checks it.
     */
    private int m_n_done_time_check = 0;
    /**
     * Guards onTimerStart so only one runnable chain runs; the phone listener also reads it to
     * know whether a countdown is live.
     */
    private boolean m_is_timer_start = false;
    /**
     * Set on accept so the request-mode tick stops before it can re-queue the order.
     */
    private boolean m_is_accept = false;

    /**
     * Set by the phone listener during a ringing or active call so the tick plays no counting
     * sound.
     */
    private boolean m_is_sound_off = false;

    private TelephonyManager m_o_tel_mgr = null;


    /**
     * Views must be found and listeners set in init before initSetData writes into them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.screen_order_detail);

        init();
        initSetData();
    }

    /**
     * Looks up every view, hides the three customer buttons, routes all clicks to onClick and
     * registers the call-state listener that onDestroy removes. onRecvOrderDetail calls it again
     * only if the views are not yet bound.
     */
    private void init() {

        m_lay_order_detail = (LinearLayout) findViewById(R.id.lay_order_detail);
        m_lay_order_req = (LinearLayout) findViewById(R.id.lay_order_req);

        m_tv_company = (TextView) findViewById(R.id.tv_order_detail_company);
        m_tv_order_time = (TextView) findViewById(R.id.tv_order_detail_order_time);
        m_tv_accept_time = (TextView) findViewById(R.id.tv_order_detail_accept_time);
        m_tv_state = (TextView) findViewById(R.id.tv_order_detail_state);
        m_tv_quick = (TextView) findViewById(R.id.tv_order_detail_point);
        m_tv_car_type = (TextView) findViewById(R.id.tv_order_detail_cartype);

        m_btn_tac = (Button) findViewById(R.id.btn_order_detail_tac);
        m_tv_money = (TextView) findViewById(R.id.tv_order_detail_money);
        m_tv_gu_bun = (TextView) findViewById(R.id.tv_order_detail_gubun);
        m_tv_type = (TextView) findViewById(R.id.tv_order_detail_type);
        m_tv_remark = (TextView) findViewById(R.id.tv_order_detail_remark);

        m_btn_req_ok = (Button) findViewById(R.id.btn_req_ok);
        m_btn_req_cancel = (Button) findViewById(R.id.btn_req_cancel);


        m_btn_request = (Button) findViewById(R.id.btn_order_detail_req);
        m_btn_back = (Button) findViewById(R.id.btn_order_detail_back);
        m_btn_close = (Button) findViewById(R.id.btn_order_detail_close);
        m_btn_customer = (Button) findViewById(R.id.btn_customer);
        m_btn_s_customer = (Button) findViewById(R.id.btn_scustomer);
        m_btn_d_customer = (Button) findViewById(R.id.btn_dcustomer);
        m_et_c_dong = (EditText) findViewById(R.id.et_order_detail_cdong);
        m_et_s_dong = (EditText) findViewById(R.id.et_order_detail_sdong);
        m_et_d_dong = (EditText) findViewById(R.id.et_order_detail_ddong);

        m_table_layout = (TableLayout) findViewById(R.id.table_layout_detail);

        // The customer buttons start hidden; their ids share onClick cases with the address
        // fields, which stay tappable.
        m_btn_customer.setVisibility(View.GONE);
        m_btn_s_customer.setVisibility(View.GONE);
        m_btn_d_customer.setVisibility(View.GONE);

        m_tv_company.setOnClickListener(this);
        m_btn_tac.setOnClickListener(this);
        m_btn_request.setOnClickListener(this);
        m_btn_back.setOnClickListener(this);
        m_btn_close.setOnClickListener(this);
        m_btn_customer.setOnClickListener(this);
        m_btn_s_customer.setOnClickListener(this);
        m_btn_d_customer.setOnClickListener(this);

        m_btn_req_ok.setOnClickListener(this);
        m_btn_req_cancel.setOnClickListener(this);

        m_o_tel_mgr = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));

        // When no telephony service is returned, no listener is registered and the tick sound is
        // never muted.
        if (m_o_tel_mgr != null) {
            m_o_tel_mgr.listen(onPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

    }

    @Override
    protected void onDestroy() {
        // Unregisters with LISTEN_NONE so the listener stops receiving call states once the
        // activity is gone.
        if (m_o_tel_mgr != null) {
            m_o_tel_mgr.listen(onPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    /**
     * Writes every label from DataODeatil, chooses the request or detail panel and starts
     * whichever countdown applies. It runs on create and on each onRecvOrderDetail, so views that
     * receive appended text are cleared first, and the guard in onTimerStart keeps a rerun from
     * starting a second chain.
     */
    private void initSetData() {

        {
            // Joins name and phone with '/' and splits the result again; only an exact two-part
            // split gets its number formatted. For example, "ABC" and "0212345678" give "ABC "
            // plus Util.formatTelNumber of the number. A '/' inside either value, or an empty
            // phone (which yields "ABC/" and one part), leaves the raw joined text.
            String str_company = m_app_mgr.m_data_mgr.DataODeatil.m_Company + "/" + m_app_mgr.m_data_mgr.DataODeatil.m_CoTel;

            String[] str_array = str_company.split("/");

            if (str_array.length == 2) {
                str_company = str_array[0] + " " + Util.formatTelNumber(str_array[1]);
            }

            m_tv_company.setText(str_company);
        }

        String str_title = "";

        {
            String str_state = "상태 : 없음";

            // States 3 to 6 set both the state label and str_title, the prefix later placed before
            // the accept time; any other state keeps the "없음" label and an empty prefix.
            switch (m_app_mgr.m_data_mgr.DataODeatil.m_State) {
                case 3:   // 배차
                    str_state = "상태 : 배차확인";
                    str_title = "배차 : ";
                    break;
                case 4:  // 진행중
                    str_state = "상태 : 진행";
                    str_title = "배차 : ";
                    break;
                case 5: //  픽업
                    str_state = "상태 : 픽업";
                    str_title = "픽업 : ";
                    // onSetButton runs after this from onResume and onRecvOrderDetail and sets
                    // this button's enabled state again.
                    m_btn_request.setEnabled(false);
                    break;
                case 6: // 완료
                    str_state = "상태 : 완료";
                    str_title = "완료 : ";
                    break;
            }

            m_tv_state.setText(str_state);
        }

        m_tv_quick.setVisibility(View.INVISIBLE);

        {
            String str_car_type = "차량 : " + m_app_mgr.m_data_mgr.DataODeatil.m_CarType;
            m_tv_car_type.setText(str_car_type);
        }

        {
            String str_tac = "";

            // A credit flag of 0 selects the first label and any other value selects the second;
            // both show m_CostTac as a plain integer.
            if (m_app_mgr.m_data_mgr.DataODeatil.m_Credit_Tac == 0) {
                str_tac = String.format("탁송료 : %d", m_app_mgr.m_data_mgr.DataODeatil.m_CostTac);
            } else {
                str_tac = String.format("탁송료(외상) : %d", m_app_mgr.m_data_mgr.DataODeatil.m_CostTac);
            }

            m_btn_tac.setText(str_tac);
            m_btn_tac.setTextColor(Color.RED);
        }

        {
            String str_type = "금액 : " + m_app_mgr.m_data_mgr.DataODeatil.m_MType;

            m_tv_money.setText(str_type);

            // The text is blue when the payment type contains "선불" and red otherwise.
            if (str_type.indexOf("선불") > -1) {
                m_tv_money.setTextColor(Color.BLUE);
            } else {
                m_tv_money.setTextColor(Color.RED);
            }
        }

        {
            // Cleared first because onSetColorInPartitial appends; without this, a rerun of
            // initSetData would double the text.
            m_tv_gu_bun.setText("");

            if (m_app_mgr.m_data_mgr.DataODeatil.m_Quick == 1) {
                onSetColorInPartitial("구분 : ", "긴급", "#FF0000", m_tv_gu_bun);
            } else {
                m_tv_gu_bun.setText("구분 : 보통");
            }
        }
        {
            String str_type = "형태 : " + m_app_mgr.m_data_mgr.DataODeatil.m_CForm;
            m_tv_type.setText("");

            // When the form contains "왕복", only the label and that word are shown, in red, and the
            // rest of m_CForm is dropped.
            if (str_type.contains("왕복")) {
                onSetColorInPartitial("형태 : ", "왕복", "#FF0000", m_tv_type);
            } else {
                m_tv_type.setText(str_type);
            }
        }

        {
            String str_remark = "적요 : " + m_app_mgr.m_data_mgr.DataODeatil.m_Remark;

            // ()제거
            str_remark = str_remark.replace("()", "");

            m_tv_remark.setText(str_remark);

            // Tapping the remark opens the popup, but onClick does so only when m_Remark is not
            // empty.
            m_tv_remark.setOnClickListener(this);
        }

        {
            String str_cdong = "의뢰 : " + m_app_mgr.m_data_mgr.DataODeatil.m_CDong + "(" + m_app_mgr.m_data_mgr.DataODeatil.m_CuName + ")";
            // Spaces become non-breaking spaces so the text view does not wrap the line at them;
            // the start and destination lines get the same treatment.
            str_cdong = str_cdong.replace(" ", "\u00a0");
            m_et_c_dong.setText(str_cdong);
            m_et_c_dong.setOnClickListener(this);
        }

        {
            String str_sdong = "출발 : " + m_app_mgr.m_data_mgr.DataODeatil.m_SMemo + "(" + m_app_mgr.m_data_mgr.DataODeatil.m_SCuName + ")";
            str_sdong = str_sdong.replace(" ", "\u00a0");

            m_et_s_dong.setText(str_sdong);
            m_et_s_dong.setOnClickListener(this);
        }

        {
            String str_ddong = "도착 : " + m_app_mgr.m_data_mgr.DataODeatil.m_DMemo + "(" + m_app_mgr.m_data_mgr.DataODeatil.m_DCuName + ")";

            str_ddong = str_ddong.replace(" ", "\u00a0");

            m_et_d_dong.setText(str_ddong);

            m_et_d_dong.setOnClickListener(this);
        }

        {
            String str_date_time = "접수 : " + m_app_mgr.m_data_mgr.DataODeatil.m_OrderTime;

            m_tv_order_time.setText(str_date_time);
        }

        //접수화면
        if (m_app_mgr.m_data_mgr.DataODeatil.m_bMy == false) {
            // Request panel for m_bMy false. An m_nPopup of -1 means no countdown, so the cancel
            // button is hidden; any other value starts the tick at once and shows the button.
            m_lay_order_detail.setVisibility(View.GONE);
            m_lay_order_req.setVisibility(View.VISIBLE);

            m_npopup = m_app_mgr.m_data_mgr.DataODeatil.m_nPopup;

            if (m_npopup != -1) {

                onTimerStart();
                m_btn_req_cancel.setVisibility(View.VISIBLE);
            } else {
                m_btn_req_cancel.setVisibility(View.GONE);
            }

            m_tv_accept_time.setText("");

        }
        else {
            {
                // Shows the first five characters of m_AcceptTime, for example "14:05" from
                // "14:05:30", after the prefix chosen by state.
                String str_date_time = str_title + m_app_mgr.m_data_mgr.DataODeatil.m_AcceptTime.substring(0, 5);

                m_tv_accept_time.setText(str_date_time);
            }


            m_lay_order_req.setVisibility(View.GONE);
            m_lay_order_detail.setVisibility(View.VISIBLE);

            // Only a picked-up order (state 5) with a positive limit in minutes gets a completion
            // wait. Example: a limit of 10 and 270 s since acceptance gives 600 > 270, so
            // m_n_done_time_check becomes 330 and the per-second countdown starts. Once 600 s have
            // passed, no wait is set.
            if (m_app_mgr.m_n_limit_done_time > 0 && 5 == m_app_mgr.m_data_mgr.DataODeatil.m_State) {

                int n_time = 0;
                try {
                    n_time = onDiffSec(m_app_mgr.m_data_mgr.DataODeatil.m_AcceptTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if ((m_app_mgr.m_n_limit_done_time * 60) > n_time) {
                    m_n_done_time_check = (m_app_mgr.m_n_limit_done_time * 60) - n_time;
                    onTimerStart();
                }
            }
        }
    }

    /**
     * Returns the seconds from the accept time to now, with both taken as seconds since midnight.
     * str_time is read as "HH:mm:ss" at the fixed offsets 0, 3 and 6. Example: "14:05:30" is
     * 50730, so at 14:10:00 (51000) the result is 270.
     */
    private int onDiffSec(String str_time) throws ParseException {

        Calendar o_c = Calendar.getInstance();

        int n_curr_time = 0;
        int n_start_time = 0;

            // 현재 시간
            n_curr_time = (o_c.get(Calendar.HOUR_OF_DAY) * (60 * 60));
            n_curr_time += (o_c.get(Calendar.MINUTE) * 60);
            n_curr_time += o_c.get(Calendar.SECOND);

            // 시작 시간
            n_start_time = Integer.parseInt(str_time.substring(0, 2)) * (60 * 60);
            n_start_time += (Integer.parseInt(str_time.substring(3, 5)) * 60);
            n_start_time += Integer.parseInt(str_time.substring(6, 8));

        return n_curr_time - n_start_time;
    }

    /**
     * Appends the prefix and then the word to the view, coloring only the word. The span runs from
     * the prefix length to the prefix length plus the word length; for example, "구분 : " (5 chars)
     * and "긴급" give 5 to 7. EXCLUSIVE_EXCLUSIVE keeps the color from spreading to text inserted at
     * either edge. Because this appends rather than replaces, callers clear the view first.
     */
    private void onSetColorInPartitial(String partional_str, String change_str, String color_code, TextView setTxt) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(partional_str);
        buffer.append(change_str);

        SpannableStringBuilder builder = new SpannableStringBuilder(buffer);
        ForegroundColorSpan color_span = new ForegroundColorSpan(Color.parseColor(color_code));
        builder.setSpan(color_span, partional_str.length(), partional_str.length() + change_str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setTxt.append(builder);
    }

    /**
     * Theme and buttons are redone on every resume, so a state or theme change made elsewhere
     * shows here on return.
     */
    @Override
    protected void onResume() {

        super.onResume();

        setActivity(getClass());

        onUpdateTheme();
        onSetButton();
    }

    /**
     * Maps m_n_def_color values 1, 2 and 3 to yellow, blue and green table backgrounds; any other
     * value keeps white. onPrepareDialog uses the same mapping for the popup body.
     */
    private void onUpdateTheme() {

        int n_res_id = R.drawable.bg_table_white;

        switch (m_app_mgr.m_n_def_color) {

            case 1:
                n_res_id = R.drawable.bg_table_yellow;
                break;
            case 2:
                n_res_id = R.drawable.bg_table_blue;
                break;
            case 3:
                n_res_id = R.drawable.bg_table_green;
                break;
        }

        m_table_layout.setBackgroundResource(n_res_id);
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    /**
     * Always sends CMD_O_REORDER for this order first, in both modes. It then returns to OrderList
     * when m_bMy is false, or to RequestList when it is true.
     */
    @Override
    public void onBackPressed() {

        m_app_mgr.sendCmd(Protocol.CMD_O_REORDER, m_app_mgr.m_data_mgr.DataODeatil.m_OrderID, 0);

        if (m_app_mgr.m_data_mgr.DataODeatil.m_bMy == false) {
            onDlgOrderCancel();
        } else {

            onCloseClick();
        }
    }

    /**
     * Shared by the back key, the cancel button and the end of the countdown; each ends on
     * OrderList with the countdown zeroed and stopped.
     */
    private void onDlgOrderCancel() {

        onClose(OrderList.class);

        m_npopup = 0;

        onTimerStop();

    }

    /**
     * Runs the first tick immediately rather than after a delay; later ticks post themselves. The
     * flag stops a second call, for example from an initSetData rerun, from starting a parallel
     * chain.
     */
    private void onTimerStart() {

        if (m_is_timer_start == false) {
            m_is_timer_start = true;
            mTimerRunnableBaecha.run();
        }
    }

    /**
     * Removes any pending tick and clears the flag so onTimerStart can begin a new chain.
     */
    private void onTimerStop() {
        m_is_timer_start = false;
        m_HandlerBaecha.removeCallbacks(mTimerRunnableBaecha);
    }

    /**
     * Created on the thread that constructs the activity, so posted ticks run there and can update
     * views.
     */
    private Handler m_HandlerBaecha = new Handler();

    /**
     * One runnable serves both modes and branches on m_bMy at each tick.
     */
    private Runnable mTimerRunnableBaecha = new Runnable() {

        @Override
        public void run() {

            if (m_app_mgr.m_data_mgr.DataODeatil.m_bMy) {
                if (m_app_mgr.m_data_mgr.DataODeatil != null) {

                    // Detail mode counts the completion wait down by one per second and stops
                    // posting at 0. Nothing on screen changes; only the request button's check
                    // reads the value.
                    if (m_n_done_time_check <= 0) {
                        return;
                    }

                    m_n_done_time_check--;

                    m_HandlerBaecha.postDelayed(this, 1000);
                }

            } else {
                // Request mode stops ticking once the order is accepted. At 0 or less, the order
                // is re-queued and the screen closed. Otherwise the cancel label shows the count,
                // the counting sound plays unless a call has muted it, and the next tick comes in
                // 800 ms. Example: an m_npopup of 10 shows 10 down to 1 over 7.2 s, and the
                // eleventh tick, at 8.0 s, re-queues the order.
                if (m_app_mgr.m_data_mgr.DataODeatil != null && !m_is_accept) {

                    if (m_npopup <= 0) {
                        m_app_mgr.sendCmd(Protocol.CMD_O_REORDER, m_app_mgr.m_data_mgr.DataODeatil.m_OrderID, 0);
                        onDlgOrderCancel();
                        return;
                    }

                    String str = String.format("취 소(%d초)", m_npopup);

                    m_btn_req_cancel.setText(str);

                    if (m_is_sound_off == false) {
                        onSoundPlay(SoundService.SoundName.Counting);
                    }

                    m_npopup--;
                    m_HandlerBaecha.postDelayed(this, 800);
                }

            }
        }
    };

    /**
     * Closing when m_bMy is true goes to RequestList.
     */
    private void onCloseClick() {
        onClose(RequestList.class);
    }

    /**
     * A null class just finishes; otherwise the class is passed to finish(Class).
     */
    private void onClose(Class<?> cls_next_class) {

        if (cls_next_class == null) {
            finish();
        } else {
            finish(cls_next_class);
        }
    }

    /**
     * orderid is read once for all cases, while the back and request branches read the state live.
     */
    @Override
    public void onClick(View v) {

        int orderid = m_app_mgr.m_data_mgr.DataODeatil.m_OrderID;

        switch (v.getId()) {
            case R.id.et_order_detail_cdong:
            case R.id.btn_customer:

                // The custom type is stored even when m_bMy is false, but a detail request is sent
                // only when it is true. The three address fields and their buttons map to types 0,
                // 1 and 2.
                m_app_mgr.m_n_order_custom_type = 0;

                if (m_app_mgr.m_data_mgr.DataODeatil.m_bMy) {
                    m_app_mgr.sendCmd(Protocol.CMD_CU_DETAIL, orderid, m_app_mgr.m_n_order_custom_type);

                }
                break;
            case R.id.et_order_detail_sdong:
            case R.id.btn_scustomer:

                m_app_mgr.m_n_order_custom_type = 1;

                if (m_app_mgr.m_data_mgr.DataODeatil.m_bMy) {
                    m_app_mgr.sendCmd(Protocol.CMD_CU_DETAIL, orderid, m_app_mgr.m_n_order_custom_type);

                }
                break;
            case R.id.et_order_detail_ddong:
            case R.id.btn_dcustomer:

                m_app_mgr.m_n_order_custom_type = 2;

                if (m_app_mgr.m_data_mgr.DataODeatil.m_bMy) {
                    m_app_mgr.sendCmd(Protocol.CMD_CU_DETAIL, orderid, m_app_mgr.m_n_order_custom_type);
                }
                break;
            case R.id.btn_order_detail_close:
                onCloseClick();
                break;
            case R.id.btn_order_detail_back:

                // Replies arrive in onRecvOrderBack, which closes the screen, or in
                // onRecvPickUpBack, which shows an alert. Any state other than 4 or 5 sends
                // nothing.
                if (m_app_mgr.m_data_mgr.DataODeatil.m_State == 4) {
                    m_app_mgr.sendCmd(Protocol.CMD_ORDER_BACK, m_app_mgr.m_data_mgr.DataODeatil.m_OrderID);
                } else if (m_app_mgr.m_data_mgr.DataODeatil.m_State == 5) {
                    m_app_mgr.sendCmd(Protocol.CMD_PICKUP_BACK, m_app_mgr.m_data_mgr.DataODeatil.m_OrderID);
                } else {
                    return;
                }
                break;
            case R.id.btn_order_detail_tac:

                if (m_app_mgr.m_data_mgr.DataODeatil.m_bMy) {
                    m_app_mgr.sendCmd(Protocol.CMD_CONSIGN_GET, orderid);
                }
                break;

            case R.id.btn_order_detail_req: //픽업완료
                // m_n_sign_type records which step is pending so onActivityResult can finish it
                // after signing: 0 is pickup from state 4 and 1 is completion from state 5.
                if (m_app_mgr.m_data_mgr.DataODeatil.m_State == 4) {
                    m_app_mgr.m_n_sign_type = 0;
                } else if (m_app_mgr.m_data_mgr.DataODeatil.m_State == 5) {
                    // Completion is refused while the wait runs. Under 60 s the message gives
                    // seconds; otherwise it gives whole minutes rounded down, so 130 s shows 2
                    // minutes.
                    if (m_n_done_time_check > 0) {

                        if ((m_n_done_time_check / 60) < 1) {
                            m_app_mgr.onOpenAlert(this, String.format("%d초 후 완료 할 수 있습니다.", m_n_done_time_check));
                        } else {
                            m_app_mgr.onOpenAlert(this, String.format("%d분 후 완료 할 수 있습니다.", (m_n_done_time_check / 60)));
                        }
                        return;
                    }

                    m_app_mgr.m_n_sign_type = 1;
                } else {
                    return;
                }

                // sign type 0: no signature screen, send the command directly
                if (m_app_mgr.m_data_mgr.DataODeatil.m_SignType == 0) {
                    // Completion sends CMD_SUCCESS with 6, the same code the state switch labels
                    // as complete.
                    if (m_app_mgr.m_n_sign_type == 0) {
                        m_app_mgr.sendCmd(Protocol.CMD_PICKUP, orderid);
                    } else if (m_app_mgr.m_n_sign_type == 1) {
                        m_app_mgr.sendCmd(Protocol.CMD_SUCCESS, orderid, 6);
                    }
                } else {

                    // When a signature is required, the command waits until Sign returns RESULT_OK
                    // to onActivityResult.
                    Intent intent = new Intent(this, Sign.class);
                    startActivityForResult(intent, ActivitySignChange);
                }
                break;
            case R.id.btn_req_cancel:

                // Re-queues the order and returns to OrderList, as when the countdown runs out.
                m_app_mgr.sendCmd(Protocol.CMD_O_REORDER, orderid, 0);
                onDlgOrderCancel();

                break;
            case R.id.btn_req_ok:
                // Marks the order accepted and stops the countdown before sending CMD_O_ACC, so no
                // later tick can re-queue it.
                m_is_accept = true;
                m_npopup = 0;
                onTimerStop();

                m_app_mgr.sendCmd(Protocol.CMD_O_ACC, orderid, 0);

                break;
            case R.id.tv_order_detail_company:
                // Dials the raw m_CoTel, not the formatted number shown. ACTION_CALL places the
                // call directly, which needs the CALL_PHONE permission.
                onActionCall(m_app_mgr.m_data_mgr.DataODeatil.m_CoTel);
                break;
            case R.id.tv_order_detail_remark:

                // An empty remark opens no popup; type 0 makes onPrepareDialog show the remark
                // itself.
                if (m_app_mgr.m_data_mgr.DataODeatil.m_Remark.equals("") == false) {
                    m_n_remark_type = 0;

                    showDialog(DLG_REMARK);
                }
                break;
        }
    }

    /**
     * Only a RESULT_OK from Sign sends a command; a cancelled signature leaves the order
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == ActivitySignChange) {

            // as without a sign screen: sign type 0 picks up, 1 completes
            if (m_app_mgr.m_n_sign_type == 1) {
                m_app_mgr.sendCmd(Protocol.CMD_SUCCESS, m_app_mgr.m_data_mgr.DataODeatil.m_OrderID, 6);
            } else {
                m_app_mgr.sendCmd(Protocol.CMD_PICKUP, m_app_mgr.m_data_mgr.DataODeatil.m_OrderID);
            }
        }
    }

    private void onActionCall(String str_tel) {

        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + str_tel));
        startActivity(intent);

    }

    /**
     * Builds the remark popup once for the managed-dialog framework to reuse; its text view and
     * body layout are kept in fields for onPrepareDialog to fill.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        switch (id) {
            case DLG_REMARK:
                LayoutInflater layoutInflaterList = LayoutInflater.from(getBaseContext());
                View dlg_list_title = layoutInflaterList.inflate(R.layout.popup_remark_title, null);
                View dlg_list_body = layoutInflaterList.inflate(R.layout.popup_remark_body, null);

                m_tv_popup_remark = (TextView) dlg_list_body.findViewById(R.id.tv_remark_body);
                // LinkMovementMethod lets links in the remark text receive taps.
                m_tv_popup_remark.setLinksClickable(true);
                m_tv_popup_remark.setMovementMethod(LinkMovementMethod.getInstance());

                m_lay_body = (LinearLayout) dlg_list_body.findViewById(R.id.linear_layout_body);

                AlertDialog.Builder ListBuilderDlg = new AlertDialog.Builder(OrderDetail.this);

                ListBuilderDlg.setCustomTitle(dlg_list_title);
                ListBuilderDlg.setView(dlg_list_body);
                ListBuilderDlg.setIcon(android.R.drawable.ic_dialog_info);

                ListBuilderDlg.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Both OK and cancel go through dismissDialog so the managed dialog stays
                        // cached for the next showDialog.
                        dismissDialog(DLG_REMARK);
                    }
                });

                ListBuilderDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                        dismissDialog(DLG_REMARK);
                    }
                });

                ListBuilderDlg.setCancelable(true);

                return ListBuilderDlg.create();
        }
        return super.onCreateDialog(id);
    }

    /**
     * Runs before each showing: it picks the text by m_n_remark_type and the body color by the
     * same theme index that onUpdateTheme uses.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {

        switch (id) {
            case DLG_REMARK:

                m_DlgRemark = dialog;

                String str_remark = "";

                switch (m_n_remark_type) {
                    case 0:
                        str_remark = m_app_mgr.m_data_mgr.DataODeatil.m_Remark;
                        break;
                    case 1:
                        str_remark = "의뢰 : " + m_app_mgr.m_data_mgr.DataODeatil.m_CDong;
                        break;
                    case 2:
                        str_remark = "출발 : " + m_app_mgr.m_data_mgr.DataODeatil.m_SMemo;
                        break;
                    case 3:
                        str_remark = "도착 : " + m_app_mgr.m_data_mgr.DataODeatil.m_DMemo;
                        break;
                }

                m_tv_popup_remark.setText(str_remark);

                int n_res_id = R.color.bg_white;

                switch (m_app_mgr.m_n_def_color) {
                    case 1:
                        n_res_id = R.color.bg_yellow;
                        break;
                    case 2:
                        n_res_id = R.color.bg_blue;
                        break;
                    case 3:
                        n_res_id = R.color.bg_green;
                        break;
                }

                m_lay_body.setBackgroundResource(n_res_id);

            default:
        }
        super.onPrepareDialog(id, dialog);
    }

    /**
     * Reloads from the record just stored: binds the views if needed, refills the labels, then
     * resets the panels and buttons.
     */
    @Override
    public void onRecvOrderDetail(Message msg) {

        if (m_lay_order_detail == null) {
            init();
        }
        initSetData();

        onSetButton();
    }

    @Override
    public void onRecvPaySmart(Message msg) {
    }

    /**
     * When m_bMy is false, the countdown is stopped before finishing so no tick outlives the
     * screen.
     */
    @Override
    public void onRecvOrderCancel(Message msg) {

        if (m_app_mgr.m_data_mgr.DataODeatil.m_bMy == false) {
            onTimerStop();
        }

        onClose(null);
    }

    @Override
    public void onRecvOrderBack(Message msg) {

        onClose(null);
    }

    /**
     * After the user confirms the alert, the order's details are requested again with
     * CMD_O_DETAIL.
     */
    @Override
    public void onRecvPickUpBack(Message msg) {

        m_app_mgr.onOpenAlert(this, "픽업 취소", "픽업처리가 정상적으로 취소 되었습니다.", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                m_app_mgr.sendCmd(Protocol.CMD_O_DETAIL, m_app_mgr.m_data_mgr.DataODeatil.m_OrderID, 0);
            }

        });

    }

    /**
     * Shows the detail panel when m_bMy is true and the request panel otherwise. State 4 offers
     * pickup and a back button held disabled by onSetOrderCancelEnabled; state 5 offers completion
     * and pickup cancel; every other state disables the request button and hides back.
     */
    private void onSetButton() {

        if (m_app_mgr.m_data_mgr.DataODeatil.m_bMy) {
            m_lay_order_detail.setVisibility(View.VISIBLE);
            m_lay_order_req.setVisibility(View.GONE);

            switch (m_app_mgr.m_data_mgr.DataODeatil.m_State) {
                case 4: // 진행중
                    m_btn_request.setEnabled(true);
                    m_btn_back.setEnabled(true);
                    m_btn_request.setText("픽업");
                    m_btn_back.setText("배차취소");
                    m_btn_back.setVisibility(View.VISIBLE);

                    onSetOrderCancelEnabled();
                    break;
                case 5: //픽업
                    m_btn_request.setEnabled(true);
                    m_btn_back.setEnabled(true);
                    m_btn_request.setText("완료");
                    m_btn_back.setVisibility(View.VISIBLE);
                    m_btn_back.setText("픽업취소");
                    break;
                default:    // 배차
                    m_btn_request.setEnabled(false);
                    m_btn_back.setEnabled(false);
                    m_btn_request.setText("완료");
                    m_btn_back.setVisibility(View.GONE);
                    m_btn_back.setText("취소");
                    break;
            }
        } else {
            m_lay_order_detail.setVisibility(View.GONE);
            m_lay_order_req.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The back button stays disabled while m_CancelTime is below 30. A recheck after 3 s is posted
     * only if none is pending; each recheck counts its 3 s into m_CancelTime and posts the next.
     */
    private void onSetOrderCancelEnabled() {

        // Each call adds 3 to the stored m_CancelTime, including calls from onResume that post
        // nothing, and a reload keeps the stored value. Example: "21" disables the button and
        // stores "24", and rechecks store "27" and then "30". The recheck that reads 30 enables
        // the button, about 9 s after the first call. The value must parse as an integer.
        m_n_cancel_time = Integer.parseInt(m_app_mgr.m_data_mgr.DataODeatil.m_CancelTime);

        if (m_n_cancel_time < 30) {
            m_btn_back.setEnabled(false);

            if (m_is_handler_start == false) {
                m_OrderCancelHandler.sendEmptyMessageDelayed(0, 3000);
            }

            m_is_handler_start = true;
            m_app_mgr.m_data_mgr.DataODeatil.m_CancelTime = String.valueOf(m_n_cancel_time + 3);
        } else {
            m_is_handler_start = false;
            m_btn_back.setEnabled(true);
        }
    }

    /**
     * Clears the pending flag before rechecking so the recheck may post the next one.
     */
    private Handler m_OrderCancelHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            m_is_handler_start = false;
            onSetOrderCancelEnabled();
        }
    };

    /**
     * Only matters while the request countdown runs: ringing or off-hook sets m_is_sound_off, and
     * idle clears it. Call-state changes when m_bMy is true change nothing.
     */
    private PhoneStateListener onPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                // 전화가 오게되면
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (m_is_timer_start && m_app_mgr.m_data_mgr.DataODeatil.m_bMy == false) {
                        m_is_sound_off = true;
                    }
                    break;
                // 전화에서 다시 떠나게 되면...
                case TelephonyManager.CALL_STATE_IDLE:
                    if (m_is_timer_start && m_app_mgr.m_data_mgr.DataODeatil.m_bMy == false) {
                        if (m_is_sound_off) {
                            m_is_sound_off = false;
                        }
                    }
                    break;
            }
        }
    };
}
