/*
 * Shows a consent screen that lists how the app uses permissions and links to the privacy policy
 * and user agreement, then sends the user on. onCreate builds the clickable agreement text and
 * wires the confirm and cancel buttons. initData then fills a vertical RecyclerView through
 * PermissionsAdapter and PermissionsBean. Confirming stores the consent flags in shared
 * preferences and opens the login or main screen, depending on whether saved login data exists;
 * cancelling just closes the screen. The login data is read once in onCreate, so the confirm
 * handler uses the value from when the screen was created.
 */
package com.seltetra.newgeneration.UI;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.bumptech.glide.Glide;
import com.githang.statusbar.StatusBarCompat;
import com.seltetra.newgeneration.R;
import com.seltetra.newgeneration.common.Utility;
import com.seltetra.newgeneration.tab.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class PermissionActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate; the click handlers and the adapter use it as the context
     * for intents and inflation.
     */
    private Context mContext;

    private RecyclerView recyclerView;
    private PermissionsAdapter permissionsAdapter;
    private TextView tv_agreement, tv_cancel;
    private Button button;
    /**
     * Saved login data, read once in onCreate; an empty value sends the confirm button to the
     * login screen instead of the main screen.
     */
    private String loginData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Paired with the endTraceActivity call at the end of onCreate; all setup runs between the
        // two, so an early return added here would skip the end call.
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        // 修改状态栏颜色，第一个参数为Activity, 第二个参数为颜色，第三个参数表示是否为浅色
        StatusBarCompat.setStatusBarColor(this, Color.WHITE, true);
        mContext = this;
        // 从偏好设置中读取保存的登录信息
        loginData = Utility.getSharedPreferences(this, "LoginData");
        tv_agreement = findViewById(R.id.tv_agreement);
        // Each link is its own SpannableString so its click and color spans can cover the whole
        // text, index 0 to length (6 characters here), without spreading into the plain connecting
        // text.
        SpannableString ss1 = new SpannableString("《隐私政策》");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, NewPageActivity.class);
                intent.putExtra("dataStr", "https://agent.example/agentwap/Skip/privatedoc.do");
                // The new-task flag lets startActivity work whatever kind of context mContext
                // holds; here it is the activity itself.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);       // 注意本行的FLAG设置
                mContext.startActivity(intent);
            }
        };
        // Exclusive-exclusive bounds keep the span from growing when text is inserted at either
        // edge.
        ss1.setSpan(clickableSpan, 0, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#F54343")), 0, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString ss2 = new SpannableString("《用户协议》");
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, NewPageActivity.class);
                intent.putExtra("dataStr", "https://crm.example/main/dwrs_yhxy.html");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);       // 注意本行的FLAG设置
                mContext.startActivity(intent);
            }
        };
        ss2.setSpan(clickableSpan1, 0, ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss2.setSpan(new ForegroundColorSpan(Color.parseColor("#F54343")), 0, ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // ss3 and ss4 carry no spans, so they render as plain text between and after the two
        // links.
        SpannableString ss3 = new SpannableString("和");
        SpannableString ss4 = new SpannableString("，后续隐私政策和用户协议可在设置页面查看");
        // Append order fixes the sentence: privacy-policy link, connector, user-agreement link,
        // trailing note; any text the view already holds stays in front.
        tv_agreement.append(ss1);
        tv_agreement.append(ss3);
        tv_agreement.append(ss2);
        tv_agreement.append(ss4);

        // Without LinkMovementMethod the ClickableSpans are drawn but never receive taps.
        tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());

        button = findViewById(R.id.btn_ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paired with onClickEventEnd at the end of this handler; new work belongs between
                // the two calls.
                MethodInfo.onClickEventEnter(v, PermissionActivity.class);

                // 将isFirst记为false
                Utility.addSharedPreferences(mContext, "isFirst", false);
                // 将permission记为true
                Utility.addSharedPreferences(mContext, "permission", true);
                Intent intent = new Intent();
                // Picks the next screen from the login data read in onCreate: an empty string goes
                // to LoginActivity, anything else goes to MainActivity.
                if(loginData.isEmpty()){
                    intent.setClass(mContext, LoginActivity.class);
                }else{
                    intent.setClass(mContext, MainActivity.class);
                }
                startActivity(intent);
                // Must follow startActivity so the slide animation applies to this transition;
                // finish then removes this screen so Back does not return to it.
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                finish();

                MethodInfo.onClickEventEnd();
            }
        });
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PermissionActivity.class);

                // Closes the screen without writing the stored flags, so isFirst and permission
                // keep whatever values they had.
                finish();

                MethodInfo.onClickEventEnd();
            }
        });
        // Runs after the buttons are wired; it looks up the RecyclerView itself.
        initData();

        ActivityInfo.endTraceActivity(this.getClass().getName());
    }


    /**
     * Fills the permission list with six fixed entries, each holding a drawable id, a title and a
     * description; list order is display order.
     */
    private void initData() {
        recyclerView = findViewById(R.id.recyclerView);
        // Vertical and not reversed, so the first entry added shows at the top.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        List<PermissionsBean> permissionsBeanList = new ArrayList<>();
        PermissionsBean permissionsBean = new PermissionsBean();
        permissionsBean.setImageId(R.drawable.agreement_phone_state);
        permissionsBean.setContent("用于判断用户身份，预防恶意程序及安全所需");
        permissionsBean.setTitle("读取手机状态");
        permissionsBeanList.add(permissionsBean);
        PermissionsBean permissionsBean0 = new PermissionsBean();
        permissionsBean0.setImageId(R.drawable.agreement_location);
        permissionsBean0.setContent("如您使用基于进行的地图、定位城市或打开其他位置服务，我们将使用改功能位置信息");
        permissionsBean0.setTitle("位置信息");
        permissionsBeanList.add(permissionsBean0);
        PermissionsBean permissionsBean1 = new PermissionsBean();
        permissionsBean1.setImageId(R.drawable.agreement_phone);
        permissionsBean1.setContent("如您在APP中使用电话通讯功能，我们将使用改功能");
        permissionsBean1.setTitle("拨打电话");
        permissionsBeanList.add(permissionsBean1);
        PermissionsBean permissionsBean2 = new PermissionsBean();
        permissionsBean2.setImageId(R.drawable.agreement_card);
        permissionsBean2.setContent("如您需要更换头像或者上传图片信息时需要调取相册权限，但我们不会主动读取您的SD卡数据");
        permissionsBean2.setTitle("修改或删除您SD卡中的内容");
        permissionsBeanList.add(permissionsBean2);
        PermissionsBean permissionsBean3 = new PermissionsBean();
        permissionsBean3.setImageId(R.drawable.agreement_camera);
        permissionsBean3.setContent("如您需要修改头像、上传图片，我们将使用该权限");
        permissionsBean3.setTitle("使用手机摄像头");
        permissionsBeanList.add(permissionsBean3);
        PermissionsBean permissionsBean4 = new PermissionsBean();
        permissionsBean4.setImageId(R.drawable.agreement_notice);
        permissionsBean4.setContent("如您需要个性化推送，我们将使用该权限");
        permissionsBean4.setTitle("使用定向推送功能");
        permissionsBeanList.add(permissionsBean4);
        // The adapter keeps this list reference and reads it on every bind.
        permissionsAdapter = new PermissionsAdapter(mContext,permissionsBeanList);
        recyclerView.setAdapter(permissionsAdapter);
    }



    /**
     * Inner adapter that binds each PermissionsBean to one inflated item view; its own mContext
     * field shadows the activity's and is used for inflation and image loading.
     */
    class PermissionsAdapter extends RecyclerView.Adapter<PermissionsAdapter.MyViewHolder>{
        private Context mContext;
        private List<PermissionsBean> permissionsBeanList;

        public PermissionsAdapter(Context mContext, List<PermissionsBean> permissionsBeanList) {
            this.mContext = mContext;
            this.permissionsBeanList = permissionsBeanList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the view itself; parent is still
            // passed so the item's layout params resolve against it.
            return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_permission, parent, false));
        }

        @Override
        public void onBindViewHolder( MyViewHolder holder, int position) {
            // Position indexes straight into the list, so it runs from 0 to getItemCount() - 1,
            // which is 0 to 5 for the six entries.
            holder.tv_title.setText(permissionsBeanList.get(position).getTitle());
            holder.tv_content.setText(permissionsBeanList.get(position).getContent());
            // Glide loads the drawable resource id into the row's image view.
            Glide.with(mContext).load(permissionsBeanList.get(position).getImageId()).into(holder.image);

        }

        @Override
        public int getItemCount() {
            return permissionsBeanList.size();
        }

        /**
         * Looks up the three child views once per inflated item, so binding does not repeat the
         * lookups.
         */
        class MyViewHolder extends RecyclerView.ViewHolder{
            TextView tv_title;
            TextView tv_content;
            ImageView image;
            public MyViewHolder( View itemView) {
                super(itemView);
                tv_title = itemView.findViewById(R.id.tv_title);
                tv_content = itemView.findViewById(R.id.tv_content);
                image = itemView.findViewById(R.id.image);
            }
        }
    }

    /**
     * Plain holder for one row; imageId stays 0 and the texts stay null until their setters run.
     */
    class PermissionsBean{
        private int imageId;
        private String title;
        private String content;

        public int getImageId() {
            return imageId;
        }

        public void setImageId(int imageId) {
            this.imageId = imageId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }


}
