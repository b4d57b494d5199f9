/*
 * Shows a title-less dialog of sharing options and a button, sending every click to the one
 * listener passed in, which must tell the views apart by their ids. The delete row and its
 * separator line are shown, and wired to the listener, only when the constructor flag is true.
 */
package com.dordazo.product.photo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordazo.product.photo.R;

public class ShareDialog extends Dialog {
    private Button leftBtn;
    LinearLayout sina;
    LinearLayout qq;
    LinearLayout msg;
    LinearLayout delete;
    TextView line;
    View.OnClickListener listener;
    boolean isDelete;

    public ShareDialog(Context context,  View.OnClickListener listener, boolean isDelete) {
        // A theme id of 0 makes the dialog use the context's default dialog theme.
        super(context, 0);
        this.listener = listener;
        this.isDelete = isDelete;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, or Android throws when the window feature is
        // requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sharedialog);

        leftBtn = (Button) findViewById(R.id.share_btn);
        sina = (LinearLayout) findViewById(R.id.share_sina);
        qq = (LinearLayout) findViewById(R.id.share_tencent);
        msg = (LinearLayout) findViewById(R.id.share_msg);
        delete = (LinearLayout) findViewById(R.id.share_delete);
        line = (TextView) findViewById(R.id.share_delete_line);

        leftBtn.setOnClickListener(listener);
        sina.setOnClickListener(listener);
        qq.setOnClickListener(listener);
        msg.setOnClickListener(listener);
        if (isDelete){
            delete.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            delete.setOnClickListener(listener);
        }else{
            // GONE frees the row's space in the layout, and no listener is set, so delete cannot
            // be clicked.
            delete.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }

    }
}
