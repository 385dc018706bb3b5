/*
 * Settings screen that inflates a four-row list, sizes its dividers, titles and icons from the
 * shared screen ratio, and opens a settings activity when a row is tapped. The layout sizing
 * happens once in init, called from onCreateView on the freshly inflated view. Each click first
 * hands all four rows and the clicked id to Tools.changeLayoutColor, then a switch on that id
 * picks the activity to start. One title shows the version string from Tools.getVersion.
 */
package com.telroria.AiShutter.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telroria.AiShutter.R;
import com.telroria.AiShutter.paramset.AiplugParamSetPage;
import com.telroria.AiShutter.paramset.BelongWifi;
import com.telroria.AiShutter.paramset.UserAgreement;
import com.telroria.AiShutter.tools.ScreenUtility;
import com.telroria.AiShutter.tools.Tools;

@SuppressLint("ValidFragment")
public class Fragment_Setting_SettingButton extends Fragment implements View.OnClickListener {
    /**
     * Copied from ScreenUtility.ratio in init; every size below is a base pixel value times this,
     * truncated to int, so ratio 1.5 turns 20 into 30 px and 40 into 60 px.
     */
    float ratio;
    Context con;
    ImageView img1, img2, img3;
    ListView lv;
    String a1 = "0";
    RelativeLayout rl1, rl2, rl3, rl4;
    RelativeLayout line1, line2, line3;
    TextView settingtitle1, settingtitle2, settingtitle3, settingtitle3_1, settingtitle4;
    /**
     * Holds rl1 to rl4 in that order so the whole set can be passed to changeLayoutColor together
     * with the clicked id.
     */
    RelativeLayout[] rlArray = new RelativeLayout[4];

    public Fragment_Setting_SettingButton() {
    }

    public Fragment_Setting_SettingButton(Context contex) {
        this.con = contex;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_setting_list, container, false);
        init(view);
        return view;

    }

    public void init(View v) {
        // Read fresh on each view creation, so ScreenUtility.ratio must already be set by the time
        // this fragment builds its view.
        ratio = ScreenUtility.ratio;
        line1 = (RelativeLayout) v.findViewById(R.id.settingline1);
        line2 = (RelativeLayout) v.findViewById(R.id.settingline2);
        line3 = (RelativeLayout) v.findViewById(R.id.settingline3);

        rl1 = (RelativeLayout) v.findViewById(R.id.rl1);
        rl2 = (RelativeLayout) v.findViewById(R.id.rl2);
        rl3 = (RelativeLayout) v.findViewById(R.id.rl3);
        rl4 = (RelativeLayout) v.findViewById(R.id.rl4);
        rlArray[0] = rl1;
        rlArray[1] = rl2;
        rlArray[2] = rl3;
        rlArray[3] = rl4;
        // All four rows share this fragment as listener, and onClick tells them apart by view id.
        rl1.setOnClickListener(this);
        rl2.setOnClickListener(this);
        rl3.setOnClickListener(this);
        rl4.setOnClickListener(this);

        // Divider rows get a base height of 20 and a left indent of 20, so with ratio 2 each is 40
        // px high and indented 40 px.
        line1.getLayoutParams().height = (int) (ratio * 20);
        line1.setPadding((int) (ratio * 20), 0, 0, 0);
        line2.getLayoutParams().height = (int) (ratio * 20);
        line2.setPadding((int) (ratio * 20), 0, 0, 0);
        line3.getLayoutParams().height = (int) (ratio * 20);
        line3.setPadding((int) (ratio * 20), 0, 0, 0);

        settingtitle1 = (TextView) v.findViewById(R.id.settingtitle1);
        // setTextSize reads the value as sp; the base 40 px is converted with px2dip for this
        // activity and then scaled by ratio, and getActivity is attached while onCreateView runs.
        settingtitle1.setTextSize(ScreenUtility.px2dip(getActivity(), 40) * ratio);
        settingtitle1.setPadding((int) (ratio * 20), (int) (ratio * 20), (int) (ratio * 20), (int) (ratio * 20));
        settingtitle2 = (TextView) v.findViewById(R.id.settingtitle2);
        settingtitle2.setTextSize(ScreenUtility.px2dip(getActivity(), 40) * ratio);
        settingtitle2.setPadding((int) (ratio * 20), (int) (ratio * 20), (int) (ratio * 20), (int) (ratio * 20));
        settingtitle3 = (TextView) v.findViewById(R.id.settingtitle3);
        settingtitle3.setTextSize(ScreenUtility.px2dip(getActivity(), 40) * ratio);
        settingtitle3.setPadding((int) (ratio * 20), (int) (ratio * 20), (int) (ratio * 20), (int) (ratio * 20));
        settingtitle3_1 = (TextView) v.findViewById(R.id.settingtitle3_1);
        settingtitle3_1.setTextSize(ScreenUtility.px2dip(getActivity(), 40) * ratio);
        // Shows the app version text in the title beside the third row's label.
        settingtitle3_1.setText(new Tools().getVersion(getActivity()));
        settingtitle3_1.setPadding((int) (ratio * 20), (int) (ratio * 20), (int) (ratio * 20), (int) (ratio * 20));
        settingtitle4 = (TextView) v.findViewById(R.id.settingtitle4);
        settingtitle4.setTextSize(ScreenUtility.px2dip(getActivity(), 40) * ratio);
        settingtitle4.setPadding((int) (ratio * 20), (int) (ratio * 20), (int) (ratio * 20), (int) (ratio * 20));
        img1 = (ImageView) v.findViewById(R.id.settingimage1);
        // Row icons use a base size of 40 high by 20 wide, each scaled by ratio.
        img1.getLayoutParams().height = (int) (ratio * 40);
        img1.getLayoutParams().width = (int) (ratio * 20);
        img1.setPadding((int) (ratio * 20), 0, 0, 0);
        img2 = (ImageView) v.findViewById(R.id.settingimage2);
        img2.getLayoutParams().height = (int) (ratio * 40);
        img2.getLayoutParams().width = (int) (ratio * 20);
        img2.setPadding((int) (ratio * 20), 0, 0, 0);
        img3 = (ImageView) v.findViewById(R.id.settingimage4);
        img3.getLayoutParams().height = (int) (ratio * 40);
        img3.getLayoutParams().width = (int) (ratio * 20);
        img3.setPadding((int) (ratio * 20), 0, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Called before the switch, so every clicked id, including ones the switch has no case
        // for, passes through the row colouring.
        new Tools().changeLayoutColor(rlArray, v.getId());
        switch (v.getId()) {
            case R.id.rl1:
                // Each case opens its screen as a new activity on top of the current one; nothing
                // is returned to this fragment.
                startActivity(new Intent(getActivity(), AiplugParamSetPage.class));
                break;
            case R.id.rl2:
                startActivity(new Intent(getActivity(), BelongWifi.class));
                break;
            case R.id.rl3:

                break;
            case R.id.rl4:
                startActivity(new Intent(getActivity(), UserAgreement.class));
                break;
            default:
        }
    }
}
