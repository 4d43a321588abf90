/*
 * Runs the first-start guide as a step counter on one screen. onCreate builds the steps from the
 * stored filter groups in STEP_KEYS order, and showStep draws the step that step points at. Each
 * grid pick records its option in guiBean through choose, moves step on and redraws; past the last
 * group, the grid gives way to the area field and the finish button. finishGuide stores the
 * choices and the estimate only when PriceBean.estimate accepts the area, while skip stores its
 * time and leaves at once; subclasses decide where gotoMain goes.
 */
package com.android.jiajuol.commonlib.pages.appGuide;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.jiajuol.commonlib.BaseActivity;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.TypeBean;
import com.android.jiajuol.commonlib.biz.dtos.TypeList;
import com.android.jiajuol.commonlib.pages.views.ToastView;
import com.android.jiajuol.commonlib.util.AppGuiSPUtil;
import com.android.jiajuol.commonlib.util.SubjectSPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The app guide, one step after another on one screen: house type and style (the stored case filter groups; a
 * group not stored is skipped), then the area, from which it estimates the price. Finishing stores the choices
 * (the case list's filter preset) and the estimate (the main page shows it); skipping stores the time.
 */
public abstract class AppGuideStepsPageBaseActivity extends BaseActivity {
    /**
     * Sets both which groups become steps and their order: house type always comes before style,
     * whatever order the stored groups are in.
     */
    private static final String[] STEP_KEYS = {"house_type_id", "style_id"};
    private final List<TypeBean> steps = new ArrayList<>();
    private final PriceBean.GuiBean guiBean = new PriceBean.GuiBean();
    /**
     * Index into steps of the step on screen; once it equals steps.size(), the area step is
     * showing.
     */
    private int step;
    private TextView tvStepTitle;
    private GridView gvOptions;
    private View llArea;
    private EditText etArea;
    private View tvFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_guide_steps);
        tvStepTitle = (TextView) findViewById(R.id.tv_step_title);
        gvOptions = (GridView) findViewById(R.id.gv_options);
        llArea = findViewById(R.id.ll_area);
        etArea = (EditText) findViewById(R.id.et_area);
        tvFinish = findViewById(R.id.tv_finish);
        List<TypeBean> types = new SubjectSPUtils(this).getValueByKey();
        for (String key : STEP_KEYS) {
            // A null stored list leaves steps empty, so the guide opens on the area step. Groups
            // with no options are dropped so no empty grid is shown, and a key stored twice yields
            // two steps.
            for (int i = 0; types != null && i < types.size(); i++) {
                if (key.equals(types.get(i).getCondition_key()) && !types.get(i).getCondition_list().isEmpty()) {
                    steps.add(types.get(i));
                }
            }
        }
        findViewById(R.id.tv_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppGuiSPUtil.saveSkipTime(AppGuideStepsPageBaseActivity.this);
                gotoMain();
            }
        });
        gvOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the current step's option list, the same list showStep turned
                // into the grid's names, so the pick and the label stay in line.
                choose(steps.get(step).getCondition_key(), steps.get(step).getCondition_list().get(position));
                step++;
                showStep();
            }
        });
        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishGuide();
            }
        });
        showStep();
    }

    private void showStep() {
        if (step < steps.size()) {
            tvStepTitle.setText(getString(R.string.guide_choose, steps.get(step).getGroup_name()));
            List<String> names = new ArrayList<>();
            for (TypeList option : steps.get(step).getCondition_list()) {
                names.add(option.getName());
            }
            gvOptions.setAdapter(new ArrayAdapter<>(this, R.layout.item_guide_option, names));
        } else {
            tvStepTitle.setText(R.string.guide_area);
            gvOptions.setVisibility(View.GONE);
            llArea.setVisibility(View.VISIBLE);
            tvFinish.setVisibility(View.VISIBLE);
        }
    }

    private void choose(String key, TypeList option) {
        // Any key other than house_type_id is taken as the style, which holds because steps only
        // ever contain the two STEP_KEYS groups.
        if ("house_type_id".equals(key)) {
            guiBean.house_type_id = option.getId();
            guiBean.house_type_name = option.getName();
        } else {
            guiBean.style_id = option.getId();
            guiBean.style_name = option.getName();
        }
    }

    private void finishGuide() {
        // When a group was missing from the stored filters, its id and name stay null.
        guiBean.area = etArea.getText().toString().trim();
        PriceBean priceBean = PriceBean.estimate(guiBean);
        // Null means the area is empty, not a number or not above zero; the area prompt is toasted
        // and nothing is stored.
        if (priceBean == null) {
            ToastView.showAutoDismiss(this, getString(R.string.guide_area));
            return;
        }
        AppGuiSPUtil.saveHouseTypeID(this, guiBean.house_type_id);
        AppGuiSPUtil.saveStyleID(this, guiBean.style_id);
        AppGuiSPUtil.savePriceData(this, priceBean);
        AppGuiSPUtil.saveFinishGuide(this);
        gotoMain();
    }

    /**
     * Opens the main page and closes the guide.
     */
    protected abstract void gotoMain();
}
