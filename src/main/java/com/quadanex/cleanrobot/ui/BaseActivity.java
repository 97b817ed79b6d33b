/*
 * Base for the app's screens. onCreate stores the activity as mContext, then calls the subclass's
 * initViews, then setListeners, so listeners can find views created in initViews.
 */
package com.quadanex.cleanrobot.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 所有页面的基类：onCreate 中先 initViews，再 setListeners
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initViews because subclasses use mContext there, for intents and preference
        // reads.
        mContext = this;
        initViews();
        setListeners();
    }

    protected abstract void initViews();

    protected void setListeners() {
    }

    protected void setStatusBarColor(int color) {
        getWindow().setStatusBarColor(color);
    }

    protected void setTitleName(int resId) {
        // Needs a theme with an action bar, since getSupportActionBar gives null otherwise.
        getSupportActionBar().setTitle(resId);
    }

    protected void setTitleName(String title) {
        getSupportActionBar().setTitle(title);
    }
}
