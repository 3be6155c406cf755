package com.lanreto.usercontorl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanreto.activity.R;

/**
 * Toast 메시지를 이용하여 사용자 메시지를 보여줘야 할 경우에 해당 클래스를 통해서 사용한다.
 */
public class UserToast {
    private UserToast() {
    }

    /**
     * Toast 메시지를 보여주는 Helper 메서드이다.
     * 
     * @param context
     * @param strRes 메시지 resource Id
     */
    public static void showToast(Context context, int strRes) {
        // getString throws Resources.NotFoundException when strRes is not an existing string
        // resource.
        showDefaultToast(context, context.getString(strRes));
    }

    /**
     * Toast 메시지를 보여주는 Helper 메서드이다.
     * 
     * @param context
     * @param message 표시할 메시지
     */
    public static void showToast(Context context, String message) {
        showDefaultToast(context, message);
    }

    /**
     * Toast 메시지를 보여주는 Helper 메서드이다.
     * 
     * @param context
     * @param message 표시할 메시지
     */
    public static void showDefaultToast(Context context, String message) {
        // The layout must contain tv_toast_msg, otherwise findViewById returns null and setText
        // fails.
        View toastRoot = LayoutInflater.from(context).inflate(R.layout.toast_default, null);
        TextView tv_toast_msg = (TextView) toastRoot.findViewById(R.id.tv_toast_msg);
        tv_toast_msg.setText(message);
        // Built with new Toast and setView rather than makeText, so the custom layout replaces the
        // system toast view.
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastRoot);
        toast.show();
    }

}
