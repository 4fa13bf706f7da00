/*
 * Click handler that ignores its parameter and calls the inherited exit() on every click.
 */
package com.lanveria.jsontoview.event.click;

import android.view.View;

import com.lanveria.jsontoview.event.base.BaseOnClickListener;

public class CloseActivityOnClickListener extends BaseOnClickListener {
    @Override
    public void Click(View v) {
        exit();
    }

    @Override
    public void setParam(String param) {

    }
}
