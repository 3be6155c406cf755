package com.lanreto.usercontorl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.lanreto.activity.R;

/**
 * AlertDialog 의 사용자 생성 클래스이다.
 */
public class UserAlert {
    /**
     * All three dialogs use this button label. It is a fixed string rather than a resource, so it
     * does not follow the device locale.
     */
    private static final String POSITIVE_BUTTON_TEXT = "확인";

    /**
     * These are static helpers only and are not meant to be instantiated.
     */
    private UserAlert() {
    }

    /**
     * 리소스를 이용한 기본 Alert Dialog를 출력한다.
     * 
     * <pre>
     *          Context context = AlertDialogActivity.this;
     *          int title = R.string.dailog;
     *          int msg = R.string.message;
     *          DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
     *          
     *              @Override
     *              public void onClick(DialogInterface dialog, int which) {
     *                  dialog.dismiss();
     *                  UserToast.showToast(context, "Positive Button Click");
     *              }
     *          };
     *         UserAlert.showAlert(context, title, msg, listener);
     * </pre>
     * 
     * @param context
     * @param title 다이얼로그 타이틀
     * @param msg 다이얼로그 메시지
     * @param onClickListener 기본 버튼 작업
     */
    public static void showAlert(Context context, int title, int msg, DialogInterface.OnClickListener onClickListener) {
        // Inflated with a null parent, so the root layout params in the XML are ignored. The view
        // is shown below the title and message set on the builder.
        View dialog = LayoutInflater.from(context).inflate(R.layout.popup_default, null);
        // This dialog stays cancelable, so Back or an outside touch closes it without calling the
        // listener.
        new AlertDialog.Builder(context).setView(dialog).setTitle(title).setMessage(msg)
                .setPositiveButton(POSITIVE_BUTTON_TEXT, onClickListener).create().show();
    }

    /**
     * 기본 Alert Dialog를 출력한다.
     * 
     * <pre>
     *          Context context = AlertDialogActivity.this;
     *          CharSequence chTitle = &quot;Dialog Title&quot;;
     *          CharSequence chMessage = &quot;Dialog Message&quot;;
     *          DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
     *
     *              @Override
     *              public void onClick(DialogInterface dialog, int which) {
     *                  dialog.dismiss();
     *                  UserToast.showToast(context, &quot;Positive Button Click&quot;);
     *              }
     *          };
     *          UserAlert.showAlert(context, chTitle, chMessage, listener);
     * </pre>
     * 
     * @param context 메시지 출력할 Context
     * @param chTitle 다이얼로그 타이틀
     * @param chMessage 다이얼로그 메시지
     * @param onClickListener 기본 버튼 작업
     */
    public static void showAlert(Context context, CharSequence chTitle, CharSequence chMessage,
            DialogInterface.OnClickListener onClickListener) {
        View dialog = LayoutInflater.from(context).inflate(R.layout.popup_default, null);
        // Unlike the other overloads, this dialog cannot be cancelled. It closes only through the
        // button, which dismisses it even when the listener is null.
        new AlertDialog.Builder(context).setView(dialog).setTitle(chTitle).setMessage(chMessage)
                .setPositiveButton(POSITIVE_BUTTON_TEXT, onClickListener).setCancelable(false).create()
                .show();
    }

    /**
     * 리소스를 이용한 아이콘이 있는 Alert Dialog를 출력한다.
     * 
     * <pre>
     *          Context context = AlertDialogActivity.this;
     *          int title = R.string.dailog;
     *          int msg = R.string.message;
     *          int iconRes = R.drawable.ic_launcher;
     * 
     *         DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
     *          
     *             @Override
     *             public void onClick(DialogInterface dialog, int which) {
     *                     dialog.dismiss();
     *                     UserToast.showToast(context, "Positive Button Click");
     *             }
     *         };
     *         UserAlert.showAlert(context, title, msg, iconRes, listener);
     * </pre>
     * 
     * @param context 메시지 출력할 Context
     * @param title 다이얼로그 타이틀
     * @param msg 다이얼로그 메시지
     * @param iconRes Alert Dialog icon.
     * @param onClickListener 기본 버튼 작업
     */
    public static void showAlert(Context context, int title, int msg, int iconRes,
            DialogInterface.OnClickListener onClickListener) {
        // There is no custom view here, only title, message and icon. The dialog stays cancelable
        // like the first overload.
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setIcon(iconRes)
                .setPositiveButton(POSITIVE_BUTTON_TEXT, onClickListener).create().show();
    }
}
