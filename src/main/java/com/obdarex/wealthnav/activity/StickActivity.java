/*
 * Marks a product as topped in a shop, with an optional cover image. The first button opens a
 * popup whose item opens the gallery. The picked image is scaled, cropped and Base64 encoded into
 * imageString, and stickItemInShop is sent straight after. The second button sends the request
 * with whatever imageString holds. On success the screen sends a refresh broadcast chosen by the
 * tag extra, returns isProductTop to the caller and finishes.
 */
package com.obdarex.wealthnav.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.obdarex.wealthnav.R;
import com.obdarex.widget.StickPopupwindow;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.umeng.analytics.MobclickAgent;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.OnClick;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSLog;
import com.teldetia.util.DSPickImageUtils;

public class StickActivity extends BaseActivity implements View.OnClickListener {
    private Uri imageUriFromCamera;
    /**
     * Picks the broadcast sent after success: "isShop" or "isOrg". The default "" sends none.
     */
    private String tag;
    private StickPopupwindow mStickPopupwindow;
    @InjectView(R.id.button_01)
    Button button1;

    private DSObject dsProduct;

    /**
     * Base64 cover image sent as TopImage; it is null until an image is picked and is reset to ""
     * after a successful stick.
     */
    private String imageString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStickPopupwindow = new StickPopupwindow(this);
        mStickPopupwindow.setOnItemClick(new StickPopupwindow.OnItemClick() {
            @Override
            public void itemClick(String string) {
                openLocalImage();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("置顶产品");  //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("置顶产品");  //统计页面
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.stick_activity);
    }

    @Override
    public void handleIntent() {
        // dsProduct must be present, because stickItemInShop reads its ItemID.
        dsProduct = getDSObjectParam("dsProduct");
        tag = getStringParam("tag", "");
    }

    SHPostTaskM stickItemInShopReq;

    /**
     * StickItemInShop 通知服务站用户置顶商品
     */
    private void stickItemInShop() {
        stickItemInShopReq = getTask("StickItemInShop", this);
        stickItemInShopReq.getTaskArgs().put("ItemID",
                dsProduct.getString("ItemID"));
        // OpType is always 1 here.
        stickItemInShopReq.getTaskArgs().put("OpType", 1);
        stickItemInShopReq.getTaskArgs().put("TopImage", imageString);

        stickItemInShopReq.start();
        showProgressDialog();
    }

    /**
     * Flipped on each successful reply; it starts false, so the first success returns true to the
     * caller.
     */
    private boolean isProductTop = false;

    @Override
    public void onTaskFinished(SHTask task) throws Exception {
        if (task == stickItemInShopReq) {
            dismissProgressDialog();
            isProductTop = !isProductTop;
            if (tag.equals("isShop")) {
                sendBroadcast(new Intent(
                        "com.obdarex.ShopFragment.shop_data_changed"));

            } else if (tag.equals("isOrg")) {
                sendBroadcast(new Intent(
                        "com.wealthnav.OrgDetailFragment.data_changed"));
            }

            showShortToast(getString(R.string.stick_success));
            // Cleared so a later send does not reuse the old image.
            imageString = "";   //每次stick成功后，imageString变为空
            Intent intent = new Intent();
            intent.putExtra("isProductTop", isProductTop);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onTaskFailed(SHTask task) {
        dismissProgressDialog();
        showShortToast(task.getRespInfo().getMessage());
    }


    /**
     * 打开系统相册添加图片
     */
    public void openLocalImage() {
        DSPickImageUtils.openLocalImage(this, 2);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            String imagePath = null;
            // A held camera URI takes priority over the intent data. The finally block clears it,
            // so the next result reads the intent.
            if (imageUriFromCamera != null) {
                imagePath = DSPickImageUtils.Uri2FilePath(this, imageUriFromCamera);
            } else {
                if (data != null && data.getData() != null)
                    imagePath = DSPickImageUtils.Uri2FilePath(this, data.getData());
            }
            if (TextUtils.isEmpty(imagePath)){
                DSLog.d("image pick path is empty");
                return;
            }
            // A picture with no readable size is dropped before decoding.
            DSPickImageUtils.ImageSize pickImageSize = DSPickImageUtils.getBitmapSizeByPath(imagePath);
            if (pickImageSize.width <= 0 || pickImageSize.height <= 0){
                DSLog.d("image picked size is zero");
                return;
            }
            float maxWidth = 360;
            float maxHeight = 140;
            // The target size comes from the 360 by 140 bounds. inSampleSize is derived from the
            // original and target sizes, so the decode loads a reduced bitmap.
            DSPickImageUtils.ImageSize fixImageSize = DSPickImageUtils.resize(pickImageSize, maxWidth, maxHeight, maxWidth, 0);
            int inSampleSize = DSPickImageUtils.calculateInSampleSize(pickImageSize, fixImageSize);
            Bitmap bm = DSPickImageUtils.getBitmapByImagePath(imagePath, inSampleSize);
            if (bm == null) return;
            DSPickImageUtils.CropImageOptions options = new DSPickImageUtils.CropImageOptions();
            options.imagePath = imagePath;
            options.bitmap = bm;
            options.maxWidth = maxWidth;
            options.maxHeight = maxHeight;
            options.minWidth = maxWidth;
            // The cropped file is saved only when the target size differs from the original.
            options.needToSave = !fixImageSize.equals(pickImageSize);
            options.needToCalcBase64 = true;
            DSPickImageUtils.CropImageOut outImage = DSPickImageUtils.cropThumbnail(this, options);
            imageString = outImage.base64;
            // The upload starts as soon as the image is encoded, with no separate confirm step.
            stickItemInShop();
        } catch (Exception ex) {
            DSLog.e(ex.getLocalizedMessage());
        } finally {
            imageUriFromCamera = null;
        }
    }

    @OnClick({R.id.button_01, R.id.button_02})
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_01) {
            mStickPopupwindow.showPopupWindow(button1);
        } else if (v.getId() == R.id.button_02) {
            stickItemInShop();
        }
    }
}
