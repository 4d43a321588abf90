/*
 * Builds a renovation cost estimate from the entered area and the picked house type and style,
 * then lets the user apply for a free design with it. onCreate loads the house-type and style
 * choices before binding the views. Tapping a choice field opens a dialog that writes the picked
 * TypeList into that field's text and tag. calculate reads those tags back, builds a GuiBean and
 * keeps the estimate in priceBean only when every check passes. submit sends that kept estimate's
 * GuiBean along with the name and phone.
 */
package com.android.jiajuol.commonlib.pages.freeapply;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.jiajuol.commonlib.BaseActivity;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.TypeBean;
import com.android.jiajuol.commonlib.biz.dtos.TypeList;
import com.android.jiajuol.commonlib.pages.appGuide.PriceBean;
import com.android.jiajuol.commonlib.pages.appGuide.SubmitFreeDesign;
import com.android.jiajuol.commonlib.pages.views.HeadView;
import com.android.jiajuol.commonlib.pages.views.ToastView;
import com.android.jiajuol.commonlib.util.ActivityUtil;
import com.android.jiajuol.commonlib.util.LoginUtil;
import com.android.jiajuol.commonlib.util.RunTimeConstant;
import com.android.jiajuol.commonlib.util.SubjectSPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 装修报价计算：按面积、户型和风格估算总价、材料费和人工费（PriceBean.estimate），可凭报价预约免费设计
 */
