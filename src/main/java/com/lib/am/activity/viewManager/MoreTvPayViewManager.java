/*
 * Builds the membership pay page: a package list, a QR code for the focused package, two text
 * links that open pages in an embedded WebView, and a detail image per package. bindView wires the
 * views and must precede setPayData, which fills everything from a MemberRightsGroup and focuses
 * the default package after layout. Focusing a package rebuilds the QR bitmap from its price
 * field. Clicking one with an endTime scrolls it near the list top and reveals the detail image.
 * dispatchKeyEvent hands keys to whichever layer is on top: a running detail scroll, the WebView,
 * the detail image, then the base page.
 */
package com.lib.am.activity.viewManager;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.telvino.lib.uisdk.util.KeyEventUtil;
import com.telvino.lib.uisdk.util.ScaleUtil;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.LinearLayoutManager;
import com.lib.account.AccountManager;
import com.lib.account.MoreTvAMDefine;
import com.lib.account.R;
import com.lib.am.activity.adapter.MPayGoodsAdapter;
import com.lib.am.activity.view.GoodsRecyclerView;
import com.lib.am.util.MemberStatistics;
import com.lib.baseView.widget.ProgressBar;
import com.lib.data.model.GlobalDBDefine;
import com.lib.trans.page.bus.BaseViewManager;
import com.lib.util.CollectionUtil;
import com.lib.util.UiHelper;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResManager;

public class MoreTvPayViewManager extends BaseViewManager {
    private FocusManagerLayout pageManagerLayout;
    private NetFocusImageView backgroundView;
    private ProgressBar loadingView;
    private View userContentView;
    private NetFocusImageView userHeadImgView;
    private FocusTextView userNicknameView;


    private View goodsContentView;
    private GoodsRecyclerView goodsListView;
    private NetFocusImageView goodsDescImgView;
    private FocusTextView serviceProtocolView;
    private FocusTextView kindlyReminderView;
    private View qrcodeContentView;
    private NetFocusImageView qrcodeImgView;

    private WebView webView;

    private FocusTextView goodsDetailNoticeView;

    private MPayGoodsAdapter goodsAdapter;

    private String serviceProtocolUrl;
    private String kindlyReminderUrl;
    private MoreTvAMDefine.ChargeParams payParams;

    private Bitmap qrcodeBitmap;

    /**
     * True while a smoothScrollBy started for the detail image is running; every key is swallowed
     * meanwhile, and goodsScrollListener clears it when the scroll stops.
     */
    private boolean goodsDetailScrolling;
    /**
     * Pixels the list was scrolled to lift the detailed row. resetGoodsDetail scrolls back by this
     * amount. A positive value when a scroll stops means the detail image should appear.
     */
    private int detailScrollOffset;

