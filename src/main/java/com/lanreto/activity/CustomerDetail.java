/*
 * Shows the details of one customer record held in m_app_mgr.m_data_mgr.DataCDeatil and lets the
 * user act on it. onCreate runs init, which binds the views, picks the customer-type label and
 * sets up the TMap API object, then initSetData, which fills the fields and makes phone numbers
 * tappable when they pass a length and mask check. Every tap goes through onClick, which
 * dispatches to close, navigation, the map screen or a direct phone call. The table background
 * colour is reapplied on each resume, so a colour setting changed on another screen shows when the
 * user returns.
 */
package com.lanreto.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanreto.Util.Util;
import com.lanreto.usercontorl.UserToast;
import com.skt.Tmap.TMapPoint;
import com.skt.Tmap.TMapTapi;

import java.util.ArrayList;

public class CustomerDetail extends BaseActivity implements View.OnClickListener {

    TextView m_TvType;
    TextView m_TvName;
    TextView m_TvQuarter;
    TextView m_TvCharge;
    TextView m_TvTel1;
    TextView m_TvTel2;
    TextView m_TvPosition;
    TableLayout m_TableLayout;

    Button m_BtnNavi;
    Button m_BtnPosView;
    Button m_BtnPosSave;
    Button m_BtnClose;

    /**
     * Created in init and read by onOpenTMap, whose null check guards its use.
     */
    private TMapTapi m_tmap_api = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_customer_detail);

        // Must follow init, because initSetData writes into the views that init looks up.
        init();
        initSetData();
    }

    /**************************************************************************
     *           클래스 초기화
     *************************************************************************/
    private void init() {

        m_TvType = (TextView) findViewById(R.id.tv_customer_type);
        m_TvName = (TextView) findViewById(R.id.tv_customer_name);
        m_TvQuarter = (TextView) findViewById(R.id.tv_customer_quarter);
        m_TvCharge = (TextView) findViewById(R.id.tv_customer_charge);
        m_TvTel1 = (TextView) findViewById(R.id.tv_customer_tel1);
        m_TvTel2 = (TextView) findViewById(R.id.tv_customer_tel2);
        m_TvPosition = (TextView) findViewById(R.id.tv_customer_position);
        m_TableLayout = (TableLayout) findViewById(R.id.table_layout_c_detail);

        m_BtnNavi = (Button) findViewById(R.id.btn_customer_navi);
        m_BtnNavi.setOnClickListener(this);

        m_BtnPosView = (Button) findViewById(R.id.btn_customer_pos_view);
        m_BtnPosView.setOnClickListener(this);

        m_BtnClose = (Button) findViewById(R.id.btn_customer_close);
        m_BtnClose.setOnClickListener(this);

        m_BtnPosSave = (Button) findViewById(R.id.btn_customer_pos_save);
        m_BtnPosSave.setOnClickListener(this);
        // The position-save button is bound like the others but starts disabled.
        m_BtnPosSave.setEnabled(false);

        // The order customer type picks the label: 0 is the requesting customer, 1 the departure
        // customer, 2 the arrival customer, and any other value falls to the generic label.
        switch (m_app_mgr.m_n_order_custom_type) {
            case 0:
                m_TvType.setText("의뢰고객 :");
                break;
            case 1:
                m_TvType.setText("출발고객 :");
                break;
            case 2:
                m_TvType.setText("도착고객 :");
                break;
            default:
                m_TvType.setText("고객 :");
                break;
        }

        // The authentication result is only logged, so a failed key does not disable any button
        // here.
        m_tmap_api = new TMapTapi(this);
        m_tmap_api.setSKTMapAuthentication("YOUR_TMAP_APP_KEY");
        m_tmap_api.setOnAuthenticationListener(new TMapTapi.OnAuthenticationListenerCallback() {

            public void SKTMapApikeySucceed() {

                Log.d("SKTMapApikeySucceed", "인증");

            }

            public void SKTMapApikeyFailed(String errorMsg) {

                Log.d("SKTMapApikeyFailed", errorMsg);

            }
        });
    }

    /**************************************************************************
     *           화면 재개
     *************************************************************************/
    protected void onResume() {
        // The theme is applied before super.onResume on every resume, and setActivity records this
        // class as the current screen.
        onUpdateTheme();
        setActivity(this.getClass());
        super.onResume();
    }

    /**************************************************************************
     *           컬러 설정 변경
     * return		: void
     *************************************************************************/
    private void onUpdateTheme() {
        // White is the default, covering colour 0 and any value outside 1 to 3.
        int res = R.drawable.bg_table_white;

        switch(m_app_mgr.m_n_def_color) {
            case 1:
                res = R.drawable.bg_table_yellow;
                break;
            case 2:
                res = R.drawable.bg_table_blue;
                break;
            case 3:
                res = R.drawable.bg_table_green;
                break;
        }

        m_TableLayout.setBackgroundResource(res);
    }

    /***************************************************************************
     *           고객 상세 데이터 설정
     **************************************************************************/
    private void initSetData() {

        // Reads the shared detail record directly, so it must be filled before this screen starts.
        m_TvName.setText(m_app_mgr.m_data_mgr.DataCDeatil.m_Customer);
        m_TvQuarter.setText(m_app_mgr.m_data_mgr.DataCDeatil.m_Quarter);
        m_TvCharge.setText(m_app_mgr.m_data_mgr.DataCDeatil.m_Charge);

        String tel1 = m_app_mgr.m_data_mgr.DataCDeatil.m_Tel1;
        String tel2 = m_app_mgr.m_data_mgr.DataCDeatil.m_Tel2;
        Drawable draw_image;

        	/* TEL1인경우 */
        m_TvTel1.setText(tel1);
        // Both numbers are first shown as stored and are replaced with formatted, clickable text
        // only when they pass the checks below.
        m_TvTel2.setText(tel2);

        // Example: "01012345678" has length 11, which is within 8 to 13 and contains no '*', so it
        // is shown formatted with a phone icon at the right and gets a click listener.
        // "010****5678" contains '*', so it stays as plain raw text and cannot be tapped.
        int len = tel1.length();
        if(len >= 8 && len <= 13) {
            // The icon is loaded before the mask test but is only attached when the number has no
            // '*'.
            draw_image = this.getResources().getDrawable(android.R.drawable.stat_sys_phone_call);

            if(tel1.indexOf("*") < 0) {
                m_TvTel1.setText(Util.formatTelNumber(tel1));
                m_TvTel1.setOnClickListener(this);
                m_TvTel1.setCompoundDrawablesWithIntrinsicBounds(null, null, draw_image, null);
            }
        }

		 /* TEL2인경우 */
        len = tel2.length();
        // Same length and mask rule as the first number, applied separately, so one number can be
        // tappable while the other is not.
        if(len >= 8 && len <= 13) {
            draw_image = this.getResources().getDrawable(android.R.drawable.stat_sys_phone_call);

            if(tel2.indexOf("*") < 0) {
                m_TvTel2.setText(Util.formatTelNumber(tel2));
                m_TvTel2.setOnClickListener(this);
                m_TvTel2.setCompoundDrawablesWithIntrinsicBounds(null, null, draw_image, null);
            }
        }

        m_TvPosition.setText(m_app_mgr.m_data_mgr.DataCDeatil.m_Position);
    }


    /***************************************************************************
     *          취소 버튼 클릭 이벤트
     **************************************************************************/
    private void onCloseClick() {
        finish();
    }

    /***************************************************************************
     *          백버튼 처리
     **************************************************************************/
    @Override
    public void onBackPressed() {
        // Back does the same as the close button and just finishes this screen.
        onCloseClick();
    }

    public void onClick(View v) {

        // The phone cases can fire only if initSetData attached a listener. They dial the raw
        // stored number, not the formatted text on screen.
        switch (v.getId()) {

            case R.id.btn_customer_close: onCloseClick(); break;
            case R.id.btn_customer_navi: onOpenTMap(); break; //네비로 연결
            case R.id.btn_customer_pos_view: onMoveMap(); break; //맵화면으로 이동
            case R.id.tv_customer_tel1: onCustomerCall(m_app_mgr.m_data_mgr.DataCDeatil.m_Tel1); break; //전화 걸기
            case R.id.tv_customer_tel2: onCustomerCall(m_app_mgr.m_data_mgr.DataCDeatil.m_Tel2); break; //전화 걸기


        }
    }

    /***************************************************************************
     *           전화 하기
     **************************************************************************/
    private void onCustomerCall(String tel) {

        // ACTION_CALL places the call directly, without stopping at the dialer for confirmation.
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));

        // Without CALL_PHONE the tap is silently ignored; Loading asks for this permission at
        // start-up.
        if (ActivityCompat.checkSelfPermission(CustomerDetail.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(callIntent);
    }

    /***************************************************************************
     *           지도보기
     **************************************************************************/
    private void onMoveMap() {

        // Coordinates are stored as integers, and zero or a negative value on either axis means
        // the record has no location.
        int x = m_app_mgr.m_data_mgr.DataCDeatil.m_nX;
        int y = m_app_mgr.m_data_mgr.DataCDeatil.m_nY;

        // Example: x = 0 with any y shows the "no location coordinates" toast instead of opening
        // the map.
        if(x > 0 && y > 0) {
            Intent intent = new Intent(CustomerDetail.this, MapDisplay.class);
            intent.putExtra("key_x_pos", x);
            intent.putExtra("key_y_pos", y);
            // The place text goes to the map screen along with the two integer coordinates.
            intent.putExtra("key_smemo", m_app_mgr.m_data_mgr.DataCDeatil.m_Position);

            startActivity(intent);
        } else {
            UserToast.showDefaultToast(this, "위치좌표가 없습니다!");
        }
    }

    /***************************************************************************
     *           네비 기능
     **************************************************************************/
    private void onOpenTMap() {

        // Without a location this returns silently, unlike onMoveMap, which shows a toast.
        if (!(m_app_mgr.m_data_mgr.DataCDeatil.m_nX > 0 && m_app_mgr.m_data_mgr.DataCDeatil.m_nY > 0))
            return;

        // Util converts the stored integer coordinates to degrees before they are handed to TMap.
        double lon = Util.getLongitude(m_app_mgr.m_data_mgr.DataCDeatil.m_nX);
        double lat = Util.getLatitude(m_app_mgr.m_data_mgr.DataCDeatil.m_nY);

        // TMapPoint takes latitude first. invokeRoute below takes longitude and then latitude as
        // floats, so the point is read back field by field.
        final TMapPoint target = new TMapPoint(lat, lon);
        if(m_tmap_api == null) {
            Toast.makeText(CustomerDetail.this, "T Navi를 사용 할 수 없습니다.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (m_tmap_api.isTmapApplicationInstalled()) {
            m_tmap_api.invokeRoute(m_app_mgr.m_data_mgr.DataCDeatil.m_Position, (float) target.getLongitude(), (float) target.getLatitude());
            // value1 -> 목적지명칭, value2 -> 목적지 경도 좌표,  value3 -> 목적지 위도 좌표,
            m_tmap_api.invokeTmap();

        } else {
            // The popup_default layout becomes the dialog body, shown alongside the install
            // question.
            LayoutInflater inflater = LayoutInflater.from(this);
            View layout = inflater.inflate(R.layout.popup_default, null);

            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("알림");
            dialog.setMessage("티맵을 설치하시겠습니까?");
            dialog.setView(layout);
            dialog.setPositiveButton(R.string.alert_ok,
                    new DialogInterface.OnClickListener()	{
                        public void onClick(DialogInterface dlg,
                                            int whichButton)
                        {
                            // The download URL lookup runs on a new thread with its own freshly
                            // authenticated TMapTapi. Only the first URL is opened, and a null
                            // list does nothing.
                            Thread thread = new Thread() {
                                public void run() {

                                    TMapTapi work = new TMapTapi(CustomerDetail.this);
                                    work.setSKTMapAuthentication("YOUR_TMAP_APP_KEY");
                                    ArrayList<String> urlList = work.getTMapDownUrl();

                                    if (urlList != null) {
                                        Uri u = Uri.parse(urlList.get(0));
                                        Intent intent = new Intent(Intent.ACTION_VIEW, u);

                                        CustomerDetail.this.startActivity(intent);
                                    }
                                }
                            };

                            thread.start();
                        }
                    });
            // Cancel only closes the dialog.
            dialog.setNegativeButton(R.string.alert_cancel,  null);
            dialog.show();

        }
    }
}
