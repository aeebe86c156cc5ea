package com.calbevel.ARRISHomeAssure;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * A screen before login: it shows one layout and "continue" opens the next screen.
 */
public class LayoutActivity extends Activity {
    private final int layout;
    private final Class<?> next;

    public LayoutActivity(int layout, Class<?> next) {
        this.layout = layout;
        this.next = next;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
        onContentReady(savedInstanceState);
    }

    /** Called once the layout is set, to look up and fill the views. */
    protected void onContentReady(Bundle savedInstanceState) {
    }

    public void onContinue(View view) {
        startActivity(new Intent(this, next));
    }
}
