/*
 * Shows the signed-in user's name, email and login channel from UserSession, with a back button
 * that closes the screen; launch starts it from any Context.
 */
package com.ralvanix.sleep.activities.usr;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.androidsleep.deeprelax.R;
import com.ralvanix.sleep.activities.abs.AbsActivity;

import unnamed.ResourceUtil;
import unnamed.UserSession;

public class AccountInfoActivity
        extends AbsActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_info;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        findView(R.id.iv_back).setOnClickListener(this::onBackClicked);
        TextView titleTxt = (TextView) findView(R.id.tv_title);
        titleTxt.setText(ResourceUtil.getString(R.string.txt_account_info));
        setTextByString(R.id.tv_account_name, UserSession.getUserName());
        setTextByString(R.id.tv_account_email, UserSession.getUserEmail());
        ImageView typeImg = (ImageView) findView(R.id.iv_account_type);
        // Read once in initViews, so the icon does not follow a channel change made while the
        // screen stays open.
        int loginType = UserSession.getLoginChannel();
        // 1 is the Facebook login channel, anything else is shown as Google
        if (loginType == 1) {
            typeImg.setImageResource(R.mipmap.icon_facebook);
        } else {
            typeImg.setImageResource(R.mipmap.icon_google);
        }
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * No extras are passed; everything shown comes from UserSession when initViews runs.
     */
    public static void launch(Context context) {
        Intent in = new Intent(context, AccountInfoActivity.class);
        ContextCompat.startActivity(context, in, null);
    }
}
