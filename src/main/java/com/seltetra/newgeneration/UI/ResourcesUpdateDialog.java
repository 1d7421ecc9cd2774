/*
 * Shows a dialog that back press and outside taps cannot dismiss, holding a progress bar and a
 * percentage label for a resource download. A caller on any thread passes a value to setProgress.
 * It wraps the value in a message with what set to 1 and sends it to a Handler built when the
 * dialog was constructed, which then updates both views on its own thread. The constructor's
 * context must be an Activity, because onCreate casts it to read the display width.
 */
package com.seltetra.newgeneration.UI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.seltetra.newgeneration.R;

/**
 * @Description:下载等待对话框
 */

public class ResourcesUpdateDialog extends Dialog implements View.OnClickListener{
    ProgressBar pbUploadPercent;
    private OnDialogClickListener onDialogClickListener;
    private Context mContext;
    TextView tvContent,tvTitle,tvUploadPercent;
    /**
     * Built with no explicit Looper, so it binds to the thread that constructs the dialog, which
     * must have one; handling messages there is what lets setProgress be called from a worker
     * thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // The object is the Integer boxed by setProgress, unboxed here.
                    int progress = (int) msg.obj;
                    // Skips messages that arrive before onCreate has looked up the views.
                    if(pbUploadPercent!=null){
                        pbUploadPercent.setProgress(progress);
                        tvUploadPercent.setText(progress+"%");
                    }
                    break;
            }
        }
    };

    public ResourcesUpdateDialog(Context context) {
        super(context, R.style.DialogTheme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_resources_update);
        WindowManager windowManager = ((Activity) mContext).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Takes four fifths of the display width, e.g. 1080 px gives 1080 * 4 / 5 = 864 px;
        // integer division drops any fraction.
        lp.width = display.getWidth() * 4 / 5; //设置宽度
        getWindow().setAttributes(lp);
        setCancelable(false);
        initView();
        // The bar starts at zero until the first progress message is handled.
        pbUploadPercent.setProgress(0);
    }


    private void initView() {

        tvTitle =  findViewById(R.id.tv_title);
        pbUploadPercent = findViewById(R.id.pb_upload_percent);
        tvContent =  findViewById(R.id.tv_content);
        tvUploadPercent = findViewById(R.id.tv_upload_percent);

    }

    public void setProgress(int progress){
        Message message = new Message();
        message.what = 1;
        message.obj = progress;
        mHandler.sendMessage(message);
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, ResourcesUpdateDialog.class);
        switch (v.getId()) {
        }
        MethodInfo.onClickEventEnd();
    }

    public interface OnDialogClickListener {
        void onCancelClickListener();
    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

}
