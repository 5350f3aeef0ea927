/*
 * Shows a question with one of its answers and the follow-up thread, and lets the question's or
 * the answer's owner post a follow-up. onCreate reads the ids from the Intent, registers the
 * loader dialogs and calls loadData, which dispatches a retrieve request through helper with
 * loaderCallback. bindQuestion fills the question header and the answers list from a response
 * holder. It also sets lastAnswerIndex and may set submitCount. submitAnswer dispatches a submit
 * request under the SUBMIT code. finishWithResult hands lastAnswerIndex back to the caller as
 * "number" when submitCount is positive.
 */
package com.brivonex.mobile.activity.question;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivonex.mobile.R;
import com.brivonex.mobile.location.ActionType;
import com.brivonex.mobile.location.RequestFactory;
import com.brivonex.mobile.base.activity.BaseActivity;
import com.brivonex.mobile.base.controller.TaskController;
import com.brivonex.mobile.app.CacheManager;
import com.brivonex.mobile.image.request.RequestParams;
import com.brivonex.mobile.net.response.ResponseHolder;
import com.brivonex.mobile.net.response.json.ResultMap;
import com.brivonex.mobile.ui.view.ImageUtils;
import com.brivonex.mobile.ui.view.ListLinearLayout;
import com.brivonex.mobile.ui.view.adapter.SectionListAdapter;
import com.brivonex.mobile.ui.view.image.ImageLoader;
import com.brivonex.mobile.polling.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 再次追问页面
 */
@SuppressWarnings("unchecked")
public class QuestionApendAskActivity extends BaseActivity {
    /**
     * Request code for submit dispatches, and the key of their progress dialog in onCreate.
     */
    static final int SUBMIT = 12345;

    /**
     * Sent only with the retrieve request; answerId goes with both the retrieve and the submit
     * requests.
     */
    private String questionId;
    private String answerId;

    private ImageView userIcon;
    private ImageView userLevelIcon;
    private ImageView questionImage;
    private TextView nickNameView;
    private TextView timeView;
    private ImageView statusIcon;
    private TextView contentView;
    private ImageLoader imageLoader;
    /**
     * Starts as the "qimage" extra; bindQuestion replaces it with the big image URL, or with an
     * empty string when the question is closed.
     */
    String imageUrl;


    EditText answerEdit;
    private ListLinearLayout answerListView;

    /**
     * Raw list of ResultMap rows: the parent answer first, then every follow-up in group order.
     * bindQuestion clears and rebuilds it on each bind.
     */
    List answers = new ArrayList();
    View containerView;