public class DecorationCalculatorActivity extends BaseActivity implements View.OnClickListener {
    private EditText etArea;
    private TextView tvHouseType;
    private TextView tvStyle;
    private TextView btnCalculate;
    private View llResult;
    private TextView tvTotalPrice;
    private TextView tvMaterialPrice;
    private TextView tvManualPrice;
    private EditText etName;
    private EditText etPhone;
    private TextView tvSubmit;
    /**
     * Starts empty rather than null, so the isEmpty fallback in initChoices works when nothing is
     * stored.
     */
    private List<TypeList> houseTypes = new ArrayList<>();
    private List<TypeList> styles = new ArrayList<>();
    /**
     * Set only by a successful calculate; submit reads its guiBean.
     */
    private PriceBean priceBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decoration_calculator);
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        initChoices();
        initViews();
    }

    @Override
    protected String getPageId() {
        return "decoration_calculator";
    }

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, DecorationCalculatorActivity.class));
    }

    /**
     * House types and styles of the stored case filter types; plain names when none are stored.
     */
    private void initChoices() {
        // Null when no filter types are stored, in which case both lists fall back to the string
        // arrays below.
        List<TypeBean> types = new SubjectSPUtils(getApplicationContext()).getValueByKey();
        if (types != null) {
            for (TypeBean type : types) {
                // Types are matched on their condition key; if two stored types share a key, the
                // later one wins because each match overwrites the list.
                if ("house_type_id".equals(type.getCondition_key())) {
                    houseTypes = type.getCondition_list();
                } else if ("style_id".equals(type.getCondition_key())) {
                    styles = type.getCondition_list();
                }
            }
        }
        // The fallback covers both cases: nothing stored, and a stored type whose list is empty.
        if (houseTypes.isEmpty()) {
            houseTypes = plainChoices(R.array.account_house_types);
        }
        if (styles.isEmpty()) {
            styles = plainChoices(R.array.account_styles);
        }
    }

    /**
     * Turns each string of the array into a TypeList with only its name set, so the dialog and
     * calculate can treat these the same as stored types.
     */
    private List<TypeList> plainChoices(int arrayRes) {
        List<TypeList> choices = new ArrayList<>();
        for (String name : getResources().getStringArray(arrayRes)) {
            TypeList choice = new TypeList();
            choice.setName(name);
            choices.add(choice);
        }
        return choices;
    }

    private void initHead() {
        HeadView headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        headView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);
        headView.setTitle(getString(R.string.account_calculator));
        // The "zxtk" app gets the gray back arrow; every other app name gets the white one.
        int leftImg = RunTimeConstant.APP_NAME.equals("zxtk") ? R.drawable.back_gray : R.drawable.back_white;
        headView.setLeftBtn(leftImg, null);
    }

    private void initViews() {
        initHead();
        etArea = (EditText) findViewById(R.id.et_area);
        tvHouseType = (TextView) findViewById(R.id.tv_house_type);
        tvStyle = (TextView) findViewById(R.id.tv_style);
        btnCalculate = (TextView) findViewById(R.id.btn_calculate);
        llResult = findViewById(R.id.ll_result);
        tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
        tvMaterialPrice = (TextView) findViewById(R.id.tv_material_price);
        tvManualPrice = (TextView) findViewById(R.id.tv_material_artificial);
        etName = (EditText) findViewById(R.id.tv_name);
        etPhone = (EditText) findViewById(R.id.tv_phone);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvHouseType.setOnClickListener(this);
        tvStyle.setOnClickListener(this);
        btnCalculate.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves all four views, so the clicked view is matched by identity.
        if (v == tvHouseType) {
            showChoices(houseTypes, tvHouseType);
        } else if (v == tvStyle) {
            showChoices(styles, tvStyle);
        } else if (v == btnCalculate) {
            calculate();
        } else if (v == tvSubmit) {
            submit();
        }
    }

    /**
     * The picked choice is shown in textView and kept as its tag.
     */
    private void showChoices(final List<TypeList> choices, final TextView textView) {
        // names keeps the order of choices, so the dialog's which index picks the same entry from
        // choices.
        String[] names = new String[choices.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = choices.get(i).getName();
        }
        new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                textView.setText(choices.get(which).getName());
                // The tag keeps the whole TypeList, so calculate can read back the id as well as
                // the shown name.
                textView.setTag(choices.get(which));
            }
        }).show();
    }

    /**
     * Checks the area, then the house type, then the style; the first failure is toasted.
     */
    private void calculate() {
        ActivityUtil.hideSoft(this);
        // Each tag stays null until the user picks from that field's dialog.
        TypeList houseType = (TypeList) tvHouseType.getTag();
        TypeList style = (TypeList) tvStyle.getTag();
        PriceBean.GuiBean guiBean = new PriceBean.GuiBean();
        // The GuiBean is filled before any check, so estimate judges the area first. For example,
        // an empty area with no house type picked shows only the area toast.
        guiBean.area = etArea.getText().toString().trim();
        if (houseType != null) {
            guiBean.house_type_id = houseType.getId();
            guiBean.house_type_name = houseType.getName();
        }
        if (style != null) {
            guiBean.style_id = style.getId();
            guiBean.style_name = style.getName();
        }
        // A null result is treated as a bad area; the house type and style are checked only after
        // the area passes.
        PriceBean estimate = PriceBean.estimate(guiBean);
        if (estimate == null) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.guide_area));
        } else if (houseType == null) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.account_house_type_empty));
        } else if (style == null) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.account_style_empty));
        } else {
            // The kept estimate is replaced only here. After one success, a later failed calculate
            // leaves the earlier estimate in place, and submit still sends it.
            priceBean = estimate;
            // As MainActivity's price dialog shows it: the total in 万元, the two parts in HTML strings.
            tvTotalPrice.setText(priceBean.total + "万元");
            tvMaterialPrice.setText(Html.fromHtml(getString(R.string.text_material_result, String.valueOf(priceBean.material))));
            tvManualPrice.setText(Html.fromHtml(getString(R.string.text_manual_result, String.valueOf(priceBean.manual))));
            llResult.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the last estimate as a free-design application, as MainActivity's price dialog does.
     */
    private void submit() {
        // Name and phone are not trimmed, so a name of only spaces passes the emptiness check.
        String name = etName.getText().toString();
        String phone = etPhone.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastView.showAutoDismiss(getApplicationContext(), "请输入姓名");
        } else if (TextUtils.isEmpty(phone) || !LoginUtil.isPhoneNumberValid(phone)) {
            ToastView.showAutoDismiss(getApplicationContext(), "请输入正确的手机号");
        } else {
            // What is sent is the input behind the last successful estimate, not what the fields
            // show now.
            new SubmitFreeDesign(this).doSubmit(name, phone, priceBean.guiBean);
        }
    }
}
