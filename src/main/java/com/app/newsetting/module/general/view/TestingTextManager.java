/*
 * Holds the three text rows for connection, DNS and server. setData gives each row its label.
 * setModel sends a status model to the row chosen by index.
 */
package com.app.newsetting.module.general.view;

import android.content.Context;
import android.util.AttributeSet;

import com.app.settings.R;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.plugin.res.ResManager;

/**
 * 网络检测文字显示UI
 *
 *
 */

public class TestingTextManager extends FocusRelativeLayout {

    private TestingText connect;

    private TestingText dns;

    private TestingText server;

    public TestingTextManager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public TestingTextManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TestingTextManager(Context context) {
        super(context);
        initView();
    }

    /**
     * Each row is also reset to a dim title with its icon hidden, as TestingText.setData does, so
     * this belongs before any setModel call.
     */
    public void setData(){
        connect.setData(ResManager.getInstance().getString(R.string.setting_connect_status));
        dns.setData(ResManager.getInstance().getString(R.string.setting_dns_status));
        server.setData(ResManager.getInstance().getString(R.string.setting_server_status));
    }

    /**
     * Index 0 is connect, 1 is DNS and 2 is server. Models 0 to 2 are passed straight to
     * startAnimation, and any other index or model does nothing. Example: setModel(1, 1) calls
     * dns.startAnimation(1), which shows the error icon with a dim title.
     */
    public void setModel(int index, int model){
        if(0 == index){
            switch (model){
                case 0:
                    connect.startAnimation(0);
                    break;
                case 1:
                    connect.startAnimation(1);
                    break;
                case 2:
                    connect.startAnimation(2);
                    break;
                default:
                    break;
            }
        } else if(1 == index){
            switch (model){
                case 0:
                    dns.startAnimation(0);
                    break;
                case 1:
                    dns.startAnimation(1);
                    break;
                case 2:
                    dns.startAnimation(2);
                    break;
                default:
                    break;
            }
        } else if(2 == index){
            switch (model){
                case 0:
                    server.startAnimation(0);
                    break;
                case 1:
                    server.startAnimation(1);
                    break;
                case 2:
                    server.startAnimation(2);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Called from every constructor; the layout must contain the three row ids.
     */
    private void initView() {
        ResManager.getInstance().inflate(R.layout.view_testing_textstatus, this, true);
        connect = (TestingText) findViewById(R.id.testingtextstatus_view_connect);
        dns = (TestingText) findViewById(R.id.testingtextstatus_view_dns);
        server = (TestingText) findViewById(R.id.testingtextstatus_view_server);

    }
}