    /**
     * Once a submit has been dispatched, later binds scroll the thread to its bottom.
     */
    private boolean submitting = false;
    /**
     * Index of the last entry in answers after a bind, returned to the caller as "number".
     */
    private int lastAnswerIndex = 0;
    /**
     * bindQuestion sets this to 3 when the last three follow-ups are the current user's, and
     * onClick refuses to submit at 3 or more.
     */
    int submitCount = 0;
    ScrollView scrollView;
    private boolean closed;
    private Button hideImageButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_append_ask);
        questionId = getIntent().getStringExtra("questionId");
        answerId = getIntent().getStringExtra("answerId");
        imageUrl = getIntent().getStringExtra("qimage");

        imageLoader = new ImageLoader();

        answerEdit = (EditText) findViewById(R.id.answer_append_content);
        userIcon = (ImageView) findViewById(R.id.user_icon);
        userLevelIcon = (ImageView) findViewById(R.id.user_user_level_icon);

        nickNameView = (TextView) findViewById(R.id.user_nick_name);
        timeView = (TextView) findViewById(R.id.question_create_time);
        statusIcon = (ImageView) findViewById(R.id.question_status_icon);
        contentView = (TextView) findViewById(R.id.question_content);
        questionImage = (ImageView) findViewById(R.id.question_image);
        answerListView = (ListLinearLayout) findViewById(R.id.answer_append_listview);
        containerView = findViewById(R.id.question_container);
        hideImageButton = (Button) findViewById(R.id.answer_image_hidden_btn);

        scrollView = (ScrollView) findViewById(R.id.quesiton_append_srcoll);
        // The question image starts hidden; bindQuestion loads it, but only the hide/show button
        // makes it visible.
        questionImage.setVisibility(View.GONE);

        answerEdit.setOnEditorActionListener(new AppendAskEditorActionListener(this));


        // loadData dispatches with no request code and uses the key 0 indicator. The SUBMIT key
        // gives submits their own dialog.
        loaderCallback.putDialog(0, findViewById(R.id.question_append_loader));
        loaderCallback.putDialog(SUBMIT, ImageUtils.createProgressDialog(this, getString(R.string.lable_question_append_loader)));
        loadData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Sets the result before the default back handling runs, so the caller receives it.
            finishWithResult();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        // Without a positive submitCount the caller gets RESULT_OK with an Intent carrying no
        // extras.
        if (submitCount > 0) {
            intent.putExtra("number", lastAnswerIndex);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    public final void submitAnswer() {
        String contentString = answerEdit.getText().toString();
        // Empty content only shows a toast; nothing is sent.
        if (CommonUtils.isEmpty(contentString)) {
            Toast.makeText(this, R.string.lable_question_append_must, Toast.LENGTH_SHORT).show();
        } else {
            ImageUtils.hideKeyboard(this, answerEdit);
            submitting = true;
            RequestParams request = RequestFactory.createActionRequest(ActionType.ACTION_SUBMIT_SUBQUESTION);
            request.addParam("answerId", answerId);
            request.addParam("content", contentString);
            // The response comes back through the same loaderCallback as loadData's, under the
            // SUBMIT request code.
            helper.dispatchWithId(request, loaderCallback, SUBMIT);
        }
    }

    /**
     * Field initializers run at construction, before onCreate, so this callback exists when
     * onCreate registers its dialogs.
     */
    TaskController loaderCallback = new AskRequestCallback(this);


    /**
     * Does nothing for a null view. A loaded user icon gets rounded corners of 8; an "ANSWER"
     * image is scaled to fit without cropping inside a square of question_item_pic_height, with
     * 120 as the second argument. A loaded drawable of any other type is not applied, and a null
     * drawable gives the type's placeholder. The drawable is cast to BitmapDrawable.
     */
    static void setImageOrDefault(ImageView imageView, Drawable drawable, String type) {
        if (imageView != null) {
            if (drawable != null) {
                if ("IMAGE_KEY_USERICON".equals(type)) {
                    imageView.setImageBitmap(ImageUtils.toRoundedCorners(((BitmapDrawable) drawable).getBitmap(), 8.0F));
                } else if ("ANSWER".equals(type)) {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    int scaledDimension = ImageUtils.getScaledDimension(R.dimen.question_item_pic_height, 120);
                    imageView.setImageBitmap(ImageUtils.scaleToFitNoCrop(bitmap, scaledDimension, scaledDimension));
                }

            } else {
                if ("IMAGE_KEY_USERICON".equals(type)) {
                    imageView.setImageResource(R.drawable.no_pic_header);
                } else {
                    imageView.setImageResource(R.drawable.no_pic);
                }
            }
        }
    }

    // Finds the image view tagged with url + type inside the question container and sets its image.
    static void setImageByTag(QuestionApendAskActivity activity, Drawable drawable, String url, String type) {
        // The tag is built like the ones bindQuestion sets, so "pic.png" with "ANSWER" finds the
        // view tagged "pic.pngANSWER". If no view has that tag, the null view is passed on and
        // ignored.
        setImageOrDefault((ImageView) activity.containerView.findViewWithTag(url + type), drawable, type);
    }

    protected final void bindQuestion(ResponseHolder holder) {
        ResultMap data = holder.getData();
        ResultMap question = (ResultMap) data.get("subjection|question");

        String userId = question.getString("userId");
        String userIconUrl = question.getString("picUrl");
        imageUrl = question.getString("imgUrl_big");
        closed = ImageUtils.isQuestionClosed(question.getString("dealStatus"));
        // Clearing the URL for a closed question makes the code below hide the image and its
        // button.
        if (closed) {
            imageUrl = "";
        }
        // These tags let setImageByTag find the views when an asynchronous image load finishes.
        userIcon.setTag(userIconUrl + "IMAGE_KEY_USERICON");
        questionImage.setTag(imageUrl + "ANSWER");
        boolean isMine = question.getBoolean("isMine");
        // A question counts as anonymous when flagged "anon" = "Y" or when it has no user id.
        boolean anonymous = question.equalsString("anon", "Y") || CommonUtils.isEmpty(userId);

        Drawable userIconDrawable = null;
        // Other users see the anonymous photo; the owner, or anyone for a named asker, gets the
        // real icon. loadDrawable may return null, and the placeholder then shows until
        // AppendAskerIconLoadCallback runs.
        if (!isMine && anonymous) {
            userIconDrawable = getResources().getDrawable(R.drawable.anon_user_photo);
        } else {
            userIconDrawable = imageLoader.loadDrawable(userIconUrl, "IMAGE_KEY_USERICON", new AppendAskerIconLoadCallback(this));
        }

        // Only the owner of an anonymous question sees the anonymous marker.
        if (anonymous && isMine) {
            findViewById(R.id.question_anonimag).setVisibility(View.VISIBLE);
        }
        userId = question.getString("userId");

        setImageOrDefault(userIcon, userIconDrawable, "IMAGE_KEY_USERICON");
        // Without a user id, the icon opens no user page.
        if (!CommonUtils.isEmpty(userId)) {
            userIcon.setOnClickListener(new OpenUserInfoClickListener(this, userId));
        }
        Drawable imageDrawable = imageLoader.loadDrawable(imageUrl, "ANSWER", new AppendQuestionImageLoadCallback(this));
        // A question without an image loses both the image and its hide/show button.
        if (!CommonUtils.isEmpty(imageUrl)) {
            setImageOrDefault(questionImage, imageDrawable, "ANSWER");
            questionImage.setOnClickListener(new OpenBigImageClickListener(this));
        } else {
            hideImageButton.setVisibility(View.GONE);
            questionImage.setVisibility(View.GONE);
        }


        String level = question.getString("type");
        ImageUtils.setLevelIcon(userLevelIcon, level);
        boolean resolved = question.equalsString("resolved", "Y");

        nickNameView.setText(question.getString("nickName"));
        timeView.setText(question.getString("time"));
        ImageUtils.setAnswerStatus(statusIcon, 0x2, resolved);
        boolean questionMine = question.getBoolean("isMine");
        String content = question.getString("content");
        contentView.setText(content);

        answers.clear();
        ResultMap parent = (ResultMap) data.get("subjection|answer");
        boolean answerMine = false;
        if (parent != null) {
            // Only the parent answer is given type "a" here; follow-ups get no type.
            parent.put("type", "a");
            answerMine = parent.equalsString("userId", CacheManager.getUserInfo().getUserId());
            if (parent.equalsString("anon", "Y") && !answerMine) {
                // For an anonymous answer seen by someone other than its author, picUrl holds an
                // Integer drawable id instead of a URL string, so this column can hold either
                // kind.
                parent.put("picUrl", Integer.valueOf(R.drawable.anon_user_photo));
            }
            answers.add(parent);
        }

        List<ResultMap> groups = (List<ResultMap>) data.get("subjection|groups");
        List<String> userIds = new ArrayList<String>();
        if (!CommonUtils.isEmpty(groups)) {
            for (ResultMap group : groups) {
                List<ResultMap> subQuests = (List<ResultMap>) group.get("subQuests");
                if (!CommonUtils.isEmpty(subQuests)) {
                    for (ResultMap sub : subQuests) {
                        // Copies the nested user fields onto the flat keys that the adapter
                        // columns read.
                        sub.put("nickName", sub.getString("user|nickName"));
                        sub.put("picUrl", sub.getString("user|picUrl"));
                        sub.put("userId", sub.getString("user|userId"));
                        // A follow-up with no user id is shown with the anonymous photo.
                        if (CommonUtils.isEmpty(sub.getString("user|userId"))) {
                            sub.put("picUrl", Integer.valueOf(R.drawable.anon_user_photo));

                        }
                        answers.add(sub);
                        // Empty or null ids are kept in order, so positions match the follow-ups.
                        userIds.add(sub.getString("user|userId"));
                    }
                }
            }
            // Set only when groups is not empty: a parent plus 4 follow-ups gives 5 entries and
            // index 4.
            lastAnswerIndex = answers.size() - 1;
            int size = userIds.size();

            // the last three follow-ups were all written by the current user
            if (size >= 3) {
                String lastUserId = userIds.get(size - 1);
                String secondLastUserId = userIds.get(size - 2);
                String thirdLastUserId = userIds.get(size - 3);
                String myUserId = CacheManager.getUserInfo().getUserId();

                // Example: ids [A, me, me, me] set 3; [me, A, me] leave it unchanged, as does any
                // case where the last id is empty.
                if (!CommonUtils.isEmpty(lastUserId) && lastUserId.equals(myUserId)) {
                    if (lastUserId.equals(secondLastUserId) && lastUserId.equals(thirdLastUserId)) {
                        submitCount = 3;
                    }
                }

            }
        }

        if (!closed) {
            // Columns and view ids pair by position: content fills answer_question, time fills
            // answer_time, nickName fills answer_name and picUrl fills answer_user_icon.
            String[] cols = new String[]{"content", "time", "nickName", "picUrl"};
            int[] resId = new int[]{R.id.answer_question, R.id.answer_time, R.id.answer_name, R.id.answer_user_icon};
            // A closed question gets no adapter, so its thread list is not filled.
            SectionListAdapter adapter = new AnswerListAdapter(this, this, answers, cols, resId);
            adapter.setBinder(new RoundedIconBinder(this));
            adapter.setHostView(answerListView);
            answerListView.setAdapter(adapter);
            if (submitting && !CommonUtils.isEmpty(answers)) {
                // Posted so that the scroll runs after the new rows have been laid out, bringing
                // the just-submitted follow-up into view.
                scrollView.post(new ScrollToBottomRunnable(this));
            }
        }
        // The submit area is shown to the question's owner or the answer's author while the
        // question is open; nothing here hides it again.
        if ((questionMine || answerMine) && (!closed)) {
            findViewById(R.id.question_append_submit_layout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void loadData() {
        RequestParams request = RequestFactory.createActionRequest(ActionType.ACTION_RETRIEVE_SUBQUESTION);
        request.addParam("questionId", questionId);
        request.addParam("answerId", answerId);
        helper.dispatch(request, loaderCallback);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.answer_submit) {
            // After three follow-ups in a row by this user, only an alert is shown.
            if (submitCount >= 3) {
                showMessageAlert(R.string.lable_question_answer_disable);
            } else {
                submitAnswer();
            }
        } else if (view.getId() == R.id.answer_image_hidden_btn) {
            if (questionImage.getVisibility() == View.VISIBLE) {
                hideImageButton.setText(R.string.system_btn_show);
                questionImage.setVisibility(View.GONE);
            } else {
                hideImageButton.setText(R.string.system_btn_hidde);
                questionImage.setVisibility(View.VISIBLE);
            }


        } else if (view.getId() == R.id.system_btn_back) {
            finishWithResult();
        }

    }
}
