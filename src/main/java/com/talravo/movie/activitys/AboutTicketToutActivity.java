/*
 * Shows an about screen: initView inflates the about layout into the base content area and sends
 * API request 120, whose reply reaches handleMessage and fills the "us" and intro texts. The menu
 * button closes the screen, and onResume and onPause report page start and page end to the two
 * analytics agents.
 */
package com.talravo.movie.activitys;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talravo.movie.R;
import com.talravo.movie.api.ApiRequest;
import com.talravo.movie.base.BaseActivity;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;

public class AboutTicketToutActivity extends BaseActivity implements View.OnClickListener {

    private TextView versionText, usText, introText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        menuIcon.setVisibility(View.VISIBLE);
        rightIconView.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        // The whole menu layout acts as the back button; its clicks reach onClick under
        // R.id.base_menu_rl, which finishes the activity.
        menuLayout.setOnClickListener(this);
        setMenuContent(R.drawable.player_back_selector, null);
        setTitle("");
    }

    @Override
    public void initView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.activity_about_ticket_tout, null);
        versionText = (TextView) view.findViewById(R.id.about_activity_manman_version);
        String version = "";
        versionText.setText(version);
        usText = (TextView) view.findViewById(R.id.about_ticket_tout_us);
        introText = (TextView) view.findViewById(R.id.about_introduct_textview);
        HashMap<String, Object> params = new HashMap<String, Object>();

          // The reply arrives through handler as message 120 and is read in handleMessage, which
          // writes into usText and introText bound just above.
          ApiRequest.execute(AboutTicketToutActivity.this, 120, handler, new Object[] {params});

        contentLayout.addView(view);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 120:
                String info = (String) msg.obj;
                // A null or empty reply changes neither text, so the layout's own content stays.
                if (!TextUtils.isEmpty(info)) {
                    // The text before the first "##" goes to usText and the second segment to
                    // introText. For example, "A##B" gives A and B, while "A" alone gives A and
                    // sets the intro to nothing; any segment after a second "##" is dropped.
                    String[] infos = info.split("##");
                    usText.setText(infos[0]);
                    introText.setText(infos.length > 1 ? infos[1] : "");
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart("AboutIntroManManActivity");
        TCAgent.onPageStart(this, "AboutIntroManManActivity");
    }

    @Override
    protected void onPause() {
        com.umeng.analytics.MobclickAgent.onPageEnd("AboutIntroManManActivity");
        TCAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.base_menu_rl:
                finish();

                break;

        }
    }
}
