/*
 * Runs a two-step password reset, with the shared step field choosing which of two layouts is
 * shown and what both buttons and the hardware back key do. Step 1 checks the phone number and
 * asks ServerUtil.smscode for a reply, kept in the code field. Step 2 checks the entered code and
 * the new password against that reply and ServerUtil.checksmscode, then calls
 * ServerUtil.changePwd. On success it stores the new password in shared preferences. The on-screen
 * back button and onKeyDown carry the same step logic, so a change to one must be made in the
 * other.
 */
package com.evrelia.itaxi;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrelia.itaxi.ui.MyEditText;
import com.evrelia.itaxi.util.ServerUtil;

public class ResetPwdActivity extends CommonActivity {
    /**
     * Either 1 (regStep1 shown, phone entry) or 2 (regStep2 shown, code and new password); every
     * place that changes it also swaps layout visibility and button labels so they stay in step.
     */
    private int step = 1;
    private LinearLayout regStep1 = null;
    private LinearLayout regStep2 = null;

    private MyEditText txtPhone = null;
    private MyEditText txtCode = null;
    private MyEditText txtPwd = null;
    private MyEditText txtPwd2 = null;

    /**
     * Reply from smscode, read as fields split on '|': field 0 is passed to checksmscode, field 1
     * picks how the code is checked and field 2 is compared with input. Step 2 is reached only
     * after step 1 has stored a reply here.
     */
    private String code = "code";
    private Button btnBack = null;
    private Button btnNext = null;

    private TextView txtMessage2 = null;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The new password is written to these preferences under "loginpwd" once the server
        // accepts the change.
        this.pref = this.getSharedPreferences("itaxitzuserinfo", MODE_PRIVATE);

        setContentView(R.layout.resetpwd);

        txtPhone = (MyEditText) this.findViewById(R.id.txtPhone);
        txtCode = (MyEditText) this.findViewById(R.id.txtCode);
        txtPwd = (MyEditText) this.findViewById(R.id.txtPwd);
        txtPwd2 = (MyEditText) this.findViewById(R.id.txtPwd2);

        btnBack = (Button) this.findViewById(R.id.btnBack);
        btnNext = (Button) this.findViewById(R.id.btnNext);

        txtMessage2 = (TextView) this.findViewById(R.id.txtMessage2);

