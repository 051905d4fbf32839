/*
 * Builds the add-competitor form inside the shared layout, with cancel closing the screen and OK
 * posting the trimmed name.
 */
package com.norvavo.salesking.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.norvavo.salesking.R;
import com.norvavo.salesking.api.AddProductInfoCollectCompetitorAPI;
import com.norvavo.salesking.sharedpreferences.UserInfo;
import com.norvavo.salesking.utils.AppUtils;
import com.norvavo.salesking.widegts.CustomButton;

/**
 * 新增競品: a competitor name posted through AddProductInfoCollectCompetitorAPI, which closes
 * this screen on success.
 */
public class AddCompetitorActivity extends InitActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_add_competitor, content_frame, true);
        setPlainScreen("com_info_collect_competitor_switch", getString(R.string.add_competitor));
        // Both buttons get the company's form button colours and rounded corners.
        setCusBtn((CustomButton) findViewById(R.id.btnCancel));
        setCusBtn((CustomButton) findViewById(R.id.btnOk));
        final EditText etCompetitorName = findViewById(R.id.etCompetitorName);
        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a whitespace-only name count as empty.
                String name = etCompetitorName.getText().toString().trim();
                // The network check comes first, so an offline user sees the network prompt even
                // when the name is empty. An empty name then shows a notice with only a confirm
                // button.
                if (!checkNetworkStatus(activity)) {
                    showDialog(activity);
                } else if (name.isEmpty()) {
                    AppUtils.SystemDialog(activity, getString(R.string.notify), getString(R.string.notify_msg_input_competitor_name),
                            "", null, getString(R.string.public_confirm), null);
                } else {
                    // The company code and user id sent with the name come from the stored user
                    // info.
                    UserInfo userInfo = new UserInfo(activity);
                    new AddProductInfoCollectCompetitorAPI(activity, userInfo.getUserInfo("com_ename"),
                            userInfo.getUserInfo("user_id"), name).execute();
                }
            }
        });
    }
}
