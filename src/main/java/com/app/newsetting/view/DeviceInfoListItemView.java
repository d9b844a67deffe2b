/*
 * Inflates a fixed layout into this focusable layout and looks up two text views by id, one for a
 * device-info name and one for its value; each of the three constructors runs the same init.
 */
package com.app.newsetting.view;

import android.content.Context;
import android.util.AttributeSet;

import com.app.settings.R;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.plugin.res.ResManager;

public class DeviceInfoListItemView extends FocusRelativeLayout {

    private FocusTextView mDeviceInfoNameView;
    private FocusTextView mDeviceInfoValueView;

    public DeviceInfoListItemView(Context context) {
        super(context);
        init();
    }

    public DeviceInfoListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DeviceInfoListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Passing this with attach set to true makes the inflated views children of this layout,
        // which is why findViewById below can find them.
        ResManager.getInstance().inflate(R.layout.view_feedback_deviceinfo_list_itemview, this, true);
        mDeviceInfoNameView = (FocusTextView) findViewById(R.id.view_info_name_txt);
        mDeviceInfoValueView = (FocusTextView) findViewById(R.id.view_info_value_txt);
    }

}
