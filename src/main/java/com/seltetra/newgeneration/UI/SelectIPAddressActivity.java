/*
 * Lets the user choose the server base address from a fixed list of four. A tap clears all cached
 * data and clears the stored login if the chosen index differs from the last saved one. It then
 * saves the index under "itemClick", sets Constants.URL to the chosen address, opens
 * NewLodingActivity and finishes this screen.
 */
package com.seltetra.newgeneration.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.seltetra.newgeneration.R;
import com.seltetra.newgeneration.common.Constants;
import com.seltetra.newgeneration.common.DataCleanManager;
import com.seltetra.newgeneration.common.Utility;

public class SelectIPAddressActivity extends AppCompatActivity {
    /**
     * Order matters: the saved "itemClick" value is an index into this array, so reordering
     * entries would make a saved choice point at another server.
     */
    private String[] ipData = {"https://dat.app.example","https://prd.app.example","https://uat.app.example","https://prdtest.app.example"};
    private ListView ipList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_ipaddress);
        init();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    private void init() {
        ipList = (ListView)findViewById(R.id.ip_list);
        ipList.setAdapter(new ArrayAdapter(this,android.R.layout.simple_list_item_1,ipData));
        ipList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                MethodInfo.onItemClickEnter(view,position,SelectIPAddressActivity.class);
                DataCleanManager.clearAllCache(SelectIPAddressActivity.this);
                // The default -1 matches no list position, so the first choice ever made always
                // clears the stored login.
                int itemClick =(int) Utility.getSharedPreferences(SelectIPAddressActivity.this, "itemClick",-1);
                // Picking a different entry empties "LoginData", so a login saved under another
                // server is not reused; picking the same entry again keeps it.
                if(itemClick!=position){
                    Utility.addSharedPreferences(SelectIPAddressActivity.this,"LoginData", "");
                }
                Utility.addSharedPreferences(SelectIPAddressActivity.this,"itemClick", position);
                // Set in memory only; requests that build their address from Constants.URL
                // afterwards go to this server.
                Constants.URL = ipData[position];
                try {
                    DataCleanManager.getTotalCacheSize(SelectIPAddressActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent();
                intent.setClass(SelectIPAddressActivity.this, NewLodingActivity.class);
                startActivity(intent);
                SelectIPAddressActivity.this.finish();
                MethodInfo.onItemClickEnd();

            }
        });

    }

}
