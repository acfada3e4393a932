/*
 * Title-less dialog that warns about the network state chosen by an integer type; its confirm
 * button runs an optional callback and then closes the dialog.
 */
package com.symevia.live;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class NetworkWarningDialog extends Dialog implements View.OnClickListener {

    /**
     * Read once in onCreate; only 0x01 and 0x02 change the view, other values keep the layout's
     * own text and button.
     */
    public int dialogType;
    public Context context;
    public ActionCallback callback;

    public TextView messageText;
    public Button confirmButton;


    public NetworkWarningDialog(Context context, int theme,
                                int type, ActionCallback callback) {
        super(context, theme);
        this.context = context;
        this.dialogType = type;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_confirm:
                if (this.callback != null) {
                    // The callback runs before dismiss; with a null callback the button only
                    // closes the dialog.
                    this.callback.onAction();
                }
                this.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_network_warning);

        this.messageText = (TextView) findViewById(R.id.text_message);
        this.confirmButton = (Button) findViewById(R.id.button_confirm);
        this.confirmButton.setOnClickListener(this);

        switch (this.dialogType) {
            case 0x01: /*network disconnected*/
                // With the button gone, this warning offers no action and closes only through the
                // dialog's own cancel handling.
                this.confirmButton.setVisibility(View.GONE);
                this.messageText.setText("网络已断开，请检查网络连接！");
                break;
            case 0x02: /*using mobile network*/
                this.confirmButton.setVisibility(View.VISIBLE);
                this.messageText.setText("正在使用流量，是否继续播放！");
                break;
            default:
                break;
        }
    }
}
