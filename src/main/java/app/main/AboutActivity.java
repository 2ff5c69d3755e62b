package app.main;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import framework.BaseActivity;

import util.ScreenUtil;

@TargetApi(Build.VERSION_CODES.M)
public class AboutActivity extends BaseActivity {

    public static void adjustCopyrightText(Activity activity){
        if(ScreenUtil.metrics.widthPixels <= 480) {
            ((TextView)activity.findViewById(R.id.copyrightView)).setTextSize(10.0f);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_about);

        adjustCopyrightText(this);
    }
}
