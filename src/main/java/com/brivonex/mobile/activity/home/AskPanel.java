/*
 * Runs the ask-a-question panel on the home screen. The constructor binds the views and may start
 * locating, onViewClick toggles reward, anonymity, sync and location and validates a submission,
 * and onActivityResult and handleMessage take results from the camera, gallery, map search and
 * locator. A question without a photo is sent at once by submitQuestion; with a photo,
 * uploadPhotos first posts three resized copies off the UI thread and then submits with the
 * returned picture id. canSubmit is cleared on each submission and set again by message 57903, and
 * onSubmitResult resets the panel after a successful post.
 */
package com.brivonex.mobile.activity.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Message;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.brivonex.mobile.R;
import com.brivonex.mobile.activity.SystemHomeActivity;
import com.brivonex.mobile.activity.question.QuestionIndexActivity;
import com.brivonex.mobile.activity.wonderful.MapSearchActivity;
import com.brivonex.mobile.app.CacheManager;
import com.brivonex.mobile.image.request.http.HttpRequestConfig;
import com.brivonex.mobile.location.ActionType;
import com.brivonex.mobile.location.RequestFactory;
import com.brivonex.mobile.net.response.ResponseHolder;
import com.brivonex.mobile.net.response.json.ResultMap;
import com.brivonex.mobile.polling.CommonUtils;
import com.brivonex.mobile.polling.FileUploader;
import com.brivonex.mobile.ui.view.ImageUtils;
import com.brivonex.mobile.ui.view.image.ImageLoader;

