/*
 * Serves as the notification's tap target and finishes right after the base activity setup runs.
 */
package com.lanreto.service;

import android.os.Bundle;

import com.lanreto.activity.BaseActivity;

public class ForgroundActivity extends BaseActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        finish();

    }
}
