/*
 * Runs the network-check icon chain on screen: the device, connection, DNS and server icons each
 * play in turn. startDetetion checks the network status and starts the device icon. When an icon
 * finishes, the shared callBack reads index to choose which stage animation to show and which
 * ManagerCallBack method to fire. Outside code then moves the chain forward by calling
 * netConnectDone, dnsDone and serverDone in that order, or stops it with one of the error methods.
 * index is the only state that links these calls.
 */
package com.app.newsetting.module.general.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.settings.R;
import com.app.tools.NetworkUtils;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.plugin.res.ResManager;

/**
 * 网络检测图标显示UI
 *
 *
 */

public class TestingImageManager extends FocusRelativeLayout {

    /**
     * Status value from NetworkUtils.getNetworkStatus that startDetetion treats as having no
     * network.
     */
    private static final int TYPE_UNCONNECT = -1;

    private TestingImage devices;

    private TestingImage connect;

    private TestingImage dns;

    private TestingImage server;

    private DetectionAnimationView connectAnimation;

    private DetectionAnimationView dnsAnimation;

    private DetectionAnimationView serverAnimation;

    public TestingImageManager(Context context) {
        super(context);
        initView();
    }

    public TestingImageManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TestingImageManager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Stage marker read by callBack.onFinish: 0 after the device icon, 1 after connect, 2 after
     * DNS, 3 after server, and 8 after a failed connection.
     */
    private int index = 0;
    private ManagerCallBack managerCB=null;

    public void setCallBcak(ManagerCallBack cb){
        this.managerCB = cb;
    }

    /**
     * The callback is attached to the device icon before the branch, so the netConnectError path
     * also reaches onFinish, with index 8. Hiding the three animations clears the last run; each
     * one is shown again only when its stage starts.
     */
    public void startDetetion() {
        int nets = NetworkUtils.getNetworkStatus(getContext());
        devices.setCallBcak(callBack);
        if (TYPE_UNCONNECT != nets) {
            index = 0;
            devices.startTestingImage();
            connectAnimation.setVisibility(View.INVISIBLE);
            dnsAnimation.setVisibility(View.INVISIBLE);
            serverAnimation.setVisibility(View.INVISIBLE);
        } else {
            netConnectError();
        }
    }

    /**
     * Callbacks are detached from connect, dns and server so a stale finish cannot run stage
     * logic. The device icon keeps its callback, which startDetetion sets again anyway.
     */
    public void reSetUI(){
        dns.reSetImage();
        connect.reSetImage();
        server.reSetImage();

        dns.setCallBcak(null);
        server.setCallBcak(null);
        connect.setCallBcak(null);

        setImage();
    }

    /**
     * Setting index to 1 makes the finish of the connect icon start the DNS stage in callBack.
     */
    public  void netConnectDone(){
        connectAnimation.setModel(1);
        index = 1;
        connect.startTestingImage();
        connect.setCallBcak(callBack);
    }

    public void dnsDone(){
        dnsAnimation.setModel(1);
        dns.startTestingImage();
        index = 2;
        dns.setCallBcak(callBack);
    }

    public void serverDone(){
        serverAnimation.setModel(1);
        server.startTestingImage();
        server.setCallBcak(callBack);
        index = 3;
    }

    /**
     * index is not changed and no icon is started, so the chain stops at DNS.
     */
    public void dnsError(){
        dnsAnimation.setModel(2);
        if(managerCB!=null)
            managerCB.onDNSError();
    }

    public void serverError(){
        serverAnimation.setModel(2);
        if(managerCB!=null)
            managerCB.onServerError();
    }

    /**
     * With index 8, the finish of the device icon sets the connection animation to model 2 instead
     * of starting the connect stage.
     */
    public void netConnectError(){
        index = 8;
        devices.startTestingImage();
        if(managerCB!=null)
            managerCB.onConnectError();
    }

    /**
     * One instance is shared by all four icons, so what it does depends only on index when an icon
     * finishes. Example: after dnsDone sets index to 2, the DNS icon finishes, onServerStart fires
     * and the server animation is shown in model 0.
     */
    private TestingImage.TestingImageCallBack callBack = new TestingImage.TestingImageCallBack() {
        @Override
        public void onFinish() {
            if (0 == index) {
                if(managerCB!=null)
                    managerCB.onConnectStart();
                connectAnimation.setVisibility(View.VISIBLE);
                connectAnimation.setModel(0);
            } else if (1 == index){
                if(managerCB!=null)
                    managerCB.onDNSStart();
                dnsAnimation.setVisibility(View.VISIBLE);
                dnsAnimation.setModel(0);
            } else if (2 == index) {
                if(managerCB!=null)
                    managerCB.onServerStart();
                serverAnimation.setVisibility(View.VISIBLE);
                serverAnimation.setModel(0);
            } else if(3== index){
                if(managerCB!=null)
                    managerCB.onFinish();
            } else if(8==index){
                connectAnimation.setModel(2);
            }
        }
    };

    /**
     * Optional listener; every call to it is guarded by a null check.
     */
    public interface ManagerCallBack{
        public void onConnectStart();
        public void onConnectError();
        public void onDNSStart();
        public void onDNSError();
        public void onServerStart();
        public void onServerError();
        public void onFinish();
    }

    /**
     * Called from every constructor, so all view fields are set before any public method runs; the
     * layout must contain each of these ids.
     */
    private void initView() {
        ResManager.getInstance().inflate(R.layout.view_testing_imagetatus, this, true);
        devices = (TestingImage) findViewById(R.id.testingimage_view_devices);
        connect = (TestingImage) findViewById(R.id.testingimage_view_connect);
        dns = (TestingImage) findViewById(R.id.testingimage_view_dns);
        server = (TestingImage) findViewById(R.id.testingimage_view_server);
        connectAnimation = (DetectionAnimationView) findViewById(R.id.testingimage_view_connanimation);
        dnsAnimation = (DetectionAnimationView) findViewById(R.id.testingimage_view_dnsanimation);
        serverAnimation = (DetectionAnimationView) findViewById(R.id.testingimage_view_serveranimation);
        setImage();
    }

    /**
     * Each icon gets a pair of drawables, the disabled one first and the normal one second;
     * reSetUI calls this again to restore them.
     */
    private void setImage(){
        devices.setTestingImage(R.drawable.settings_network_testing_icon_device_disabled,R.drawable.settings_network_testing_icon_device_normal);
        connect.setTestingImage(R.drawable.settings_network_testing_icon_network_disabled,R.drawable.settings_network_testing_icon_network_normal);
        dns.setTestingImage(R.drawable.settings_network_testing_icon_cloud_disabled,R.drawable.settings_network_testing_icon_cloud_normal);
        server.setTestingImage(R.drawable.settings_network_testing_icon_internet_disabled,R.drawable.settings_network_testing_icon_internet_normal);
    }

}
