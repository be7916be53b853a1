/*
 * Generic host screen. startActivity packs a fragment's class name together with its arguments
 * into one intent. onCreate then creates that class by name, using the same bundle as its
 * arguments and as the source of the title.
 */
package com.veldania.souyue.trade.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * 显示一个 Fragment 的通用页面，标题取自参数 "title"
 */
public class Card_CalenderCommonActivity extends FragmentActivity {

    private static final String FRAGMENT = "fragment";

    public static void startActivity(Context context, Class<?> fragmentClass, Bundle bundle) {
        Intent intent = new Intent(context, Card_CalenderCommonActivity.class);
        // The caller's bundle is copied first, so any "fragment" key in it is overwritten by the
        // class name.
        intent.putExtras(bundle);
        intent.putExtra(FRAGMENT, fragmentClass.getName());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every extra, including the class name under FRAGMENT, reaches the fragment as its
        // arguments.
        Bundle args = getIntent().getExtras();
        setTitle(args.getString("title"));
        // A restored activity already holds its fragment, so it is added only on a fresh start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, Fragment.instantiate(this, args.getString(FRAGMENT), args)).commit();
        }
    }
}
