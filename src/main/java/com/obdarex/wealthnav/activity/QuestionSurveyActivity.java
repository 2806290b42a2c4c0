/*
 * Collects a risk-assessment questionnaire made of a name, an investment amount and one numeric
 * answer from each of six groups of check buttons, then posts it as a RiskAssessment request from
 * the action bar's submit action. onCheckedChanged stores each checked button's numeric tag in its
 * group's field and keeps a count of checked buttons. riskAssessment sends nothing until count
 * reaches six and both text fields are filled. On success the screen shows the server's message,
 * sets RESULT_OK and closes.
 */
package com.obdarex.wealthnav.activity;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.obdarex.wealthnav.R;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.OnCompoundButtonCheckedChange;
import com.teldetia.app.DSActionBar;
import com.teldetia.widget.BasicSingleEditItem;

public class QuestionSurveyActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    SHPostTaskM riskAssessmentReq;

    @InjectView(R.id.name)
    BasicSingleEditItem nameEdit;

    @InjectView(R.id.invest_money)
    BasicSingleEditItem moneyEdit;

    /**
     * Answer values, one per question group, each parsed from the tag of the last checked button
     * in that group; each stays 0 until a button in its group is checked.
     */
    int userAge;

    int income;

    int cycle;

    int risk;

    int expected;

    int type;

    /**
     * Net number of checked buttons, raised on each check and lowered on each uncheck; if checking
     * one button unchecks another in its group, the two events cancel and count is unchanged.
     */
    int count;

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.question_survey_activity);
    }

    @Override
    public void setupView() {
        // Limits the amount field to digits; the amount is sent as the entered string.
        moneyEdit.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        moneyEdit.getEditText().setBackgroundResource(R.drawable.input_border_bg);
        nameEdit.getEditText().setBackgroundResource(R.drawable.input_border_bg);
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        actionBar.addAction("提交", "tag_submit", new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                riskAssessment();
            }
        });
    }

    void riskAssessment() {
        String name = nameEdit.getEditString();
        String money = moneyEdit.getEditString();
        // Requires at least six checked buttons plus a non-empty name and amount, or shows an
        // alert instead. The name is only checked here; the request carries the amount and the six
        // answers.
        if (count<6 || TextUtils.isEmpty(name) || TextUtils.isEmpty(money)) {
            showAlert("请认真填写问卷调查");
        } else {
            riskAssessmentReq = getTask("RiskAssessment", this);
            riskAssessmentReq.getTaskArgs().put("UserAge", userAge);
            riskAssessmentReq.getTaskArgs().put("FamilyIncome", income);
            riskAssessmentReq.getTaskArgs().put("InvestmentMoney", money);
            riskAssessmentReq.getTaskArgs().put("RecoveryCycle", cycle);
            riskAssessmentReq.getTaskArgs().put("RiskBearing", risk);
            riskAssessmentReq.getTaskArgs().put("ExpectedProfit", expected);
            riskAssessmentReq.getTaskArgs().put("InvestmentType", type);
            riskAssessmentReq.start();
            showProgressDialog();
        }
    }

    @Override
    public void onTaskFinished(SHTask task) throws Exception {
        // Only the risk-assessment task is handled here: the response message is shown before the
        // screen closes with RESULT_OK.
        if (task == riskAssessmentReq) {
            this.dismissProgressDialog();
            showShortToast(task.getRespInfo().getMessage());
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    @OnCompoundButtonCheckedChange({R.id.age_1, R.id.age_2, R.id.age_3, R.id.age_4, R.id.age_5, R.id.income_1,
            R.id.income_2, R.id.income_3, R.id.income_4, R.id.income_5, R.id.cycle_1, R.id.cycle_2, R.id.cycle_3,
            R.id.cycle_4, R.id.risk_1, R.id.risk_2, R.id.risk_3, R.id.risk_4, R.id.risk_5, R.id.expected_1,
            R.id.expected_2, R.id.expected_3, R.id.expected_4, R.id.type_1, R.id.type_2, R.id.type_3, R.id.type_4, })
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Counting comes before the early return, so unchecks lower the count too.
        count = isChecked ? ++count : --count;
        if (!isChecked) {
            return;
        }
        switch (buttonView.getId()) {
        case R.id.age_1:
        case R.id.age_2:
        case R.id.age_3:
        case R.id.age_4:
        case R.id.age_5:
            // The tag must be an integer string, or parseInt throws NumberFormatException; a tag
            // of 3 sets userAge to 3.
            userAge = Integer.parseInt(buttonView.getTag().toString());
            break;
        case R.id.income_1:
        case R.id.income_2:
        case R.id.income_3:
        case R.id.income_4:
        case R.id.income_5:
            income = Integer.parseInt(buttonView.getTag().toString());
            break;
        case R.id.cycle_1:
        case R.id.cycle_2:
        case R.id.cycle_3:
        case R.id.cycle_4:
            cycle = Integer.parseInt(buttonView.getTag().toString());
            break;
        case R.id.risk_1:
        case R.id.risk_2:
        case R.id.risk_3:
        case R.id.risk_4:
        case R.id.risk_5:
            risk = Integer.parseInt(buttonView.getTag().toString());
            break;
        case R.id.expected_1:
        case R.id.expected_2:
        case R.id.expected_3:
        case R.id.expected_4:
            expected = Integer.parseInt(buttonView.getTag().toString());
            break;
        case R.id.type_1:
        case R.id.type_2:
        case R.id.type_3:
        case R.id.type_4:
            type = Integer.parseInt(buttonView.getTag().toString());
            break;

        default:
            break;
        }
    }

}
