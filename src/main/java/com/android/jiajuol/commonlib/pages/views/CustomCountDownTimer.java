package com.android.jiajuol.commonlib.pages.views;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

/**
 * Counts down the wait before a new SMS code may be asked for: the resend button is hidden and the
 * countdown shows the seconds left ("59s"); at the end the button comes back.
 */
public class CustomCountDownTimer extends CountDownTimer {
    private final TextView btnRegainCode;
    private final TextView textCountDown;

    public CustomCountDownTimer(long millisInFuture, long countDownInterval, TextView btnRegainCode, TextView countdown) {
        super(millisInFuture, countDownInterval);
        this.btnRegainCode = btnRegainCode;
        this.textCountDown = countdown;
        btnRegainCode.setVisibility(View.INVISIBLE);
        textCountDown.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textCountDown.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        textCountDown.setVisibility(View.INVISIBLE);
        btnRegainCode.setVisibility(View.VISIBLE);
    }
}
