/*
 * Splash screen that runs full-screen without a title bar, shows a channel image when ChannelIcons
 * provides one, then starts SplashThread with this activity.
 */
package com.talravo.movie.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.talravo.movie.R;
import com.talravo.movie.config.ChannelIcons;

public class MainActivity extends FragmentActivity {
    TextView versionText;
    private ImageView channelImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds any content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        versionText = (TextView) findViewById(R.id.splash_version);
        channelImage=(ImageView) findViewById(R.id.splash_channel_image);
        int id=ChannelIcons.getIconRes();
        // -1 means no channel icon, so the image stays in its layout state unless a resource id is
        // returned.
        if(id!=-1){
            channelImage.setImageResource(id);
            channelImage.setVisibility(View.VISIBLE);
        }
        SplashThread thread = new SplashThread(this);
        thread.start();
    }
}