        // At step 1 this closes the screen with a fade; at step 2 it goes back to step 1,
        // restoring the labels and layout visibility without clearing the typed fields.
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                closePD();
                switch (step) {
                    case 1:
                        // 返回上一页面
                        ResetPwdActivity.this.finish();
                        ResetPwdActivity.this.overridePendingTransition(
                                android.R.anim.fade_in,
                                android.R.anim.fade_out);
                        break;
                    case 2:
                        step = 1;
                        btnBack.setText("返 回");
                        btnNext.setText("下一步");
                        regStep1.setVisibility(LinearLayout.VISIBLE);
                        regStep2.setVisibility(LinearLayout.GONE);
                        break;
                }
            }
        });

        // Looked up after the back listener is set, but before any click can run, so the listener
        // always finds these set.
        regStep1 = (LinearLayout) this.findViewById(R.id.regStep1);
        regStep2 = (LinearLayout) this.findViewById(R.id.regStep2);
        regStep1.setVisibility(LinearLayout.VISIBLE);
        regStep2.setVisibility(LinearLayout.GONE);

        btnNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                closePD();
                switch (step) {
                    case 1:
                        // 验证手机号
                        if ("".equals(txtPhone.getText().toString())) {
                            ResetPwdActivity.this.toast("手机号码不能为空", false, 1);
                        } else {
                            if (txtPhone.getText().toString().length() != 11) {
                                ResetPwdActivity.this.toast("您输入的手机号码不正确", false, 1);
                            } else {
                                code = ServerUtil.smscode(txtPhone.getText()
                                        .toString(), "2");
                                // Goes on when the reply is non-empty and either field 1 is not
                                // "2" or field 2 is "0000". For example, "a|1|123" moves to step
                                // 2, "a|2|0000" shows the number-not-found message and "a|2|5"
                                // falls to the generic failure.
                                if (!"".equals(code)
                                        && (!"2".equals(code.split("\\|")[1]) || "0000"
                                        .equals(code.split("\\|")[2]))) {
                                    if ("2".equals(code.split("\\|")[1])
                                            && "0000".equals(code.split("\\|")[2])) {
                                        ResetPwdActivity.this.toast("您输入的手机号码不存在", false, 1);
                                    } else {
                                        txtMessage2.setText("验证码已发送至"
                                                + txtPhone.getText().toString());
                                        // The step change, label swap and layout swap happen
                                        // together so both buttons read the new step on the next
                                        // click.
                                        step = 2;
                                        btnBack.setText("上一步");
                                        btnNext.setText("完 成");
                                        regStep1.setVisibility(LinearLayout.GONE);
                                        regStep2.setVisibility(LinearLayout.VISIBLE);
                                    }
                                } else {
                                    ResetPwdActivity.this.toast("操作失败", false, 1);
                                }
                            }
                        }
                        break;

                    case 2:
                        // 验证输入信息
                        if ("".equals(txtCode.getText().toString())) {
                            ResetPwdActivity.this.toast("验证码不能为空", false, 1);
                        } else if ("".equals(txtPwd.getText().toString())) {
                            ResetPwdActivity.this.toast("新密码不能为空", false, 1);
                        } else if (txtPwd.getText().toString().length() < 6) {
                            ResetPwdActivity.this.toast("密码最少六位", false, 1);
                        } else if (!txtPwd.getText().toString().equals(
                                txtPwd2.getText().toString())) {
                            ResetPwdActivity.this.toast("您两次输入的密码不一致", false, 1);
                        } else if ("1".equals(code.split("\\|")[1])
                                && !code.split("\\|")[2].equals(txtCode.getText()
                                .toString())) {
                            ResetPwdActivity.this.toast("验证码不正确", false, 1);
                        } else {
                            // 提交到服务端，验证验证码
                            String randcode = ServerUtil.checksmscode(
                                    txtPhone.getText().toString(),
                                    code.split("\\|")[0], txtCode.getText()
                                            .toString());
                            if ("0".equals(code.split("\\|")[1])
                                    && ("".equals(randcode) || "2"
                                    .equals(randcode))) {
                                ResetPwdActivity.this.toast("验证码不正确", false, 1);
                            } else {
                                // 修改密码，返回成功或失败
                                String vcode = ServerUtil.changePwd(txtPhone
                                        .getText().toString(), txtPwd.getText()
                                        .toString());
                                // Only the reply "1" counts as success; any other reply, empty
                                // included, shows the failure message and leaves the stored
                                // password unchanged.
                                if ("1".equals(vcode)) {
                                    editor = pref.edit();
                                    editor.putString("loginpwd", txtPwd
                                            .getText().toString());
                                    // commit writes synchronously, so the stored password is
                                    // updated before the success toast.
                                    editor.commit();
                                    ResetPwdActivity.this.toast("操作成功", true, 0);
                                } else {
                                    ResetPwdActivity.this.toast("操作失败", false, 1);
                                }
                            }
                        }
                        break;
                }
            }
        });
    }

    // 监听MENU按钮和返回按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key opens the options menu and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // 打开菜单
            openOptionsMenu();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 退回
            closePD();
            // Same step handling as the on-screen back button.
            switch (this.step) {
                case 1:
                    // 返回上一页面
                    this.finish();
                    this.overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out);
                    break;
                case 2:
                    step = 1;
                    btnBack.setText("返 回");
                    btnNext.setText("下一步");
                    regStep1.setVisibility(LinearLayout.VISIBLE);
                    regStep2.setVisibility(LinearLayout.GONE);
                    break;
            }
        }
        return false;
    }
}
