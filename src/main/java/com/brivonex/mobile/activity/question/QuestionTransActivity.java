/*
 * Lets the user forward a question. The text is prefilled from the "content" extra, and
 * TransLengthWatcher keeps a counter of the characters that remain. The commit button wraps the
 * text in a fixed invitation sentence asking others to answer and dispatches a forward request
 * through helper with callback. confirm closes the screen with RESULT_OK.
 */
package com.brivonex.mobile.activity.question;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivonex.mobile.R;
import com.brivonex.mobile.location.ActionType;
import com.brivonex.mobile.location.RequestFactory;
import com.brivonex.mobile.base.activity.BaseActivity;
import com.brivonex.mobile.base.controller.TaskController;
import com.brivonex.mobile.image.request.RequestParams;
import com.brivonex.mobile.ui.view.ImageUtils;
import com.brivonex.mobile.polling.CommonUtils;

public class QuestionTransActivity extends BaseActivity {


    private String questionId;
    private EditText contentEdit;
    private String initialContent;
    TextView sizeHint;
    /**
     * Field initializers run before onCreate, so the callback exists when its dialog is
     * registered.
     */
    private TaskController callback = new TransSubmitCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_transf);
        initialContent = getIntent().getStringExtra("content");
        questionId = getIntent().getStringExtra("questionId");
        contentEdit = (EditText) findViewById(R.id.question_tranf_edit);
        sizeHint = (TextView) findViewById(R.id.question_tranf_size);
        // With no initial text the counter keeps whatever the layout shows.
        if (!CommonUtils.isEmpty(initialContent)) {
            contentEdit.setText(initialContent);
            contentEdit.setSelection(initialContent.length());
            // Shows what remains of 140: a 20-character initial text shows 120.
            // TransLengthWatcher updates it from here on.
            sizeHint.setText(String.valueOf(140 - initialContent.length()));

        }
        contentEdit.addTextChangedListener(new TransLengthWatcher(this));

        // Registered under key 0, the key used for a dispatch without a request code.
        callback.putDialog(0, ImageUtils.createProgressDialog(this));
    }

    @Override
    protected void confirm() {
        // Returns RESULT_OK to the caller with no data and closes the screen.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.system_btn_commit) {
            String contentInput = contentEdit.getText().toString();
            if (CommonUtils.isEmpty(contentInput)) {
                // An empty input only shows the field's hint as a toast; nothing is sent.
                Toast.makeText(this, contentEdit.getHint().toString(), Toast.LENGTH_SHORT).show();
            } else {
                RequestParams request = RequestFactory.createActionRequest(ActionType.ACTION_FORWARD_QUESTION);
                request.addParam("questionId", questionId);
                // The user's text becomes the %s of the template; the question id travels as a
                // separate parameter.
                request.addParam("content",
                        String.format("大家能回答一下这个问题吗：“%s”--知道答案的朋友们，都来回答一下吧！", contentInput));
                helper.dispatch(request, callback);
            }
        }
    }

}
