/*
 * Edits an answer text and returns it to the caller together with two exclusive options:
 * anonymous, and sync to the user's QQ or Sina account. Every exit goes through finishWithResult,
 * which sends the current text and both flags with a result code naming the exit: submit, back,
 * share or a tap outside. The option buttons update each other's drawables and show a short
 * overlay message, which is hidden again after a delay. onCreate replays one anonymous click to
 * apply the initial state without any message. The passed-in text is only placed once the window
 * first gets focus.
 */
package com.brivonex.mobile.activity.question;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivonex.mobile.R;
import com.brivonex.mobile.app.CacheManager;
import com.brivonex.mobile.base.activity.BaseActivity;
import com.brivonex.mobile.polling.CommonUtils;
import com.brivonex.mobile.ui.view.ImageUtils;
import com.brivonex.mobile.ui.view.SimpleRelativeLayout;

public class QuestionAnswerActivity extends BaseActivity {

    private EditText answerInput;

    private Button syncWeiboButton;

    private Button anonymousButton;

    TextView maskToast;

    /**
     * The click handlers keep anonymous and sync from both being true: turning either on clears
     * the other.
     */
    private boolean sync = true;

    private boolean anonymous = false;

    /**
     * Replaced in onCreate by the intent's content extra, which can be null; the isEmpty check
     * before use covers that.
     */
    private String content = "";

    /**
     * Set to true only in submit, just before the activity finishes with the submit result code.
     */
    boolean submitted = false;

    /**
     * Makes the height fix and text placement in onWindowFocusChanged run only once, even when
     * focus comes back later.
     */
    private boolean contentInitialized = false;

    /**
     * Suppresses the toast for the initial click issued from onCreate.
     */
    private boolean firstRun = true;

    /**
     * Every exit returns the same extras, content, anno and sync, and only the code differs: 57899
     * after submit, 57898 from back, 57897 from share and 57896 from a tap on the background or
     * title bar.
     */
    final void finishWithResult(int resultCode) {
        Intent intent = new Intent();
        intent.putExtra("content", answerInput.getText()
                .toString());
        intent.putExtra("anno", anonymous);
        intent.putExtra("sync", sync);
        this.setResult(resultCode, intent);
        this.finish();
    }

    /**
     * The first call is only used to clear firstRun, so the onClick replayed in onCreate shows
     * nothing; later calls show the text and post HideViewRunnable after 1500 ms.
     */
    private void showToast(final int messageId) {
        if (!firstRun) {
            maskToast.setText(messageId);
            maskToast.setVisibility(View.VISIBLE);
            getHandler().postDelayed(new HideViewRunnable(this), 1500L);
        }
        firstRun = false;
    }

    protected final void submit() {
        // With empty text the field's own hint is shown as the alert and the activity stays open.
        if (CommonUtils.isEmpty(answerInput.getText().toString())) {
            this.showMessageAlert(answerInput.getHint().toString());
        } else {
            submitted = true;
            ImageUtils.hideKeyboard(this, answerInput);
            finishWithResult(57899);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.question_answers_btn_commit) {
            submit();
        } else if (id == R.id.system_btn_back) {
            finishWithResult(57898);
        } else if (id == R.id.system_btn_share) {
            finishWithResult(57897);
        } else if (id == R.id.question_answer_bg
                || id == R.id.system_title_bar) {
            finishWithResult(57896);
        } else if (id == R.id.ask_niming) {
            anonymous = !anonymous;
            view.setBackgroundResource(anonymous ? R.drawable.ask_niming_s
                    : R.drawable.ask_niming);
            // Enabling anonymous forces sync off and redraws the sync button in its off state for
            // the account type; a user who is neither QQ nor Sina keeps the old drawable.
            if (anonymous) {
                sync = false;
                if (CacheManager.getUserInfo().isQq()) {
                    syncWeiboButton
                            .setBackgroundResource(sync ? R.drawable.ask_qq_s
                                    : R.drawable.ask_qq);
                } else if (CacheManager.getUserInfo().isSina()) {
                    syncWeiboButton
                            .setBackgroundResource(sync ? R.drawable.ask_sina_s
                                    : R.drawable.ask_sina);
                }
                showToast(R.string.lable_answer_toast_niming);
            } else {
                showToast(R.string.lable_ask_toast_niming_c);
            }

        } else if (id == R.id.ask_syna_weibo) {
            sync = !sync;
            if (CacheManager.getUserInfo().isQq()) {
                view.setBackgroundResource(sync ? R.drawable.ask_qq_s
                        : R.drawable.ask_qq);
            } else if (CacheManager.getUserInfo().isSina()) {
                view.setBackgroundResource(sync ? R.drawable.ask_sina_s
                        : R.drawable.ask_sina);
            }
            // Enabling sync clears anonymous and resets its button; turning sync off leaves
            // anonymous as it was.
            if (sync) {
                anonymous = false;
                anonymousButton.setBackgroundResource(R.drawable.ask_niming);
                showToast(R.string.lable_ask_sync_weibo);
            } else {
                showToast(R.string.lable_ask_sync_weibo_c);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_answer);
        content = getIntent().getStringExtra("content");
        maskToast = (TextView) findViewById(R.id.answer_mask_toast);
        answerInput = (EditText) findViewById(R.id.question_answer_content);

        answerInput.setOnEditorActionListener(new AnswerEditorActionListener(this));
        syncWeiboButton = (Button) findViewById(R.id.ask_syna_weibo);
        anonymousButton = (Button) findViewById(R.id.ask_niming);
        sync = getIntent().getBooleanExtra("sync", true);
        // Stored inverted on purpose, because the replayed click below flips it back: with
        // anno=true the field becomes false, and the click makes it true, forces sync off and sets
        // both drawables. The toast from that click is suppressed by firstRun.
        anonymous = !getIntent().getBooleanExtra("anno", false);
        onClick(anonymousButton);

        // Needed because the replayed click only redraws the sync button when anonymous ends up
        // true.
        if (CacheManager.getUserInfo().isQq()) {
            syncWeiboButton.setBackgroundResource(sync ? R.drawable.ask_qq_s
                    : R.drawable.ask_qq);
        } else if (CacheManager.getUserInfo().isSina()) {
            syncWeiboButton.setBackgroundResource(sync ? R.drawable.ask_sina_s
                    : R.drawable.ask_sina);
        }

        ((SimpleRelativeLayout) findViewById(R.id.question_answer_root))
                .setSizeListener(new ScrollStateListener(this));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The measured height is only known after layout, so it is fixed here once it is
        // available. The passed-in text is also placed here, with the cursor moved to its end.
        if (hasFocus && !contentInitialized) {
            try {
                int width = LinearLayout.LayoutParams.FILL_PARENT;
                int height = answerInput.getHeight();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        width, height);
                answerInput.setLayoutParams(params);
                if (!CommonUtils.isEmpty(content)) {
                    answerInput.setText(content);
                    answerInput.setSelection(content.length());
                }
                contentInitialized = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
