/*
 * Shows a full-width dialog pinned to the bottom of the screen, with a horizontal row of share
 * options and a cancel button. When an option is tapped, it loads that option's image from its URL
 * as a bitmap and, once the image is ready, hands the option's text and the bitmap to UMShare.
 * After that it reports a code string to an optional OnDialogClickListener: "1" or "2" for two
 * specific option texts, and "0" when cancel is pressed. Tapping an option does not close the
 * dialog; only cancel calls dismiss.
 */
package com.seltetra.newgeneration.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.seltetra.newgeneration.R;
import com.seltetra.newgeneration.adapter.ShareAdapter;
import com.seltetra.newgeneration.beans.ShareBean;
import com.seltetra.newgeneration.common.UMShare;

import java.util.List;

public class ShareDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    /**
     * Passed to UMShare together with mContext; it is kept separate from mContext, which the
     * dialog also casts to Activity in onCreate.
     */
    private Activity mActivity;
    private RecyclerView recyclerView;
    private TextView tv_cancel;

    private ShareAdapter shareAdapter;
    private List<ShareBean> shareBeanList;

    public ShareDialog(Context context, List<ShareBean> list, Activity activity) {
        super(context, R.style.DialogTheme);
        this.mContext = context;
        this.shareBeanList = list;
        this.mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);

        // Casting mContext to Activity means the constructor's context must be an Activity, or
        // this throws ClassCastException when the dialog is first shown.
        Display d = ((Activity) mContext).getWindowManager().getDefaultDisplay(); //获取屏幕宽、高用
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        // With integer arithmetic, for example 1080 * 5 / 5 = 5400 / 5 = 1080, so the width is
        // always the whole screen width.
        p.width = (int) (d.getWidth() * 5 / 5); //宽度设置为屏幕宽度
        getWindow().setGravity(Gravity.BOTTOM);

        // The changed width only takes effect once the attributes are written back to the window.
        getWindow().setAttributes(p);     //设置生效

        initView();
    }

    private void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);

        loadRecyclerView();
    }

    private void loadRecyclerView() {
        // A horizontal linear layout puts the options side by side in one scrollable row.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        shareAdapter = new ShareAdapter(mContext, shareBeanList);
        shareAdapter.setOnItemClickListener(new ShareAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position comes from the adapter, which uses this same list, so the index
                // points at the row that was tapped.
                ShareBean shareBean = shareBeanList.get(position);
                Glide.with(mContext)
                        .asBitmap()
                        .load(shareBean.getShareImageUrl())
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // This code runs only after the bitmap has loaded, so sharing and
                                // the listener callback happen asynchronously after the tap; if
                                // the load fails, the override below does nothing more, and there
                                // is no share and no callback.
                                UMShare umShare = new UMShare(mContext, mActivity);
                                umShare.showShareByImage2(shareBean.getShareText(), resource);

                                // Only these two exact texts produce a callback; any other option
                                // is shared without notifying the listener.
                                if (shareBean.getShareText().equals("微信")){
                                    if (onDialogClickListener != null){
                                        onDialogClickListener.onClickListener("1");
                                    }
                                }else if (shareBean.getShareText().equals("微信朋友圈")){
                                    if (onDialogClickListener != null){
                                        onDialogClickListener.onClickListener("2");
                                    }
                                }
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                            }
                        });
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        recyclerView.setAdapter(shareAdapter);
    }

    private OnDialogClickListener onDialogClickListener;

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    public interface OnDialogClickListener {
        void onClickListener(String type);
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, ShareDialog.class);
        if (view.getId() == R.id.tv_cancel) {
            dismiss();
            // The callback comes after dismiss, so the listener sees "0" once the dialog is
            // already closing.
            if (onDialogClickListener != null){
                onDialogClickListener.onClickListener("0");
            }
        }
        MethodInfo.onClickEventEnd();
    }
}
