/*
 * Entry screen that stores the user passed in the launching intent's extras as the process-wide
 * CardUser. It then hosts CardHomeFragment in a FrameLayout built in code.
 */
package com.veldania.souyue.trade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.veldania.souyue.trade.fragment.CardHomeFragment;
import com.veldania.souyue.trade.model.CardUser;
import com.veldania.zgyzd.R;

/**
 * 启动页：宿主应用登录后以 extras 交入当前用户
 */
public class CardHomeActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without a "uid" extra, any CardUser set earlier stays in place; a missing cardNum or
        // binding extra becomes null.
        if (intent.hasExtra("uid")) {
            CardUser user = new CardUser();
            user.uid = intent.getStringExtra("uid");
            user.cardNum = intent.getStringExtra("cardNum");
            user.binding = intent.getStringExtra("binding");
            CardUser.setCardUser(user);
        }
        FrameLayout content = new FrameLayout(this);
        // The container needs this id so the fragment transaction below can find it.
        content.setId(R.id.card_home_content);
        setContentView(content);
        // On recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.card_home_content, new CardHomeFragment())
                    .commit();
        }
    }
}
