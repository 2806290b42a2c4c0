/*
 * Shows the signed-in user's business card and its comments, and lets the user share the card,
 * edit it and replace its background image. Network requests are stored in fields and started
 * through getTask; onTaskFinished tells the responses apart by comparing identity with those
 * fields. A card-base response is stored in businessCardBaseService, and setupView then reads it
 * back to fill the views. Two broadcast receivers, registered in onViewCreated and unregistered in
 * onDestroy, refetch the card or redraw the screen. The fields imageUriFromCamera,
 * backgroundPhotoStr and commentObj pass state between a user action and the callback that later
 * finishes it.
 */
package com.obdarex.wealthnav.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.obdarex.wealthnav.R;
import com.obdarex.wealthnav.util.ListHeightUtil;
import com.obdarex.widget.BusinesCardPopupwindow;
import com.obdarex.widget.Score;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.OnClick;
import com.teldetia.annotation.InjectUtils;
import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;
import com.teldetia.util.DSPickImageUtils;
import com.teldetia.util.DSLog;
import com.teldetia.util.PreferencesUtils;
import de.hdodenhof.circleimageview.CircleImageView;
import com.teldetia.widget.BasicSingleItem;

import java.util.ArrayList;

public class BusinessCardFragment extends BaseFragment implements View.OnClickListener {

    @InjectView(R.id.business_background_img)
    ImageView background;
    @InjectView(R.id.business_edit_account_indrotuce)
    EditText businessEditAccountIndrotuce;
    @InjectView(R.id.business_header_icon)
    CircleImageView businessHeaderIcon;
    @InjectView(R.id.business_account_name)
    TextView businessAccountName;
    @InjectView(R.id.business_company_position)
    TextView businessCompanyPosition;
    @InjectView(R.id.business_like_tv)
    TextView businessLikeNumber;
    @InjectView(R.id.business_comment_info_tv)
    TextView businessCommentNumber;
    @InjectView(R.id.business_FPA_certificate)
    BasicSingleItem certificateFPA;
    @InjectView(R.id.business_ben_certificate)
    BasicSingleItem certificateBen;
    @InjectView(R.id.business_certificate_line)
    View certificateLine;
    @InjectView(R.id.business_comment_list)
    ListView businessCommentList;
    @InjectView(R.id.business_card_guide_layout)
    View guideView;
    @InjectView(R.id.business_card_scroll)
    ScrollView scrollView;
    /**
     * Set by openCameraImage just before the camera opens. onActivityResult reads it to find the
     * photo and always clears it in its finally block, so a later gallery pick falls through to
     * the result Intent's data.
     */
    private Uri imageUriFromCamera;

    /**
     * Action of the broadcast that makes this fragment rebuild its action bar and rerun setupView.
     */
    public static final String BUSINESS_CARD_EDIT_STATUS_CHANGED = "com.obdarex.business_card_edit_status_changed";
    /**
     * Action of the broadcast that makes this fragment refetch the card base.
     */
    public static final String CARD_BASE_CHANGED = "com.obdarex.wealth.card_base_changed";

    BusinessCommentAdapter commentAdapter;
    /**
     * onTaskFinished matches responses by reference against these fields. Starting a new request
     * of the same kind replaces the field, so only the newest request of each kind matches a
     * branch there.
     */
    SHPostTaskM getCommentReq,deleteCommentReq,setCardBackgroundReq,getVCardBaseReq;

