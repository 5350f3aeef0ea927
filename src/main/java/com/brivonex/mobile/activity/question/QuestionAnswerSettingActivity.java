/*
 * Shows two check boxes for answer settings, anonymous and sync, seeded from the isAnno and isSync
 * intent extras. A click on either box clears the other when the clicked box ends up checked. Both
 * the back button and the back key return the current checkbox states as isSync and isAnno with
 * RESULT_OK.
 */
package com.brivonex.mobile.activity.question;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;

import com.brivonex.mobile.R;
import com.brivonex.mobile.base.activity.BaseActivity;

public class QuestionAnswerSettingActivity extends BaseActivity {

    private CheckBox anonymousBox;

    private CheckBox syncBox;

    /**
     * Used only to seed the check boxes in onCreate; the result is always read from the boxes, not
     * from these fields.
     */
    private boolean sync = true;

    private boolean anonymous = false;

    private void returnResult() {
        boolean isSync = syncBox.isChecked();
        boolean isAnno = anonymousBox.isChecked();
        Intent intent = new Intent();
        intent.putExtra("isSync", isSync);
        intent.putExtra("isAnno", isAnno);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.answer_setting_niming) {
            // The box's checked state has already toggled when this runs, so checking anonymous
            // clears sync, and unchecking it changes nothing else.
            if (anonymousBox.isChecked()) {
                syncBox.setChecked(false);
            } else {
                anonymousBox.setChecked(false);
            }
        } else if (id == R.id.answer_setting_sync) {
            if (syncBox.isChecked()) {
                anonymousBox.setChecked(false);
            } else {
                syncBox.setChecked(false);
            }

        } else if (id == R.id.system_btn_back) {
            returnResult();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_answer_setting);
        anonymousBox = (CheckBox) findViewById(R.id.answer_setting_niming);
        syncBox = (CheckBox) findViewById(R.id.answer_setting_sync);
        sync = getIntent().getBooleanExtra("isSync", true);
        anonymous = getIntent().getBooleanExtra("isAnno", false);
        syncBox.setChecked(sync);
        anonymousBox.setChecked(anonymous);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set before the default key handling runs, so the caller receives it; other
        // keys just pass through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnResult();
        }
        return super.onKeyDown(keyCode, event);
    }
}
