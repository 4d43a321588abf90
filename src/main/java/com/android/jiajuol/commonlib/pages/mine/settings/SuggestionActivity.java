/*
 * Collects a feedback message and an optional contact email and posts them through MineBiz.
 * initViews attaches a text watcher that caps the message by a weighted length, and initEvents
 * attaches the submit button, so initEvents must follow initViews. On submit the email is checked
 * only if it is not blank, the message must not be blank, and the server reply's description is
 * toasted; the screen closes only when the reply code is 1000. Network errors are shown through
 * ToastView's network exception toast, and page timing is reported to the analytics agent between
 * onResume and onPause.
 */
package com.android.jiajuol.commonlib.pages.mine.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.jiajuol.commonlib.BaseActivity;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.newBiz.MineBiz;
import com.android.jiajuol.commonlib.pages.views.HeadView;
import com.android.jiajuol.commonlib.pages.views.ToastView;
import com.android.jiajuol.commonlib.util.JLog;
import com.android.jiajuol.commonlib.util.LoginUtil;
import com.android.jiajuol.commonlib.util.RunTimeConstant;
import com.android.jiajuol.commonlib.util.UmengEventUtil;
import com.jiajuol.analyticslib.AnalyzeAgent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import rx.Observer;

public class SuggestionActivity extends BaseActivity {

    private HeadView mHeadView;
    private EditText et_email;
    private EditText et_suggestion;
    private Button btn_submit_suggestion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        initParams();
        initViews();
        initEvents();
    }

    @Override
    protected String getPageId() {
        return "setting_feedback";
    }

    /***
     * 启动SuggestionActivity
     */
    public static void startActivity(Activity activity) {
        // Logs PERSONAL_SETTING_FEEDBACK before launching; only launches through this helper are
        // counted.
        UmengEventUtil.onEvent(activity, "PERSONAL_SETTING_FEEDBACK");
        Intent intent = new Intent(activity, SuggestionActivity.class);
        activity.startActivity(intent);
    }

    private void initParams() {

    }

    /***
     * 初始化标题栏
     */
    private void initHead() {
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        mHeadView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);
        mHeadView.setTitle(getString(R.string.suggestion));

        int icon = R.drawable.back_white;
        if (RunTimeConstant.APP_NAME.equals("zxtk")) {
            icon = R.drawable.back_gray;
        }
        mHeadView.setLeftBtn(icon, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
    }

    private void initViews() {
        initHead();
        et_email = (EditText) findViewById(R.id.et_email);
        et_suggestion = (EditText) findViewById(R.id.et_suggestion);

        // The watcher cuts any edit that pushes the message past the weight limit of 300.
        et_suggestion.addTextChangedListener(new SuggestTextWatcher());

        btn_submit_suggestion = (Button) findViewById(R.id.btn_submit_suggestion);
    }

    /***
     * 提交意见反馈
     */
    private void initEvents() {
        btn_submit_suggestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSubmitSuggestion();
            }
        });
    }

    /***
     * 提交意见到服务器
     */
    private void doSubmitSuggestion() {
        // The tap is logged before validation, so rejected submissions are counted too.
        UmengEventUtil.onEvent(getApplicationContext(), "PERSONAL_SETTING_FEEDBACK_CT");
        // Email is optional: a blank field skips the format check, while a non-blank one must pass
        // LoginUtil.isEmailValid or submission stops with a toast.
        if (StringUtils.isNotBlank(et_email.getText().toString())) {
            if (!LoginUtil.isEmailValid(et_email.getText().toString())) {
                ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.email_format_invalid));
                return;
            }
        }

        // A blank message, including one of only whitespace, stops submission with a prompt.
        if (StringUtils.isBlank(et_suggestion.getText().toString())) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.input_suggestion_tip));
            return;
        }

        String message = et_suggestion.getText().toString();
        String contact = et_email.getText().toString();

        // Request body: action is fixed to feedback, message is the raw text and contact is the
        // email text, which may be empty or whitespace.
        Map<String, String> map = new HashMap<>();
        map.put("action", "feedback");
        map.put("message", message);
        map.put("contact", contact);

        MineBiz mineBiz = new MineBiz(getApplicationContext());
        mineBiz.submitSuggestion(map, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failure only shows a toast; the form stays open with its text so the user can
                // submit again.
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse response) {
                // The description is toasted for every reply; only code 1000 closes the screen,
                // and any other code leaves the form as it is.
                ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                if (response.getCode().equals("1000")) {
                    finish();
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
    }

    /***
     * 意见反馈字数限制
     */
    class SuggestTextWatcher implements TextWatcher {

        /**
         * Text as it is after the latest edit, captured in onTextChanged.
         */
        private String temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // onTextChanged runs before afterTextChanged for the same edit, so temp holds the full
            // new text when afterTextChanged reads it.
            temp = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // When the edited text is over the limit, the field is replaced by its cut prefix and
            // the cursor moved to the end.
            if (StringUtils.isEmpty(temp)) return;
            String result = getLimitSubstring(temp);
            // Text within the limit comes back unchanged and is left alone; this also stops the
            // setText below from looping, since the watcher call it causes sees text that fits.
            if ((StringUtils.isEmpty(result)) || (result.equals(temp))) return;
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.suggest_word_number_too_large));
            et_suggestion.setText(result);
            // Puts the cursor at the end of the cut text so typing continues from there.
            et_suggestion.setSelection(result.length());

        }

        /**
         * 意见反馈限制长度
         */
        private String getLimitSubstring(String s) {
            // Walks the text one char at a time, adding 2 for a char whose UTF-8 form is 3 bytes
            // and 1 for any other, and returns the prefix before the char that takes the total
            // over 300. E.g. 150 three-byte chars weigh exactly 300 and are kept whole, while a
            // 151st brings 302, so the first 150 are returned; 299 ASCII letters then one
            // three-byte char reach 301, so the 299 letters are returned.
            int len = s.length();
            int weight = 0;
            for (int i = 0; i < len; i++) {
                String ch = s.substring(i, i + 1);
                try {
                    if (ch.getBytes("utf-8").length == 3) {
                        weight += 2;
                    } else {
                        weight++;
                    }
                } catch (UnsupportedEncodingException e) {
                    // If the encoding lookup throws, that char adds no weight and the walk goes
                    // on.
                    e.printStackTrace();
                }
                if (weight > 300) {
                    return s.substring(0, i);
                }
            }
            return s;
        }
    }
}