import java.io.File;
import java.io.InputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class AskPanel
{

    private SystemHomeActivity activity;
    private String address;
    private Button anonymousButton;
    private Button anonymousToggleButton;
    /**
     * The picked or captured image, or null when there is none; a null value makes the submit tap
     * send the question without a picture.
     */
    File photoFile;
    private Button weiboButton;
    TextView sizeText;
    Button cameraButton;
    private String city;
    private EditText contentEdit;
    private ImageView userIcon;
    private boolean anonymous;
    private ImageLoader imageLoader;
    private Button locationButton;
    private TextView addressText;
    private View locationLayout;
    private View locationLoader;
    /**
     * Per-user settings key; a stored true means this user switched location off, and the
     * constructor then skips auto-locating.
     */
    private String locationConfigKey;
    private boolean hasLocation;
    private boolean reward;
    private boolean synced;
    /**
     * Lets handleMessage apply only the first locator result after a reset; later 76546 messages
     * are ignored until resetLocation clears it.
     */
    private boolean locationSet;
    boolean hasPhoto;
    private TextView messageButton;
    /**
     * Blocks repeated submit taps between submitQuestion and the 57903 message.
     */
    boolean canSubmit;
    TextView maskToast;
    /**
     * Read from USER_CONFIG_ISGUIDE_QUESTION and passed on plus one when the new question opens.
     */
    private int questionNumber;
    private TextView locationText;
    private View stepLayout0;
    private View stepLayout1;
    private View stepLayout2;
    private View stepLayout3;
    private TextWatcher contentWatcher;

    /**
     * Scales the bitmap to the ask_camera drawable's intrinsic width and height, rounds its
     * corners with radius 8 and uses it as the camera button's background, which also switches
     * later camera taps to the second choice dialog.
     */
    private void setPhotoPreview(Bitmap bitmap)
    {
        Drawable drawable = activity.getResources().getDrawable(R.drawable.ask_camera);
        int i = drawable.getIntrinsicHeight();
        Bitmap bitmap1 = ImageUtils.toRoundedCorners(ImageUtils.scaleToFit(bitmap, drawable.getIntrinsicWidth(), i), 8F);
        BitmapDrawable bitmapdrawable = new BitmapDrawable(activity.getResources(), bitmap1);
        cameraButton.setBackgroundDrawable(bitmapdrawable);
        hasPhoto = true;
    }

    /**
     * Builds the ACTION_SUBMITQ request from the panel's current toggles and sends it through the
     * activity; picId is empty when there is no photo.
     */
    private void submitQuestion(String picId)
    {
        canSubmit = false;
        String content = contentEdit.getText().toString();
        // QQ sync needs a QQ account with synced on, and Sina sync needs a Sina account with
        // synced on, so with synced off both targets go as empty strings.
        boolean syncQq = CacheManager.getUserInfo().isQq() && synced;
        boolean syncSina = false;
        if (CacheManager.getUserInfo().isSina())
        {
            boolean syncOn = synced;
            syncSina = false;
            if (syncOn)
                syncSina = true;
        }
        boolean withReward = reward;
        boolean anon = anonymous;
        String questionCity = city;
        String questionAddress = address;
        HttpRequestConfig httprequestconfig = RequestFactory.createActionRequest(ActionType.ACTION_SUBMITQ);
        int rewardAmount;
        String anonValue;
        String qqTarget;
        String sinaTarget;
        // A reward is a flat 20, the same amount onSubmitResult later subtracts from the user's
        // property value.
        if (withReward)
            rewardAmount = 20;
        else
            rewardAmount = 0;
        httprequestconfig.addParam("reward", Integer.valueOf(rewardAmount));
        if (anon)
            anonValue = "Y";
        else
            anonValue = "N";
        httprequestconfig.addParam("anon", anonValue);
        if (syncSina)
            sinaTarget = "SINA";
        else
            sinaTarget = "";
        httprequestconfig.addParam("synSina", sinaTarget);
        if (syncQq)
            qqTarget = "QQ";
        else
            qqTarget = "";
        httprequestconfig.addParam("synQQ", qqTarget);
        httprequestconfig.addParam("source", "A");
        httprequestconfig.addParam("bestTo", "0");
        httprequestconfig.addParam("mainContent", content);
        httprequestconfig.addParam("extend", "");
        httprequestconfig.addParam("city", questionCity);
        httprequestconfig.addParam("location", questionAddress);
        httprequestconfig.addParam("wish", "");
        httprequestconfig.addParam("wishId", "");
        httprequestconfig.addParam("picId", picId);
        activity.sendRequest(httprequestconfig);
    }

    /**
     * Binds the panel to the home activity's views. Sync starts on, and every other toggle starts
     * off.
     */
    public AskPanel(Context context, View view)
    {
        hasLocation = false;
        hasPhoto = false;
        anonymous = false;
        reward = false;
        synced = true;
        locationSet = false;
        canSubmit = true;
        questionNumber = 0;
        contentWatcher = new CountTextWatcher(this);
        activity = (SystemHomeActivity)context;
        imageLoader = new ImageLoader();
        userIcon = (ImageView)view.findViewById(R.id.ask_user_icon);
        contentEdit = (EditText)view.findViewById(R.id.ask_content);
        contentEdit.addTextChangedListener(contentWatcher);
        sizeText = (TextView)view.findViewById(R.id.ask_size_text);
        maskToast = (TextView)view.findViewById(R.id.ask_mask_toast);
        anonymousButton = (Button)view.findViewById(R.id.ask_niming);
        weiboButton = (Button)view.findViewById(R.id.ask_syna_weibo);
        locationButton = (Button)view.findViewById(R.id.ask_location);
        cameraButton = (Button)view.findViewById(R.id.ask_camera);
        anonymousToggleButton = (Button)view.findViewById(R.id.ask_niming);
        TextView textview = (TextView)view.findViewById(R.id.aks_top_banner);
        // rotate through the banner images on each creation
        int storedIndex = CacheManager.getUserInfo().getInt("USER_CONFIG_ASKINDEX");
        List arraylist = new ArrayList();
        arraylist.add(Integer.valueOf(R.drawable.ask_banner2));
        arraylist.add(Integer.valueOf(R.drawable.ask_banner3));
        arraylist.add(Integer.valueOf(R.drawable.ask_banner4));
        int bannerIndex;
        // The stored value is the next index to show. A stored 2 shows ask_banner4 and saves 3; on
        // the next creation 3 is over 2, so it wraps to 0 and saves 1.
        if (storedIndex > 2)
            bannerIndex = 0;
        else
            bannerIndex = storedIndex;
        textview.setBackgroundResource(((Integer)arraylist.get(bannerIndex)).intValue());
        CacheManager.getUserInfo().put("USER_CONFIG_ASKINDEX", Integer.valueOf(bannerIndex + 1));
        CacheManager.saveUserInfo();
        locationText = (TextView)view.findViewById(R.id.ask_location_text);
        addressText = (TextView)view.findViewById(R.id.ask_location_address_text);
        locationLayout = view.findViewById(R.id.ask_location_layout);
        locationLoader = view.findViewById(R.id.ask_location_map_loader);
        messageButton = (TextView)view.findViewById(R.id.ask_btn_message);
        stepLayout0 = view.findViewById(R.id.ask_layout_0);
        stepLayout1 = view.findViewById(R.id.ask_layout_1);
        stepLayout2 = view.findViewById(R.id.ask_layout_2);
        stepLayout3 = view.findViewById(R.id.ask_layout_3);
        // QQ users get the QQ icon, otherwise Sina users get the Sina icon. Since synced is true
        // here, the selected variant is always chosen.
        if (CacheManager.getUserInfo().isQq())
        {
            Button syncButton = weiboButton;
            int qqIcon;
            if (!synced)
                qqIcon = R.drawable.ask_qq;
            else
                qqIcon = R.drawable.ask_qq_s;
            syncButton.setBackgroundResource(qqIcon);
        } else
        if (CacheManager.getUserInfo().isSina())
        {
            Button syncButton = weiboButton;
            int sinaIcon;
            if (!synced)
                sinaIcon = R.drawable.ask_sina;
            else
                sinaIcon = R.drawable.ask_sina_s;
            syncButton.setBackgroundResource(sinaIcon);
        }
        locationConfigKey = (new StringBuilder()).append("USER_CONFIG_LOCATION").append(CacheManager.getUserInfo().getUserId()).toString();
        ImageUtils.loadAvatar(userIcon, CacheManager.getUserInfo().getString("photoPicURL"));
        locationSet = false;
        boolean locationOff = CacheManager.getUserInfo().getBoolean(locationConfigKey);
        questionNumber = CacheManager.getUserInfo().getInt("USER_CONFIG_ISGUIDE_QUESTION");
        // Auto-locating runs unless this user switched location off with the location button.
        if (!locationOff)
            activity.retryLocateCity();
    }

    /**
     * 15878 offers the first list of choices, used while there is no photo; 15888 offers the
     * second list once a photo exists. Any other id returns null.
     */
    public final Dialog createDialog(int id)
    {
        Object obj = null;
        switch (id)
        {
        default:
            break;

        case 15878: 
            obj = (new android.app.AlertDialog.Builder(activity)).setTitle(R.string.lable_ask_choose_pic).setItems(R.array.ask_choose_items, new AskDialogClickListener(this)).create();
            break;

        case 15888: 
            obj = (new android.app.AlertDialog.Builder(activity)).setTitle(R.string.lable_ask_choose_pic).setItems(R.array.ask_choose_items_2, new AskCameraDialogClickListener(this)).create();
            break;
        }
        return ((Dialog) (obj));
    }

    /**
     * The camera reply comes back under 25879 with a bitmap in the "data" extra.
     */
    public final void startCamera()
    {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        activity.startActivityForResult(intent, 25879);
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // 25878 is the gallery pick. A content URI is resolved by reading
        // column 1 of the first row as a file path. Any failure is printed and leaves the earlier
        // photo state.
        if (requestCode == 25878 && resultCode == Activity.RESULT_OK)
        {
            try
            {
                Uri uri = intent.getData();
                String s = uri.getScheme();
                File file;
                // With any scheme other than file or content, file stays null. The preview still
                // shows, but photoFile becomes null, so the question is later sent without a
                // picture.
                if (s.equalsIgnoreCase("file"))
                    file = new File(uri.getPath());
                else
                if (s.equalsIgnoreCase("content"))
                {
                    Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
                    cursor.moveToFirst();
                    file = new File(cursor.getString(1));
                    cursor.close();
                } else
                {
                    file = null;
                }
                // The preview is decoded from the URI stream, independent of the path resolved
                // above.
                InputStream inputstream = activity.getContentResolver().openInputStream(uri);
                Bitmap bitmap = BitmapFactory.decodeStream(inputstream);
                inputstream.close();
                setPhotoPreview(bitmap);
                // photoFile is set only after the preview succeeds, so a failure keeps the
                // previous file.
                photoFile = file;
            }
            catch (Exception exception1)
            {
                exception1.printStackTrace();
            }
        } else
        if (requestCode == 25879)
        {
            // A camera reply without an intent changes nothing.
            if (intent != null)
            {
                try
                {
                    Bitmap bitmap1 = (Bitmap)intent.getExtras().get("data");
                    String s2 = CacheManager.getImageDir();
                    // The bitmap is saved as the image directory string followed directly by ASK_,
                    // a yyyyMMdd_HHmmss timestamp and .jpg. clearTempFile deletes only files under
                    // that directory.
                    Date date = new Date(System.currentTimeMillis());
                    String s3 = (new SimpleDateFormat("'ASK'_yyyyMMdd_HHmmss")).format(date);
                    StringBuilder stringbuilder = (new StringBuilder()).append(s2).append(s3);
                    File file1 = new File((new StringBuilder()).append(stringbuilder.append(".jpg").toString()).toString());
                    photoFile = file1;
                    ImageUtils.saveBitmap(photoFile.getAbsolutePath(), bitmap1);
                    setPhotoPreview(bitmap1);
                }
                catch (Exception exception)
                {
                    exception.printStackTrace();
                }
            }
        } else
        if (requestCode == 25890 && intent != null)
        {
            // A map search result supplies the city and address sent with the next submission. The
            // labels show the address and addressLocation.
            ResultMap resultmap = (ResultMap)intent.getSerializableExtra("INTENT_CHOOSE_HERE");
            if (resultmap != null)
            {
                city = resultmap.getString("city");
                address = resultmap.getString("address");
                String s1 = resultmap.getString("addressLocation");
                locationText.setText(address);
                addressText.setText(s1);
                return;
            }
        }
    }

    /**
     * 76546 carries a locator result in obj, and a null obj means locating failed; either way
     * locationSet stays true until resetLocation. 57903 re-enables submission.
     */
    public final void handleMessage(Message message)
    {
        int what = message.what;
        if (what == 76546)
        {
            if (!locationSet)
            {
                locationLayout.setVisibility(View.VISIBLE);
                locationLoader.setVisibility(View.GONE);
                messageButton.setVisibility(View.GONE);
                locationSet = true;
                ResultMap resultmap = (ResultMap)message.obj;
                locationLayout.setVisibility(View.VISIBLE);
                if (resultmap != null)
                {
                    String business = resultmap.getString("business");
                    String placeAddress = resultmap.getString("address");
                    // With hasLocation on, the location button shows its selected icon, and the
                    // next tap on it clears the location instead of locating.
                    hasLocation = true;
                    locationButton.setBackgroundResource(R.drawable.ask_location_s);
                    locationText.setText(business);
                    addressText.setText(placeAddress);
                    city = resultmap.getString("city");
                    address = placeAddress;
                    return;
                }
                Toast.makeText(activity, R.string.lable_ask_location_fail, Toast.LENGTH_SHORT).show();
                return;
            }
        } else
        if (what == 57903)
        {
            canSubmit = true;
            return;
        }
    }

    public final void onViewClick(View view)
    {
        int id = view.getId();
        if (id == R.id.ask_location)
        {
            // When location is off, a tap starts a new lookup. When it is on, the tap clears city
            // and address, which then go as empty strings in the next request, and stores true
            // under locationConfigKey.
            if (!hasLocation)
            {
                resetLocation();
            } else
            {
                hasLocation = false;
                locationButton.setBackgroundResource(R.drawable.ask_location);
                locationLoader.setVisibility(View.GONE);
                locationLayout.setVisibility(View.INVISIBLE);
                messageButton.setVisibility(View.VISIBLE);
                city = "";
                address = "";
                CacheManager.getUserInfo().put(locationConfigKey, Boolean.valueOf(true));
                CacheManager.saveUserInfo();
            }
        } else
        if (id == R.id.ask_camera)
        {
            int dialogId;
            if (!hasPhoto)
                dialogId = 15878;
            else
                dialogId = 15888;
            activity.showDialog(dialogId);
        } else
        if (id == R.id.ask_xuanshang)
        {
            boolean rewardOn = false;
            if (!reward)
                rewardOn = true;
            reward = rewardOn;
            // In this branch reward is already true, so the selected icon is always chosen; if the
            // user lacks enough property, the toggle reverts at once.
            if (reward)
            {
                if (CacheManager.getUserInfo().hasEnoughProperty())
                {
                    int rewardIcon;
                    if (reward)
                        rewardIcon = R.drawable.ask_xuanshang_s;
                    else
                        rewardIcon = R.drawable.ask_xuanshang;
                    view.setBackgroundResource(rewardIcon);
                    showToast(R.string.lable_ask_toast_xuanshang);
                } else
                {
                    reward = false;
                    showToast(R.string.lable_ask_toast_xuanshang_fail);
                }
            } else
            {
                view.setBackgroundResource(R.drawable.ask_xuanshang);
                showToast(R.string.lable_ask_toast_xuanshang_c);
            }
        } else
        if (id == R.id.ask_niming)
        {
            boolean anonymousOn;
            if (!anonymous)
                anonymousOn = true;
            else
                anonymousOn = false;
            anonymous = anonymousOn;
            int anonymousIcon;
            if (!anonymous)
                anonymousIcon = R.drawable.ask_niming;
            else
                anonymousIcon = R.drawable.ask_niming_s;
            view.setBackgroundResource(anonymousIcon);
            if (anonymous)
            {
                // an anonymous question is not synced to the weibo account
                synced = true;
                // Forcing synced to true first makes the weibo toggle below always land on false.
                // That branch clears anonymity only when sync ends up on, so anonymous stays on.
                onViewClick(weiboButton);
                showToast(R.string.lable_ask_toast_niming);
            } else
            {
                showToast(R.string.lable_ask_toast_niming_c);
            }
        } else
        if (id == R.id.ask_syna_weibo)
        {
            boolean syncOn = false;
            if (!synced)
                syncOn = true;
            synced = syncOn;
            if (CacheManager.getUserInfo().isQq())
            {
                if (!synced)
                    view.setBackgroundResource(R.drawable.ask_qq);
                else
                    view.setBackgroundResource(R.drawable.ask_qq_s);
            } else
            if (CacheManager.getUserInfo().isSina())
            {
                if (!synced)
                    view.setBackgroundResource(R.drawable.ask_sina);
                else
                    view.setBackgroundResource(R.drawable.ask_sina_s);
            }
            // Turning sync on cancels anonymity, the reverse of the anonymity rule above.
            if (synced)
            {
                anonymous = false;
                anonymousButton.setBackgroundResource(R.drawable.ask_niming);
            }
        } else
        if (id == R.id.system_btn_ask && canSubmit)
        {
            // Taps are ignored while canSubmit is false. The checks run in order: empty content,
            // then fewer than 5 characters, then the photo decides between a direct submission and
            // an upload on LoadThread.
            String content = contentEdit.getText().toString();
            if (CommonUtils.isEmpty(content))
                activity.showMessageAlert(R.string.lable_ask_must);
            else
            if (content.length() < 5)
                activity.showMessageAlert(R.string.lable_ask_content_length);
            else
            if (photoFile == null)
                submitQuestion("");
            else
                (new LoadThread(this)).start();
        } else
        if (id == R.id.ask_btn_otherinfos)
        {
            // The chosen place comes back under 25890.
            Intent intent = new Intent(activity, MapSearchActivity.class);
            activity.startActivityForResult(intent, 25890);
        } else
        if (id == R.id.ask_btn_message)
        {
            resetLocation();
        }
    }

    /**
     * Shows the text on the mask view, and HideNoticeRunnable is posted to run 1500 ms later.
     */
    private void showToast(int textId)
    {
        maskToast.setText(textId);
        maskToast.setVisibility(View.VISIBLE);
        activity.getHandler().postDelayed(new HideNoticeRunnable(this), 1500L);
    }

    /**
     * Clears the shown place and locationSet so the next 76546 is applied, shows the loader and
     * asks the activity to locate again. Storing false under locationConfigKey turns auto-locating
     * back on for later panels.
     */
    private void resetLocation()
    {
        locationText.setText("");
        addressText.setText("");
        locationSet = false;
        locationLoader.setVisibility(View.VISIBLE);
        locationLayout.setVisibility(View.INVISIBLE);
        messageButton.setVisibility(View.GONE);
        activity.retryLocateCity();
        messageButton.setVisibility(View.GONE);
        CacheManager.getUserInfo().put(locationConfigKey, Boolean.valueOf(false));
        CacheManager.saveUserInfo();
    }

    /**
     * Acts only on a reply whose ret is "ok", and a non-empty errorMessage in it is shown instead
     * of treating it as success. On success a reward deducts 20 locally, the text and photo are
     * cleared, and the new question opens with its qid, userId and questionNumber plus one.
     * canSubmit is not touched here.
     */
    public final void onSubmitResult(ResponseHolder responseholder)
    {
        ResultMap resultmap = responseholder.getData();
        boolean ok = resultmap.equalsString("ret", "ok");
        String errorMessage = resultmap.getString("errorMessage");
        if (ok)
            if (!CommonUtils.isEmpty(errorMessage))
            {
                activity.showMessageAlert(errorMessage);
            } else
            {
                if (reward)
                {
                    CacheManager.getUserInfo().setPropertyValue(CacheManager.getUserInfo().getPropertyValue() - 20);
                    CacheManager.saveUserInfo();
                }
                MobclickAgent.onEvent(activity, "ask_submit");
                contentEdit.setText("");
                photoFile = null;
                hasPhoto = false;
                cameraButton.setBackgroundResource(R.drawable.ask_camera);
                Intent intent = new Intent(activity, QuestionIndexActivity.class);
                intent.putExtra("questionId", resultmap.getString("qid"));
                intent.putExtra("userId", resultmap.getString("userId"));
                intent.putExtra("number", questionNumber + 1);
                activity.startActivityForResult(intent, 0x1e240);
            }
    }

    /**
     * The gallery reply comes back under 25878.
     */
    public final void pickImage()
    {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, 25878);
    }

    // Runs on LoadThread, so the progress dialog is shown through the handler.
    final void showLoading()
    {
        activity.getHandler().sendEmptyMessage(57902);
    }

    // Forgets the photo; only a camera shot saved under the image directory is the panel's own file to delete.
    final void clearTempFile()
    {
        if (photoFile != null && photoFile.getAbsolutePath().startsWith(new File(CacheManager.getImageDir()).getAbsolutePath()))
            CommonUtils.deleteFile(photoFile.getAbsolutePath());
        photoFile = null;
        hasPhoto = false;
    }

    /**
     * Deletes the three resized copies that uploadPhotos writes.
     */
    final void clearUploadedImages()
    {
        String s = CacheManager.getImageDir();
        CommonUtils.deleteFile(s + File.separator + "120.jpg");
        CommonUtils.deleteFile(s + File.separator + "240.jpg");
        CommonUtils.deleteFile(s + File.separator + "516.jpg");
    }

    // uploads three resized copies of the photo, then submits the question with the returned picture id
    protected final void uploadPhotos()
    {
        // 57902 is the same message showLoading sends.
        activity.getHandler().sendEmptyMessage(57902);
        String picId = "";
        try
        {
            String imageDir = CacheManager.getImageDir();
            CommonUtils.deleteFile(imageDir + File.separator + "120.jpg");
            CommonUtils.deleteFile(imageDir + File.separator + "240.jpg");
            CommonUtils.deleteFile(imageDir + File.separator + "516.jpg");
            // Each copy is made with both size arguments set to 120, 240 or 516, and is written to
            // a fixed name in the image directory, replacing the files deleted just above.
            File file120 = ImageUtils.compressImageFile(photoFile, 120, 120, imageDir + File.separator + "120.jpg");
            File file240 = ImageUtils.compressImageFile(photoFile, 240, 240, imageDir + File.separator + "240.jpg");
            File file516 = ImageUtils.compressImageFile(photoFile, 516, 516, imageDir + File.separator + "516.jpg");
            // The query carries sid, clientType=mobile and picType=jpg, then each copy's byte
            // length; for example, a 516 copy of 40000 bytes adds &pic_516=40000.
            String sessionUrl = CacheManager.getUserInfo().getUploadImageUrl() + "?sid=" + CacheManager.getUserInfo().getSessionId();
            String clientUrl = sessionUrl + "&clientType=mobile";
            String typeUrl = clientUrl + "&picType=jpg";
            String size516Url = typeUrl + "&pic_516=" + file516.length();
            String size240Url = size516Url + "&pic_240=" + file240.length();
            String response = FileUploader.upload(file516, file240, file120, size240Url + "&pic_120=" + file120.length());
            // The upload reply is parsed as JSON, and its "id" becomes picId; only a non-empty id
            // leads to a submission.
            picId = CommonUtils.toResultMap(new JSONObject(response)).getString("id");
            if (!CommonUtils.isEmpty(picId))
                submitQuestion(picId);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        // A failure at any step, including an exception before the id is read, leaves picId empty
        // and sends 57900 to the activity.
        if (CommonUtils.isEmpty(picId))
            activity.getHandler().sendEmptyMessage(57900);
    }

}
