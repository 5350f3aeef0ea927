/*
 * Shows a paged list of questions for the action whose id and name arrive as intent extras.
 * onCreate titles the screen with the name and requests page 1, and replies go to requestCallback.
 * updateList shows questionList, creating the adapter on the first call and only notifying it
 * after that. pageNumber starts at 1 and hasMore at true.
 */
package com.brivonex.mobile.activity.wonderful;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivonex.mobile.R;
import com.brivonex.mobile.base.activity.BaseActivity;
import com.brivonex.mobile.base.controller.TaskController;
import com.brivonex.mobile.image.request.http.HttpRequestConfig;
import com.brivonex.mobile.location.ActionType;
import com.brivonex.mobile.location.RequestFactory;
import com.brivonex.mobile.ui.view.SimpleListView;
import com.brivonex.mobile.ui.view.adapter.SectionListAdapter;

import java.util.ArrayList;
import java.util.List;

public class WonderfulListActivity extends BaseActivity {

    private TextView titleView;
    private Dialog progressDialog = null;
    private SectionListAdapter resultAdapter;
    SimpleListView listView = null;
    List questionList = new ArrayList();
    int pageNumber = 1;
    private String actionId = "";
    private String actionName = "";
    boolean hasMore = true;
    private TaskController requestCallback = new QuestionListCallback(this);
    
    
    public final void updateList(){
        if(resultAdapter==null){
            // Keys pair with view ids by position: imgUrl fills answer_pic, picUrl fills
            // answer_user_icon, and so on.
            String[] keys = new String[]{"imgUrl","userNick","answerCount","content","picUrl","createTime"};
            resultAdapter = new SectionListAdapter(this, questionList, R.layout.list_item_wordeful,
                    keys,new int[]{ R.id.answer_pic, R.id.answer_name, R.id.answer_recounts,
                            R.id.answer_question, R.id.answer_user_icon, R.id.answer_time});
            resultAdapter.setHostView(listView);
            
            resultAdapter.setBinder(new AnswerViewBinder(this,keys));
            listView.setAdapter(resultAdapter);
        }else{
            resultAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each request asks for 15 items of page pageNo with curNumber fixed at 0; only the page
     * number changes between calls.
     */
    protected final void requestPage(int pageNo) {
        HttpRequestConfig request = RequestFactory.createActionRequest(ActionType.ACTION_READ_QUESTION_STRANGE);
        request.addParam("aid", actionId);
        request.addParam("curNumber", Integer.valueOf(0));
        request.addParam("pagesize", Integer.valueOf(15));
        request.addParam("pageNumber", Integer.valueOf(pageNo));
        helper.dispatch(request, requestCallback); 
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.worderful_list);

        titleView = (TextView) findViewById(R.id.system_title);
        // A missing extra leaves actionId and actionName null, replacing their empty defaults.
        actionId = getIntent().getStringExtra("actionId");
        actionName = getIntent().getStringExtra("actionName");
        titleView.setText(actionName);
        listView = (SimpleListView) findViewById(R.id.worderful_list);
        listView.setListener(new PagingCallback(this));
        listView.setOnItemClickListener(new QuestionItemClickListener(this));
        
        requestCallback.putDialog(0, findViewById(R.id.worderful_loader));
        // The loader view is registered under id 0 before the first request, so requestCallback
        // already holds it when page 1 is dispatched.
        requestPage(pageNumber);
    }
}