    BusinesCardPopupwindow mBusinesCardPopupwindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasActionBar(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //business card base change
        IntentFilter cardBaseChanged = new IntentFilter(CARD_BASE_CHANGED);
        // Both receivers touch this fragment's views, so they are registered only after the view
        // exists.
        getActivity().registerReceiver(updateCardBase, cardBaseChanged);
        IntentFilter businessCardEditStatusChanged = new IntentFilter(BUSINESS_CARD_EDIT_STATUS_CHANGED);
        getActivity().registerReceiver(isEditBusinessCard, businessCardEditStatusChanged);

        getVCardBase();
        setTitle("名片");
        scrollView.smoothScrollTo(0, 0);
        businessEditAccountIndrotuce.setEnabled(false);
        // The adapter's constructor calls getCommentList, so this line also starts the comment
        // request, alongside the card-base request started above.
        commentAdapter = new BusinessCommentAdapter();
        mBusinesCardPopupwindow = new BusinesCardPopupwindow(getActivity());
        businessCommentList.setAdapter(commentAdapter);

        setPopupwindowItemClick();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
        getActivity().unregisterReceiver(updateCardBase);
        getActivity().unregisterReceiver(isEditBusinessCard);
        } catch (Exception e) {

        }
    }

    /**
     * The response is handled in onTaskFinished, which stores the card and calls setupView.
     */
    void getVCardBase() {
        getVCardBaseReq = getTask("GetVCardBase", this);
        getVCardBaseReq.start();
        showProgressDialog();
    }

    void setCardBackground() {
        setCardBackgroundReq = getTask("SetCardBackground", this);
        // Sends the Base64 string that onActivityResult produced from the cropped image.
        setCardBackgroundReq.getTaskArgs().put("BackgroundImg", backgroundPhotoStr);
        setCardBackgroundReq.start();
        showProgressDialog();
    }

    void getCommentList() {
        getCommentReq = getTask("GetComment", this);
        getCommentReq.getTaskArgs().put("CommentType", 2);
        getCommentReq.start();
        showProgressDialog();
    }

    /**
     * The confirm handler in getView sets commentObj before calling this. onTaskFinished removes
     * that same object once the server confirms the delete.
     */
    void deleteComment(DSObject comment) {
        deleteCommentReq = getTask("DeleteComment", this);
        deleteCommentReq.getTaskArgs().put("CommentID", comment.getString("CommentID"));
        deleteCommentReq.start();
        showProgressDialog();
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(false);
        // The "more" menu is added only after the user has an edited card. The isEditBusinessCard
        // receiver calls invalidateActionBar so the bar is rebuilt once that preference changes.
        if (PreferencesUtils.getBoolean(getActivity(), "isEditBusiness")) {
            actionBar.addIconAction(R.drawable.business_more_img, "more", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBusinesCardPopupwindow.showPopupWindow(getActivity().findViewById(android.R.id.tabhost));
                }
            });
        }
    }

    void setPopupwindowItemClick() {
        mBusinesCardPopupwindow.setOnChooseItemClick(new BusinesCardPopupwindow.OnChooseItemClick() {
            @Override
            public void choseItemClick(String title) {
                // The first share goes through a guide screen started for request code 10.
                // onActivityResult then opens the share screen only if that guide returns
                // RESULT_OK.
                if (title.equals("share")) {
                    String fristUseShare = PreferencesUtils.getString(getActivity(), "firstUseShare");
                    if (fristUseShare == null) {
                        startActivityForResult("caifu://fristuseshareguide", 10);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://customshare"));
                        Bundle bundle = new Bundle();
                        // The card page URL ends with the current user's UserID, so the shared
                        // link points at this user's card.
                        bundle.putString("url", "http://cards.example:8000/display/NameCard.aspx" + "?" + "UserID" + "=" + accountService().userProfile().getString("UserID"));
                        bundle.putString("tag", "isBusiness");
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                    }
                } else if (title.equals("edit")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://editbusinesscard"));
                    // The editor is opened with isGuide false. The guide button in onClick opens
                    // the same screen with isGuide true.
                    intent.putExtra("isGuide", false);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.business_card_fragment, container, false);
    }


    @Override
    public void setupView() {
        // Without the "isEditBusiness" preference, only the guide layout is shown and the card
        // views are left untouched.
        if (!PreferencesUtils.getBoolean(getActivity(), "isEditBusiness")) {
            guideView.setVisibility(View.VISIBLE);
        } else {
            guideView.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            DSObject object = businessCardBaseService().businessCardBaseDetail();
            String org = object.getString("Org");
            imageLoader.displayImage(object.getString("BackgroundImg"), background, backgroundDisplayOptions);
            imageLoader.displayImage(object.getString("UserPhoto"), businessHeaderIcon, displayOptions);
            businessAccountName.setText(object.getString("Name"));
            // With an empty Org, the position line keeps whatever text it already had rather than
            // showing a dangling separator.
            if (!TextUtils.isEmpty(org)) {
                businessCompanyPosition.setText(object.getString("Title") + " | " + org);
            }
            businessLikeNumber.setText(object.getString("Like") + "人喜欢");
            businessEditAccountIndrotuce.setText(object.getString("Introduction"));
            String certNO = object.getString("CertNO");
            // The shared divider line is shown when either certificate row is shown. Neither
            // branch hides it again.
            if (!TextUtils.isEmpty(certNO)) {
                certificateFPA.setVisibility(View.VISIBLE);
                certificateLine.setVisibility(View.VISIBLE);
                certificateFPA.setTitle(object.getString("CertType") + "认证");
                certificateFPA.setCount(certNO);
            }
            if (object.getBoolean("HasConfirm")) {
                certificateBen.setVisibility(View.VISIBLE);
                certificateLine.setVisibility(View.VISIBLE);
                certificateBen.setCount(object.getString("InnerNO"));
            }

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onTaskFinished(SHTask resp) {
        if (resp == setCardBackgroundReq) {
            dismissProgressDialog();
            // Both this branch and the card-base fetch expect the server to return the full card,
            // which replaces the cached detail before the screen is redrawn.
            DSObject object = DSObjectFactory.create("BusinessCardBase", resp.getResult());
            businessCardBaseService().setBusinessCardBaseDetail(object);
            setupView();

        } else if (resp == getCommentReq) {
            dismissProgressDialog();
            DSObject dsObject = DSObjectFactory.create("GetCommentList", resp.getResult());
            DSObject[] dsObjects = dsObject.getArray("Content", "CommentListItem");
            // The count comes from this response alone, while append adds to whatever the list
            // already holds. For example, 3 returned items give the text "3" followed by the
            // suffix.
            businessCommentNumber.setText(dsObjects.length + "条评价");
            commentAdapter.append(dsObjects);
            ListHeightUtil.updateHeight(businessCommentList);
        } else if (resp == getVCardBaseReq) {
            dismissProgressDialog();
            DSObject object = DSObjectFactory.create("BusinessCardBase", resp.getResult());
            businessCardBaseService().setBusinessCardBaseDetail(object);
            setupView();
        } else if (resp == deleteCommentReq) {
            dismissProgressDialog();
            // Uses the object that the confirm click stored in commentObj. The count is then
            // recomputed from what the adapter still holds.
            commentAdapter.remove(commentObj);
            ListHeightUtil.updateHeight(businessCommentList);
            businessCommentNumber.setText(commentAdapter.dsList.size()+"条评价");
        }
    }

    @Override
    public void onTaskFailed(SHTask resp) {
        // One handler covers every request. It closes the progress dialog and shows a single
        // network-error alert, whichever request failed.
        dismissProgressDialog();
        new SweetAlertDialog(getActivity(), 3)
                .setTitleText("网络异常!")
                .setConfirmText("确定")
                .setConfirmClickListener(null)
                .show();
    }

    /**
     * The annotation binds both view ids to this method. The guide button opens the card editor in
     * guide mode.
     */
    @OnClick({R.id.business_background_img, R.id.button})
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.business_background_img) {
            setBackground();
        } else if (v.getId() == R.id.button) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://editbusinesscard"));
            intent.putExtra("isGuide", true);
            startActivity(intent);
        }
    }

    void setBackground() {
        String[] items = new String[2];
        items[0] = "手机拍照";
        items[1] = "手机相册";

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this.getActivity(), android.R.layout.select_dialog_item, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setTitle("更换背景");
        // Index 0 opens the camera with request code 1, and index 1 opens the gallery with request
        // code 2.
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    openCameraImage();
                } else if (which == 1) {
                    openLocalImage();
                }
            }

        });
        builder.show();
    }

    public void openCameraImage() {
        imageUriFromCamera = DSPickImageUtils.createImagePathUri(getActivity());
        DSPickImageUtils.openCameraImage(this, imageUriFromCamera, 1);
    }

    public void openLocalImage() {
        DSPickImageUtils.openLocalImage(this, 2);
    }

    String backgroundPhotoStr;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // back from the first-use share guide
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://customshare"));
            Bundle bundle = new Bundle();
            bundle.putString("url", "http://cards.example:8000/display/NameCard.aspx" + "?" + "UserID" + "=" + accountService().userProfile().getString("UserID"));
            bundle.putString("tag", "isBusiness");
            intent.putExtra("bundle", bundle);
            startActivity(intent);

            return;
        }
        showProgressDialog();
        try {
            String path = null;
            // A camera Uri left in the field takes precedence. Otherwise the picked image's Uri
            // comes from the result Intent. If neither is present, the path stays null and the
            // method returns early.
            if (imageUriFromCamera != null) {
                path = DSPickImageUtils.Uri2FilePath(getActivity(), imageUriFromCamera);
            } else if (data != null && data.getData() != null) {
                path = DSPickImageUtils.Uri2FilePath(getActivity(), data.getData());
            }
            if (TextUtils.isEmpty(path)) {
                DSLog.d("image pick path is empty");
                return;
            }

            DSPickImageUtils.ImageSize imageSize = DSPickImageUtils.getBitmapSizeByPath(path);
            if (imageSize.width <= 0 || imageSize.height <= 0) {
                DSLog.d("image picked size is zero");
                return;
            }

            // These values feed resize as its width and height limits, and the same values are
            // copied into the crop options below.
            float min = 640f;
            float max = 360f;
            DSPickImageUtils.ImageSize targetSize = DSPickImageUtils.resize(imageSize, min, max, min, max);
            // calculateInSampleSize compares the original size with the target size, so the bitmap
            // is decoded already scaled down rather than at full size.
            Bitmap bitmap = DSPickImageUtils.getBitmapByImagePath(path, DSPickImageUtils.calculateInSampleSize(imageSize, targetSize));
            if (bitmap == null) {
                return;
            }

            DSPickImageUtils.CropImageOptions config = new DSPickImageUtils.CropImageOptions();
            config.imagePath = path;
            config.bitmap = bitmap;
            config.maxWidth = min;
            config.maxHeight = max;
            config.minWidth = min;
            // Marks the image as scaled only when resize changed its dimensions.
            config.needToSave = !targetSize.equals(imageSize);
            config.needToCalcBase64 = true;
            // needToCalcBase64 makes the crop also return a Base64 string, which is kept for the
            // upload started by setCardBackground.
            DSPickImageUtils.CropImageOut result = DSPickImageUtils.cropThumbnail(getActivity(), config);
            backgroundPhotoStr = result.base64;
            background.setImageBitmap(result.bitmap);
            setCardBackground();
        } catch (Exception e) {
            DSLog.e(e.getLocalizedMessage());
        } finally {
            // Cleared on every exit path, including early returns and exceptions, so a stale
            // camera Uri cannot be reused by the next result.
            imageUriFromCamera = null;
            dismissProgressDialog();
        }
    }


    /**
     * Fields are filled by InjectUtils.inject in getView. The holder is kept as the row view's tag
     * so recycled rows skip a second lookup.
     */
    public static class BusinessCommentHolder {
        @InjectView(R.id.business_comment_item_header_icon)
        CircleImageView headIcon;
        @InjectView(R.id.business_comment_item_account_name)
        TextView accountName;
        @InjectView(R.id.business_comment_item_time)
        TextView commentTime;
        @InjectView(R.id.business_comment_item_comment_info)
        TextView commentInfo;
        @InjectView(R.id.business_comment_item_appraise_rb)
        Score commentRB;
        @InjectView(R.id.business_comment_item_delete)
        ImageView deleteComment;
    }

    /**
     * Holds the comment whose delete is in progress, between the confirm click and the
     * DeleteComment response.
     */
    DSObject commentObj;

    public class BusinessCommentAdapter extends BaseAdapter {

        /**
         * Raw list of DSObject comments. Items are cast on read, and the count text reads its size
         * after a delete.
         */
        ArrayList dsList = new ArrayList();

        public BusinessCommentAdapter() {
            loadData();
        }

        public void append(DSObject[] dsList) {
            for (int i = 0; i < dsList.length; i++) {
                this.dsList.add(dsList[i]);
            }
            notifyDataSetChanged();
        }

        public void remove(DSObject dsObj) {
            dsList.remove(dsObj);
            notifyDataSetChanged();
        }


        private void loadData() {
            getCommentList();
        }

        @Override
        public int getCount() {
            return dsList.size();
        }

        @Override
        public Object getItem(int position) {
            return dsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            BusinessCommentHolder holder = null;
            if (convertView == null) {
                holder = new BusinessCommentHolder();
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.business_comment_list_item, parent, false);
                convertView.setTag(holder);
                InjectUtils.inject(holder, convertView);
            } else {
                holder = (BusinessCommentHolder) convertView.getTag();
            }

            // The listener is set again on every bind because a recycled row may now stand for a
            // different position. The item is read from the list only when the user confirms the
            // delete.
            holder.deleteComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), 3);
                    dialog
                            .setTitleText("确定删除?")
                            .setCancelText("取消")
                            .setConfirmText("确定")
                            .showCancelButton(false)
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    commentObj = (DSObject) dsList.get(position);
                                    deleteComment(commentObj);
                                    dialog.cancel();
                                }
                            })
                            .show();
                }
            });
            setHolder(holder, (DSObject) dsList.get(position));
            return convertView;
        }

        public void setHolder(BusinessCommentHolder holder, DSObject obj) {
            // The commenter name is always shown as anonymous, whatever the comment data holds.
            holder.accountName.setText("匿名用户");
            imageLoader.displayImage(obj.getString("Photo"), holder.headIcon, displayOptions);
            holder.commentInfo.setText(obj.getString("Content"));
            holder.commentTime.setText(obj.getString("CommentTime"));
            // Rate must be an integer string, otherwise Integer.parseInt throws
            // NumberFormatException while the row is being bound.
            holder.commentRB.setStarNumber(Integer.parseInt(obj.getString("Rate")));
        }

    }

    BroadcastReceiver updateCardBase = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows the profile name at once. The refetch below then calls setupView, which
            // replaces it with the card's Name.
            businessAccountName.setText(accountService().userProfile().getString("CNUserName"));

            getVCardBase();
        }
    };

    BroadcastReceiver isEditBusinessCard = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            invalidateActionBar();
            setupView();
        }
    };

}