    @Override
    public void bindView(View view) {
        super.bindView(view);

        pageManagerLayout = (FocusManagerLayout) view.findViewById(R.id.mpay_page_manager_layout);

        backgroundView = (NetFocusImageView) view.findViewById(R.id.mpay_page_background_view);
        loadingView = (ProgressBar) view.findViewById(R.id.mpay_page_loading_view);

        userContentView = view.findViewById(R.id.mpay_user_content_view);
        userHeadImgView = (NetFocusImageView) view.findViewById(R.id.mpay_user_headimg_view);
        userNicknameView = (FocusTextView) view.findViewById(R.id.mpay_user_nickname_view);

        goodsContentView = view.findViewById(R.id.mpay_goods_content_view);
        goodsListView = (GoodsRecyclerView) view.findViewById(R.id.mpay_goods_list_view);
        // The bottom preview length set here is only a starting value; the focus callback in
        // setPayData lowers it as focus nears the end of the list.
        goodsListView.setLayoutManager(new LinearLayoutManager(view.getContext()));

        goodsListView.setPreloadTopSpace(ScaleUtil.scale(100));
        goodsListView.setPreloadBottomSpace(ScaleUtil.scale(100));
        goodsListView.setPreviewTopLength(ScaleUtil.scale(208));
        goodsListView.setPreviewBottomLength(ScaleUtil.scale(208));
        goodsListView.addItemDecoration(new FocusRecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, FocusRecyclerView parent, FocusRecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every row gets a 6 scaled px gap below it.
                outRect.bottom = ScaleUtil.scale(6);
            }
        });
        goodsListView.setFocusable(true);

        goodsDescImgView = (NetFocusImageView) view.findViewById(R.id.mpay_goods_descimg_view);
        serviceProtocolView = (FocusTextView) view.findViewById(R.id.mpay_service_protocol_view);
        // Only these two link views receive the shared click and focus listeners, which is why
        // those listeners can cast to FocusTextView.
        setupTextViewFocus(serviceProtocolView);
        kindlyReminderView = (FocusTextView) view.findViewById(R.id.mpay_kindly_reminder_view);
        setupTextViewFocus(kindlyReminderView);

        qrcodeContentView = view.findViewById(R.id.mpay_qrcode_content_view);
        qrcodeImgView = (NetFocusImageView) view.findViewById(R.id.mpay_qrcode_img_view);

        webView = (WebView) view.findViewById(R.id.mpay_webview);
        initWebView();
    }

    /**
     * Gives a link the same padded focus background as a goods row, plus the shared listeners that
     * open its page and restyle its text.
     */
    private void setupTextViewFocus(FocusTextView tv) {
        tv.setOnClickListener(itemClickListener);
        tv.setOnFocusChangeListener(itemFocusChangeListener);
        tv.setDrawFocusAboveContent(false);
        UiHelper.FocusParamsBuilder.create()
                // 扩展焦点区域
                .padding(16, 6, 16, 36)
                .focusedDrawable(R.drawable.mpay_goods_item_focused_bg)
                .applyTo(tv);
    }

    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(Color.TRANSPARENT);

        // The initial scale is a percentage of screen width over 1280, using integer division:
        // 1920 px gives 150 and 1366 px gives 106.
        DisplayMetrics metric = webView.getResources().getDisplayMetrics();
        // 设置缩放比例：屏幕宽度/页面宽度(1280)
        webView.setInitialScale(metric.widthPixels*100/1280);
    }

    /**
     * Page data arrives through setPayData instead, so this generic entry does nothing.
     */
    @Override
    public <T> void setData(T data) {
    }

    /**
     * @param packageGroup 会员套餐组合信息
     * @param payParams 支付参数
     * @param defItem 默认的选中的套餐项的索引
     */
    public void setPayData(MoreTvAMDefine.MemberRightsGroup packageGroup,
                           MoreTvAMDefine.ChargeParams payParams,
                           int defItem) {
        // packageGroup must not be null. defItem is the adapter position to focus first. The group
        // carries the pay page in MemberPayParser's slots: feeUrl in name, tipsUrl in status,
        // picUrl in code and the packages in rights.
        serviceProtocolUrl = packageGroup.name;
        kindlyReminderUrl = packageGroup.status;
        this.payParams = payParams;

        // Hides the page spinner once data is present.
        loadingView.setVisibility(View.GONE);
        Drawable defDrawable = ResManager.getInstance().getDrawable(R.drawable.mpay_bg);
        backgroundView.loadNetImg(packageGroup.code, 0, UiHelper.createBackgroundDrawable(), defDrawable, defDrawable);

        refreshUserInfo();

        goodsContentView.setVisibility(View.VISIBLE);
        // A new adapter is created on every call, replacing any earlier list and its listeners.
        goodsAdapter = new MPayGoodsAdapter();
        goodsAdapter.setGoodsList(packageGroup.rights);
        goodsAdapter.setOnGoodsItemClickListener(new MPayGoodsAdapter.OnGoodsItemClickListener() {

            @Override
            public void onGoodsItemClicked(int pos, MoreTvAMDefine.MemberRightsDetail goods) {
                showGoodsDetail(pos, goods);
            }

            @Override
            public void onGoodsItemFocused(int pos, MoreTvAMDefine.MemberRightsDetail goods) {
                MemberStatistics.reportGoodsFocus(MoreTvPayViewManager.this.payParams, goods.packageName);

                // Each focused package gets a fresh QR code built from its price field, keeping
                // the code in step with the focused row.
                loadQrcode(goods.price);

                // r counts the rows from the focused one to the end. With 6 packages, pos 4 gives
                // r 2 and no bottom preview; pos 3 gives r 3 and 150; pos 0 gives r 6 and 208.
                int r = goodsAdapter.getGoodsCount() - pos;
                if (r <= 2) {
                    goodsListView.setPreviewBottomLength(ScaleUtil.scale(0));
                } else if (r <= 3) {
                    goodsListView.setPreviewBottomLength(ScaleUtil.scale(150));
                } else {
                    goodsListView.setPreviewBottomLength(ScaleUtil.scale(208));
                }
            }
        });

        goodsListView.setAdapter(goodsAdapter);
        // Posted so the rows exist after the adapter's first layout. For defItem up to 2 the child
        // index equals the adapter position, because the list starts at the top. A farther item is
        // first scrolled into view and then focused in a second post, once that scroll has laid it
        // out.
        goodsListView.post(new Runnable() {
            @Override
            public void run() {
                if (defItem <= 2) {
                    pageManagerLayout.setFocusedView(goodsListView.getChildAt(defItem), 0);
                } else {
                    goodsListView.scrollToPosition(defItem);
                    goodsListView.post(new Runnable() {
                        @Override
                        public void run() {
                            pageManagerLayout.setFocusedView(goodsListView.getViewByPosition(defItem), 0);
                        }
                    });
                }
            }
        });

        // The QR panel is shown here; the link focus listener hides it again whenever focus leaves
        // the list.
        qrcodeContentView.setVisibility(View.VISIBLE);
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each link opens the URL stored by setPayData; every click is also reported with the
            // link's visible text.
            if (R.id.mpay_service_protocol_view == v.getId()) {
                loadWebPage(serviceProtocolUrl);
            } else if (R.id.mpay_kindly_reminder_view == v.getId()) {
                loadWebPage(kindlyReminderUrl);
            }

            if (v instanceof TextView) {
                MemberStatistics.reportLinkClick(payParams,
                        ((TextView) v).getText().toString());
            }
        }
    };

    private View.OnFocusChangeListener itemFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The QR panel follows whether the goods list holds focus, so moving onto a link hides
            // it and moving back shows it; this runs both for the link losing focus and for the
            // one gaining it.
            qrcodeContentView.setVisibility(goodsListView.hasFocus() ? View.VISIBLE : View.GONE);

            FocusTextView tv = (FocusTextView) v;
            if (hasFocus) {
                tv.setTextColor(ResManager.getInstance().getColor(R.color.mpay_goods_focus_color));
                tv.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                tv.setTextColor(ResManager.getInstance().getColor(R.color.mpay_primary_color_80));
                tv.setTypeface(Typeface.DEFAULT);
            }
        }
    };

    public void refreshQrcodeUrl() {
        // The focused row's adapter position selects the package, and a null from getGoodsItem
        // skips the refresh.
        int pos = goodsListView.getChildPosition(goodsListView.getFocusedChild());
        MoreTvAMDefine.MemberRightsDetail goodsInfo = goodsAdapter.getGoodsItem(pos);
        if (goodsInfo != null) {
            loadQrcode(goodsInfo.price);
        }
    }

    /**
     * The previous bitmap is recycled first. A failure to create the code leaves the image empty.
     */
    private void loadQrcode(String codeUrl) {
        recycleQrcodeBitmap();
        try {
            qrcodeBitmap = UiHelper.createQrCodeSized(
                    codeUrl, ScaleUtil.scale(480));
            qrcodeImgView.setImageBitmap(qrcodeBitmap);
        } catch (Exception e) {
            // qrcode can't create
            qrcodeImgView.setImageBitmap(null);
        }
    }

    public void refreshUserInfo() {
        GlobalDBDefine.AccountInfo accountInfo = AccountManager.getInstance().getLoginAccountInfo();
        // With no logged-in account, the whole user header is hidden.
        if (accountInfo != null) {
            userContentView.setVisibility(View.VISIBLE);
            Drawable defDrawable = ResManager.getInstance().getDrawable(R.drawable.mpay_avata_default);
            // the account's slots: the avatar is kept in refreshToken, the nickname in accessToken
            userHeadImgView.loadNetImg(accountInfo.refreshToken, Integer.MAX_VALUE, defDrawable, defDrawable, defDrawable);
            userNicknameView.setText(accountInfo.accessToken);
        } else {
            userContentView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing for a package without endTime. Otherwise the row's notice switches to the close
     * text, and the row is scrolled to 8 scaled px below the list top before the image shows. With
     * a scale of 1, a row at y 300 gives an offset of 292, and the image appears when
     * goodsScrollListener sees the scroll stop. A row already at y 0 shows the image at once.
     */
    public void showGoodsDetail(int pos, MoreTvAMDefine.MemberRightsDetail goods) {
        if (!TextUtils.isEmpty(goods.endTime)) {
            MemberStatistics.reportLinkClick(payParams, goods.packageName);

            View itemView = goodsListView.getViewByPosition(pos);
            // Kept so resetGoodsDetail can restore this row's notice text.
            goodsDetailNoticeView = (FocusTextView) itemView.findViewById(R.id.item_mpay_goods_detail_notice_view);
            goodsDetailNoticeView.setText(ResManager.getInstance().getString(R.string.mpay_goods_detail_close_notice));

            detailScrollOffset = (int) itemView.getY();
            if (detailScrollOffset > 0) {
                detailScrollOffset = detailScrollOffset - ScaleUtil.scale(8);
                goodsDetailScrolling = true;
                goodsListView.setOnScrollListener(goodsScrollListener);
                goodsListView.smoothScrollBy(0, detailScrollOffset);
                // Loading starts during the scroll, but the image stays hidden until the
                // scroll-stop callback.
                goodsDescImgView.loadNetImg(goods.endTime);
            } else {
                goodsDescImgView.setVisibility(View.VISIBLE);
                goodsDescImgView.loadNetImg(goods.endTime);
            }
        }
    }

    /**
     * Called only from dispatchKeyEvent while the detail image is visible, by which time
     * showGoodsDetail has set goodsDetailNoticeView. The offset is zeroed before scrolling back,
     * so the scroll-stop callback does not reveal the image again.
     */
    private void resetGoodsDetail() {
        if (detailScrollOffset > 0) {
            int offset = detailScrollOffset;
            detailScrollOffset = 0;
            goodsDetailScrolling = true;
            goodsListView.setOnScrollListener(goodsScrollListener);
            goodsListView.smoothScrollBy(0, -offset);
        }
        detailScrollOffset = 0;
        goodsDetailNoticeView.setText(ResManager.getInstance().getString(R.string.mpay_goods_detail_notice));
        goodsDescImgView.setVisibility(View.GONE);

        // 释放图片
        goodsDescImgView.setImageBitmap(null);
    }

    private FocusRecyclerView.OnScrollListener goodsScrollListener = new FocusRecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(FocusRecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            switch (newState) {
                // 滚动停止
                case 0:
                    // A positive offset means this scroll opened the detail, so the image is
                    // revealed; after a closing scroll the offset is already 0. The listener then
                    // detaches itself so ordinary list scrolling is not handled here.
                    if (detailScrollOffset > 0) {
                        goodsDescImgView.setVisibility(View.VISIBLE);
                    }
                    goodsDetailScrolling = false;
                    goodsListView.setOnScrollListener(null);
                    break;
            }
        }

        @Override
        public void onScrolled(FocusRecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    private void loadWebPage(String url) {
        // The WebView stays on top until the back key hides it in dispatchKeyEvent.
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every branch except the last consumes the key, so nothing beneath moves focus while an
        // overlay is up or the detail scroll runs.
        boolean result = true;
        if (goodsDetailScrolling) {
            result = true;
        } else if (webView != null && webView.getVisibility() == View.VISIBLE) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                int keyCode = KeyEventUtil.getKeyCode(event);

                // 处理web页面的按键
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    // Back hides the page and loads empty HTML to drop its content.
                    webView.setVisibility(View.GONE);
                    webView.loadData("", "text/html", "utf-8");
                }


                // Up and down are passed to the page's own dispatchKeyEvent script function as 2
                // and 4; all other keys are swallowed.
                if (KeyEvent.KEYCODE_DPAD_UP == keyCode || KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
                    webView.loadUrl("javascript:dispatchKeyEvent(" + (KeyEvent.KEYCODE_DPAD_UP == keyCode ? 2 : 4) + ")");
                }
            }
            result = true;
        } else if (goodsDescImgView.getVisibility() == View.VISIBLE) {
            // Enter or back closes the detail image; every other key is swallowed while it is
            // shown.
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && CollectionUtil.containsInt(KeyEventUtil.getKeyCode(event),
                    new int[]{
                            KeyEvent.KEYCODE_ENTER,
                            KeyEvent.KEYCODE_BACK
                    })) {
                resetGoodsDetail();
            }
            result = true;
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    private void recycleQrcodeBitmap() {
        if(qrcodeBitmap != null && !qrcodeBitmap.isRecycled()) {
            qrcodeBitmap.recycle();
        }
        qrcodeBitmap = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The WebView is destroyed and the QR bitmap recycled when the page is torn down.
        webView.destroy();
        recycleQrcodeBitmap();
    }
}
