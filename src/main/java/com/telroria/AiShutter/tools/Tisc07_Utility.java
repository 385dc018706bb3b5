/*
 * Builds a panel of command buttons for one outlet inside a given RelativeLayout and sends the
 * pressed button's command to a backend. addFrame picks one of sixteen layouts by type and sizes
 * and offsets its ImageButtons by a screen ratio. It gives each button a listener that calls
 * setCommand with a target parameter chosen from the button and, for types 4, 5 and 8 to 16, from
 * the index argument. setCommand sends an asynchronous AQuery request and turns the reply's status
 * field into one of two broadcasts, which is the only way its outcome reaches the rest of the
 * program. The tisc07_type arrays hold "type_sub" strings in the format that getNewSubIndex parses
 * to work out a free sub-index from 1 to 3.
 */
package com.telroria.AiShutter.tools;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.telroria.AiShutter.MyApplication;
import com.telroria.AiShutter.R;
import com.telroria.AiShutter.fragment.Fragment_Main;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members; the fields are constant lists, and everything addFrame and setCommand
 * work on arrives through their arguments, so calls for different layouts or outlets share nothing
 * but those arrays.
 */
public class Tisc07_Utility {
    /**
     * Each array lists the sub-variants of one button type as "<type>_<sub>" strings, with sub
     * numbers from 1 up to 3. Types 1, 2, 3, 6 and 7 have a single entry, and a one-entry list is
     * answered with 2 by getNewSubIndex without reading the entry.
     */
    public static final String[] tisc07_type_1 = {"1_1"};
    public static final String[] tisc07_type_2 = {"2_1"};
    public static final String[] tisc07_type_3 = {"3_1"};
    /**
     * Types 4 and 5 have two entries, the same count as the index values that addFrame's cases 4
     * and 5 switch on. For either list getNewSubIndex returns 6 - 1 - 2 = 3.
     */
    public static final String[] tisc07_type_4 = {"4_1", "4_2"};
    public static final String[] tisc07_type_5 = {"5_1", "5_2"};
    public static final String[] tisc07_type_6 = {"6_1"};
    public static final String[] tisc07_type_7 = {"7_1"};
    /**
     * Types 8 to 16 each have three entries, matching the index values 1, 2 and 3 that addFrame's
     * cases 8 to 16 handle. A three-entry list makes getNewSubIndex return -1.
     */
    public static final String[] tisc07_type_8 = {"8_1", "8_2","8_3"};
    public static final String[] tisc07_type_9 = {"9_1", "9_2","9_3"};
    public static final String[] tisc07_type_10 = {"10_1", "10_2","10_3"};
    public static final String[] tisc07_type_11 = {"11_1", "11_2","11_3"};
    public static final String[] tisc07_type_12 = {"12_1", "12_2","12_3"};
    public static final String[] tisc07_type_13 = {"13_1", "13_2","13_3"};
    public static final String[] tisc07_type_14 = {"14_1", "14_2","14_3"};
    public static final String[] tisc07_type_15 = {"15_1", "15_2","15_3"};
    public static final String[] tisc07_type_16 = {"16_1", "16_2","16_3"};

    /**
     * Inflates the button layout for type, sizes every button as a 110-unit square scaled by
     * ScreenUtility's ratio, attaches click listeners, then adds the result to layout anchored at
     * its bottom-right corner. type must be 1 to 16, because mSOS is assigned only inside those
     * cases and is dereferenced right after the switch. index matters only for types 4, 5 and 8 to
     * 16. For those types, an index that a case does not list makes its buttons do nothing when
     * pressed.
     */
    public static void addFrame(final Context context, RelativeLayout layout, int type, int index,final Fragment_Main.ListViewData2 listViewData2) {
        // One AQuery is created per call and captured by every listener below, so all requests
        // from this frame go through the same instance built on context.
        final AQuery aq = new AQuery(context);
        // Ends up as the inflated root view for the chosen type. It is inflated with a null
        // parent, so it carries no layout params of its own until it is added to layout at the
        // end.
        View mSOS = null;
        int mSosWidth = 0;
        int mSosHeight = 0;
        // Every size in this method is a fixed design unit multiplied by this ratio and truncated
        // by the int cast. With ratio 1.5, a 110-unit button becomes 165 pixels and a 139-unit top
        // margin becomes 208 (208.5 truncated).
        float ratio = ScreenUtility.getRatio();
        // Each case inflates its own layout resource and looks up buttons by ids from it. The id
        // suffixes 1, 2, 3, 4 and 8 equal the target parameter sent: always for types 1 to 3, 6
        // and 7, and for index 1 in the other types.
        switch (type) {
            case 1:
                // Type 1 has five buttons. Casting each button's params requires its parent in the
                // layout XML to be a RelativeLayout. The params are changed in place with no
                // setLayoutParams call because nothing is measured until the frame is attached
                // below.
                mSOS = LayoutInflater.from(context).inflate(R.layout.tisc07_button_1_1, null);
                ImageButton bt1_1 = (ImageButton) mSOS.findViewById(R.id.button1_1_1);
                ImageButton bt1_2 = (ImageButton) mSOS.findViewById(R.id.button1_1_2);
                ImageButton bt1_3 = (ImageButton) mSOS.findViewById(R.id.button1_1_3);
                ImageButton bt1_4 = (ImageButton) mSOS.findViewById(R.id.button1_1_4);
                ImageButton bt1_8 = (ImageButton) mSOS.findViewById(R.id.button1_1_8);
                // The first and third buttons only get their size, so their position comes
                // entirely from the rules in the XML. The second, fourth and fifth are moved by
                // margins of 160, 320 and 139 units.
                RelativeLayout.LayoutParams paramsss = (RelativeLayout.LayoutParams) bt1_1.getLayoutParams();
                paramsss.width = (int) (110 * ratio);
                paramsss.height = (int) (110 * ratio);
                RelativeLayout.LayoutParams paramsss2 = (RelativeLayout.LayoutParams) bt1_2.getLayoutParams();
                paramsss2.width = (int) (110 * ratio);
                paramsss2.height = (int) (110 * ratio);
                // 160 and 320 are steps of 160 units, which is the 110-unit button width plus a
                // 50-unit gap. At ratio 1.5 they become 240 and 480 pixels.
                paramsss2.leftMargin = (int) (160 * ratio);
                RelativeLayout.LayoutParams paramsss3 = (RelativeLayout.LayoutParams) bt1_3.getLayoutParams();
                paramsss3.width = (int) (110 * ratio);
                paramsss3.height = (int) (110 * ratio);
                RelativeLayout.LayoutParams paramsss4 = (RelativeLayout.LayoutParams) bt1_4.getLayoutParams();
                paramsss4.width = (int) (110 * ratio);
                paramsss4.height = (int) (110 * ratio);
                paramsss4.leftMargin = (int) (320 * ratio);
                RelativeLayout.LayoutParams paramsss5 = (RelativeLayout.LayoutParams) bt1_8.getLayoutParams();
                paramsss5.width = (int) (110 * ratio);
                paramsss5.height = (int) (110 * ratio);
                // The 139-unit top margin is the 110 height plus 29 units. At ratio 2 it is 278
                // pixels against a 220-pixel button.
                paramsss5.topMargin = (int) (139 * ratio);
                bt1_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The online flag is read when the button is pressed, not when the frame
                        // is built, because the listener keeps a reference to listViewData2. A
                        // later change to that object therefore takes effect without rebuilding
                        // the frame. A value of "0" drops the press with no request and no
                        // feedback.
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        // Type 1 ignores index: each of its buttons always sends the same target
                        // parameter, and this first one sends "1". OutletID is also read at press
                        // time, from the same object as the online flag.
                        setCommand(aq, listViewData2.OutletID, context,"1");
                    }
                });
                bt1_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        setCommand(aq, listViewData2.OutletID, context,"2");
                    }
                });
                bt1_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        setCommand(aq, listViewData2.OutletID, context,"3");
                    }
                });
                bt1_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        setCommand(aq, listViewData2.OutletID, context,"4");
                    }
                });
                bt1_8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        // The button whose id ends in 8 sends "8", so type 1 covers the values 1,
                        // 2, 3, 4 and 8.
                        setCommand(aq, listViewData2.OutletID, context,"8");
                    }
                });
                break;
            case 2:
                // Type 2 is type 1 without the third button: four buttons that always send 1, 2, 4
                // and 8.
                mSOS = LayoutInflater.from(context).inflate(R.layout.tisc07_button_2_1, null);
                ImageButton bt2_1 = (ImageButton) mSOS.findViewById(R.id.button2_1_1);
                ImageButton bt2_2 = (ImageButton) mSOS.findViewById(R.id.button2_1_2);
                ImageButton bt2_4 = (ImageButton) mSOS.findViewById(R.id.button2_1_4);
                ImageButton bt2_8 = (ImageButton) mSOS.findViewById(R.id.button2_1_8);
                RelativeLayout.LayoutParams paramss = (RelativeLayout.LayoutParams) bt2_1.getLayoutParams();
                paramss.width = (int) (110 * ratio);
                paramss.height = (int) (110 * ratio);
                RelativeLayout.LayoutParams paramss2 = (RelativeLayout.LayoutParams) bt2_2.getLayoutParams();
                paramss2.width = (int) (110 * ratio);
                paramss2.height = (int) (110 * ratio);
                // The second and third buttons here take the 160 and 320 left margins that the
                // second and fourth buttons take in type 1. The first button only gets its size.
                paramss2.leftMargin = (int) (160 * ratio);
                RelativeLayout.LayoutParams paramss3 = (RelativeLayout.LayoutParams) bt2_4.getLayoutParams();
                paramss3.width = (int) (110 * ratio);
                paramss3.height = (int) (110 * ratio);
                paramss3.leftMargin = (int) (320 * ratio);
                RelativeLayout.LayoutParams paramss4 = (RelativeLayout.LayoutParams) bt2_8.getLayoutParams();
                paramss4.width = (int) (110 * ratio);
                paramss4.height = (int) (110 * ratio);
                // At ratio 2 the sizes in this case are 220 pixels and the margins 320, 640 and
                // 278 pixels.
                paramss4.topMargin = (int) (139 * ratio);
                bt2_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        setCommand(aq, listViewData2.OutletID, context,"1");
                    }
                });
                bt2_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        setCommand(aq, listViewData2.OutletID, context,"2");
                    }
                });
                bt2_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        setCommand(aq, listViewData2.OutletID, context,"4");
                    }
                });
                bt2_8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        setCommand(aq, listViewData2.OutletID, context,"8");
                    }
                });
                break;
            case 3:
                // Type 3 has a single button. It is sized but not moved and always sends "3",
                // whatever index is.
                mSOS = LayoutInflater.from(context).inflate(R.layout.tisc07_button_3_1, null);
                ImageButton bt3_3 = (ImageButton) mSOS.findViewById(R.id.button3_1_3);
                RelativeLayout.LayoutParams paramsss33 = (RelativeLayout.LayoutParams) bt3_3.getLayoutParams();
                paramsss33.width = (int) (110 * ratio);
                paramsss33.height = (int) (110 * ratio);
                bt3_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        setCommand(aq, listViewData2.OutletID, context,"3");
                    }
                });
                break;
            case 4:
                // Type 4 has two buttons whose command depends on index: index 1 sends 1 and 4,
                // and index 2 sends 2 and 8.
                mSOS = LayoutInflater.from(context).inflate(R.layout.tisc07_button_4_1, null);
                ImageButton bt4_1 = (ImageButton) mSOS.findViewById(R.id.button4_1_1);
                ImageButton bt4_4 = (ImageButton) mSOS.findViewById(R.id.button4_1_4);
                RelativeLayout.LayoutParams paramsss44 = (RelativeLayout.LayoutParams) bt4_1.getLayoutParams();
                paramsss44.width = (int) (110 * ratio);
                paramsss44.height = (int) (110 * ratio);
                // One computed value is reused for both margins, so the two insets stay equal
                // after truncation. With ratio 1.5 both are 90 pixels.
                int leftMargin= (int) (60 * ratio);
                paramsss44.leftMargin = leftMargin;
                RelativeLayout.LayoutParams paramsss444 = (RelativeLayout.LayoutParams) bt4_4.getLayoutParams();
                paramsss444.width = (int) (110 * ratio);
                paramsss444.height = (int) (110 * ratio);
                paramsss444.rightMargin = leftMargin;
                bt4_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        // index is the method parameter, captured by this listener and fixed for
                        // the life of the frame. Any value other than 1 or 2 matches no case, so
                        // the press sends nothing.
                        switch (index){
                            case 1:
                                setCommand(aq, listViewData2.OutletID, context, "1");
                                break;
                            case 2:
                                setCommand(aq, listViewData2.OutletID, context, "2");
                                break;
                        }
                    }
                });
                bt4_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        // For index 1 this second button sends "4", and for index 2 it sends "8".
                        switch (index){
                            case 1:
                                setCommand(aq, listViewData2.OutletID, context, "4");
                                break;
                            case 2:
                                setCommand(aq, listViewData2.OutletID, context, "8");
                                break;
                        }
                    }
                });
                break;
            case 5:
                // Type 5 sends the same values as type 4 but swaps the margins: the first button
                // gets the 60-unit right margin and the second the left margin.
                mSOS = LayoutInflater.from(context).inflate(R.layout.tisc07_button_5_1, null);
                ImageButton bt5_1 = (ImageButton) mSOS.findViewById(R.id.button5_1_1);
                ImageButton bt5_4 = (ImageButton) mSOS.findViewById(R.id.button5_1_4);
                RelativeLayout.LayoutParams paramsss55 = (RelativeLayout.LayoutParams) bt5_1.getLayoutParams();
                paramsss55.width = (int) (110 * ratio);
                paramsss55.height = (int) (110 * ratio);
                // The name says right margin, but the same value is also used below as the second
                // button's left margin. At ratio 0.75 it is 45 pixels.
                int rightMargin= (int) (60 * ratio);
                paramsss55.rightMargin = rightMargin;
                RelativeLayout.LayoutParams paramsss5544= (RelativeLayout.LayoutParams) bt5_4.getLayoutParams();
                paramsss5544.width = (int) (110 * ratio);
                paramsss5544.height = (int) (110 * ratio);
                paramsss5544.leftMargin = rightMargin;
                bt5_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        // The same two-way index table as type 4: index 1 sends "1" and index 2
                        // sends "2".
                        switch (index){
                            case 1:
                                setCommand(aq, listViewData2.OutletID, context, "1");
                                break;
                            case 2:
                                setCommand(aq, listViewData2.OutletID, context, "2");
                                break;
                        }
                    }
                });
                bt5_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        // For index 1 this button sends "4", and for index 2 "8". Other index
                        // values send nothing.
                        switch (index){
                            case 1:
                                setCommand(aq, listViewData2.OutletID, context, "4");
                                break;
                            case 2:
                                setCommand(aq, listViewData2.OutletID, context, "8");
                                break;
                        }
                    }
                });
                break;
            case 6:
                // Type 6 sends the same four fixed values as type 2 (1, 2, 4 and 8) but places
                // them differently. The second button takes the 139 top margin, the third the 320
                // left margin, and the fourth only its size.
                mSOS = LayoutInflater.from(context).inflate(R.layout.tisc07_button_6_1, null);
                ImageButton bt6_1 = (ImageButton) mSOS.findViewById(R.id.button6_1_1);
                ImageButton bt6_2 = (ImageButton) mSOS.findViewById(R.id.button6_1_2);
                ImageButton bt6_4 = (ImageButton) mSOS.findViewById(R.id.button6_1_4);
                ImageButton bt6_8 = (ImageButton) mSOS.findViewById(R.id.button6_1_8);
                RelativeLayout.LayoutParams paramss1 = (RelativeLayout.LayoutParams) bt6_1.getLayoutParams();
                paramss1.width = (int) (110 * ratio);
                paramss1.height = (int) (110 * ratio);
                RelativeLayout.LayoutParams paramss22 = (RelativeLayout.LayoutParams) bt6_2.getLayoutParams();
                paramss22.width = (int) (110 * ratio);
                paramss22.height = (int) (110 * ratio);
                paramss22.topMargin = (int) (139 * ratio);
                RelativeLayout.LayoutParams paramss23 = (RelativeLayout.LayoutParams) bt6_4.getLayoutParams();
                paramss23.width = (int) (110 * ratio);
                paramss23.height = (int) (110 * ratio);
                paramss23.leftMargin = (int) (320 * ratio);
                RelativeLayout.LayoutParams paramss224 = (RelativeLayout.LayoutParams) bt6_8.getLayoutParams();
                paramss224.width = (int) (110 * ratio);
                // No margin is set on this fourth button, so its place comes only from the layout
                // XML.
                paramss224.height = (int) (110 * ratio);
                bt6_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        setCommand(aq, listViewData2.OutletID, context,"1");
                    }
                });
                bt6_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        setCommand(aq, listViewData2.OutletID, context,"2");
                    }
                });
                bt6_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        setCommand(aq, listViewData2.OutletID, context,"4");
                    }
                });
                bt6_8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        setCommand(aq, listViewData2.OutletID, context,"8");
                    }
                });
                break;
            case 7:
                // Type 7 repeats type 1 with its own resource ids: the same five sizes, the same
                // 160, 320 and 139 offsets, and the same fixed values 1, 2, 3, 4 and 8.
                mSOS = LayoutInflater.from(context).inflate(R.layout.tisc07_button_7_1, null);
                ImageButton bt7_1 = (ImageButton) mSOS.findViewById(R.id.button7_1_1);
                ImageButton bt7_2 = (ImageButton) mSOS.findViewById(R.id.button7_1_2);
                ImageButton bt7_3 = (ImageButton) mSOS.findViewById(R.id.button7_1_3);
                ImageButton bt7_4 = (ImageButton) mSOS.findViewById(R.id.button7_1_4);
                ImageButton bt7_8 = (ImageButton) mSOS.findViewById(R.id.button7_1_8);
                RelativeLayout.LayoutParams paramsss7 = (RelativeLayout.LayoutParams) bt7_1.getLayoutParams();
                paramsss7.width = (int) (110 * ratio);
                paramsss7.height = (int) (110 * ratio);
                RelativeLayout.LayoutParams paramsss72 = (RelativeLayout.LayoutParams) bt7_2.getLayoutParams();
                paramsss72.width = (int) (110 * ratio);
                paramsss72.height = (int) (110 * ratio);
                paramsss72.leftMargin = (int) (160 * ratio);
                RelativeLayout.LayoutParams paramsss73 = (RelativeLayout.LayoutParams) bt7_3.getLayoutParams();
                paramsss73.width = (int) (110 * ratio);
                paramsss73.height = (int) (110 * ratio);
                RelativeLayout.LayoutParams paramsss74 = (RelativeLayout.LayoutParams) bt7_4.getLayoutParams();
                paramsss74.width = (int) (110 * ratio);
                paramsss74.height = (int) (110 * ratio);
                paramsss74.leftMargin = (int) (320 * ratio);
                RelativeLayout.LayoutParams paramsss75 = (RelativeLayout.LayoutParams) bt7_8.getLayoutParams();
                paramsss75.width = (int) (110 * ratio);
                paramsss75.height = (int) (110 * ratio);
                paramsss75.topMargin = (int) (139 * ratio);
                bt7_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        setCommand(aq, listViewData2.OutletID, context,"1");
                    }
                });
                bt7_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        setCommand(aq, listViewData2.OutletID, context,"2");
                    }
                });
                bt7_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        setCommand(aq, listViewData2.OutletID, context,"3");
                    }
                });
                bt7_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        setCommand(aq, listViewData2.OutletID, context,"4");
                    }
                });
                bt7_8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        setCommand(aq, listViewData2.OutletID, context,"8");
                    }
                });
                break;
            case 8:
                // Type 8 has three buttons. The first gets a 30-unit left inset, the third a
                // 30-unit right inset, and the middle one only its size.
                mSOS = LayoutInflater.from(context).inflate(R.layout.tisc07_button_8_1, null);
                ImageButton bt8_1 = (ImageButton) mSOS.findViewById(R.id.button8_1_1);
                ImageButton bt8_2 = (ImageButton) mSOS.findViewById(R.id.button8_1_2);
                ImageButton bt8_4 = (ImageButton) mSOS.findViewById(R.id.button8_1_4);
                RelativeLayout.LayoutParams paramsss88 = (RelativeLayout.LayoutParams) bt8_1.getLayoutParams();
                paramsss88.width = (int) (110 * ratio);
                paramsss88.height = (int) (110 * ratio);
                // The inset here is 30 units, half of the 60 used by types 4 and 5. At ratio 1.5
                // it is 45 pixels.
                int rightMargins= (int) (30 * ratio);
                paramsss88.leftMargin = rightMargins;
                RelativeLayout.LayoutParams paramsss88444 = (RelativeLayout.LayoutParams) bt8_4.getLayoutParams();
                paramsss88444.width = (int) (110 * ratio);
                paramsss88444.height = (int) (110 * ratio);
                // The same truncated value goes to the third button's right margin, so both outer
                // insets stay equal.
                paramsss88444.rightMargin = rightMargins;
                RelativeLayout.LayoutParams paramsss88222 = (RelativeLayout.LayoutParams) bt8_2.getLayoutParams();
                paramsss88222.width = (int) (110 * ratio);
                paramsss88222.height = (int) (110 * ratio);
                bt8_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        // index selects one of three command sets. For this first button, index 1,
                        // 2 and 3 send 1, 5 and 9; any other index sends nothing.
                        switch (index){
                            case 1:
                                setCommand(aq, listViewData2.OutletID, context, "1");
                                break;
                            case 2:
                                setCommand(aq, listViewData2.OutletID, context, "5");
                                break;
                            case 3:
                                setCommand(aq, listViewData2.OutletID, context, "9");
                                break;
                        }
                    }
                });
                bt8_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        // The middle button sends 2, 6 or 10 for index 1 to 3.
                        switch (index){
                            case 1:
                                setCommand(aq, listViewData2.OutletID, context, "2");
                                break;
                            case 2:
                                setCommand(aq, listViewData2.OutletID, context, "6");
                                break;
                            case 3:
                                setCommand(aq, listViewData2.OutletID, context, "10");
                                break;
                        }

                    }
                });
                bt8_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        // The last button sends 4, 7 or 11. Across the three buttons, index 1
                        // yields 1, 2, 4; index 2 yields 5, 6, 7; and index 3 yields 9, 10, 11.
                        switch (index){
                            case 1:
                                setCommand(aq, listViewData2.OutletID, context, "4");
                                break;
                            case 2:
                                setCommand(aq, listViewData2.OutletID, context, "7");
                                break;
                            case 3:
                                setCommand(aq, listViewData2.OutletID, context, "11");
                                break;
                        }
                    }
                });
                break;
            case 9:
                // Type 9 matches type 8 except for its resource ids: three buttons, the same
                // 30-unit insets and the same index tables.
                mSOS = LayoutInflater.from(context).inflate(R.layout.tisc07_button_9_1, null);
                ImageButton bt9_1 = (ImageButton) mSOS.findViewById(R.id.button9_1_1);
                ImageButton bt9_2 = (ImageButton) mSOS.findViewById(R.id.button9_1_2);
                ImageButton bt9_4 = (ImageButton) mSOS.findViewById(R.id.button9_1_4);
                RelativeLayout.LayoutParams paramsss9 = (RelativeLayout.LayoutParams) bt9_1.getLayoutParams();
                paramsss9.width = (int) (110 * ratio);
                paramsss9.height = (int) (110 * ratio);
                int rightMargin9= (int) (30 * ratio);
                paramsss9.leftMargin = rightMargin9;
                RelativeLayout.LayoutParams paramsss9444 = (RelativeLayout.LayoutParams) bt9_4.getLayoutParams();
                paramsss9444.width = (int) (110 * ratio);
                paramsss9444.height = (int) (110 * ratio);
                paramsss9444.rightMargin = rightMargin9;
                RelativeLayout.LayoutParams paramsss9222 = (RelativeLayout.LayoutParams) bt9_2.getLayoutParams();
                paramsss9222.width = (int) (110 * ratio);
                paramsss9222.height = (int) (110 * ratio);
                // The listener bodies here are the same as in type 8. A change to one of the
                // three-button index tables has to be repeated in each of cases 8, 9, 11, 12, 14
                // and 15 to keep them alike.
                bt9_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        switch (index){
                            case 1:
                                setCommand(aq, listViewData2.OutletID, context, "1");
                                break;
                            case 2:
                                setCommand(aq, listViewData2.OutletID, context, "5");
                                break;
                            case 3:
                                setCommand(aq, listViewData2.OutletID, context, "9");
                                break;
                        }
                    }
                });
                bt9_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        switch (index){
                            case 1:
                                setCommand(aq, listViewData2.OutletID, context, "2");
                                break;
                            case 2:
                                setCommand(aq, listViewData2.OutletID, context, "6");
                                break;
                            case 3:
                                setCommand(aq, listViewData2.OutletID, context, "10");
                                break;
                        }

                    }
                });
                bt9_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        switch (index){
                            case 1:
                                setCommand(aq, listViewData2.OutletID, context, "4");
                                break;
                            case 2:
                                setCommand(aq, listViewData2.OutletID, context, "7");
                                break;
                            case 3:
                                setCommand(aq, listViewData2.OutletID, context, "11");
                                break;
                        }
                    }
                });
                break;
            case 10:
                // Type 10 places five buttons like type 1 and extends the three-way index tables
                // to the third and fifth buttons as well.
                mSOS = LayoutInflater.from(context).inflate(R.layout.tisc07_button_10_1, null);
                ImageButton bt10_1 = (ImageButton) mSOS.findViewById(R.id.button10_1_1);
                ImageButton bt10_2 = (ImageButton) mSOS.findViewById(R.id.button10_1_2);
                ImageButton bt10_3 = (ImageButton) mSOS.findViewById(R.id.button10_1_3);
                ImageButton bt10_4 = (ImageButton) mSOS.findViewById(R.id.button10_1_4);
                ImageButton bt10_8 = (ImageButton) mSOS.findViewById(R.id.button10_1_8);
                // The geometry is the same as type 1: 110-unit squares, left margins of 160 and
                // 320 on the second and fourth buttons, and a 139 top margin on the fifth.
                RelativeLayout.LayoutParams parampss10 = (RelativeLayout.LayoutParams) bt10_1.getLayoutParams();
                parampss10.width = (int) (110 * ratio);
                parampss10.height = (int) (110 * ratio);
                RelativeLayout.LayoutParams parampss102 = (RelativeLayout.LayoutParams) bt10_2.getLayoutParams();
                parampss102.width = (int) (110 * ratio);
                parampss102.height = (int) (110 * ratio);
                parampss102.leftMargin = (int) (160 * ratio);
                RelativeLayout.LayoutParams parampss103 = (RelativeLayout.LayoutParams) bt10_3.getLayoutParams();
                parampss103.width = (int) (110 * ratio);
                parampss103.height = (int) (110 * ratio);
                RelativeLayout.LayoutParams parampss104 = (RelativeLayout.LayoutParams) bt10_4.getLayoutParams();
                parampss104.width = (int) (110 * ratio);
                parampss104.height = (int) (110 * ratio);
                parampss104.leftMargin = (int) (320 * ratio);
                RelativeLayout.LayoutParams parampss105 = (RelativeLayout.LayoutParams) bt10_8.getLayoutParams();
                parampss105.width = (int) (110 * ratio);
                parampss105.height = (int) (110 * ratio);
                parampss105.topMargin = (int) (139 * ratio);
                // The first button sends 1, 5 or 9 for index 1 to 3, the same as the first button
                // of the three-button types.
                bt10_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        switch (index){
                            case 1:
                                setCommand(aq, listViewData2.OutletID, context,"1");
                                break;
                            case 2:
                                setCommand(aq, listViewData2.OutletID, context,"5");
                                break;
                            case 3:
                                setCommand(aq, listViewData2.OutletID, context,"9");
                                break;
                        }
                    }
                });
                bt10_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        switch (index){
                            case 1:
                                setCommand(aq, listViewData2.OutletID, context,"2");
                                break;
                            case 2:
                                setCommand(aq, listViewData2.OutletID, context,"6");
                                break;
                            case 3:
                                setCommand(aq, listViewData2.OutletID, context,"10");
                                break;
                        }
                    }
                });
                // The third button sends 3, 13 or 15. Over the five buttons, index 2 therefore
                // sends 5, 6, 13, 7, 12 and index 3 sends 9, 10, 15, 11, 14, in id order 1, 2, 3,
                // 4, 8.
                bt10_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        switch (index){
                            case 1:
                                setCommand(aq, listViewData2.OutletID, context,"3");
                                break;
                            case 2:
                                setCommand(aq, listViewData2.OutletID, context,"13");
                                break;
                            case 3:
                                setCommand(aq, listViewData2.OutletID, context,"15");
                                break;
                        }
                    }
                });
                // The fourth button sends 4, 7 or 11, matching the last button of the three-button
                // types.
                bt10_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        switch (index){
                            case 1:
                                setCommand(aq, listViewData2.OutletID, context,"4");
                                break;
                            case 2:
                                setCommand(aq, listViewData2.OutletID, context,"7");
                                break;
                            case 3:
                                setCommand(aq, listViewData2.OutletID, context,"11");
                                break;
                        }
                    }
                });
                // The button with id suffix 8 sends 8, 12 or 14 for index 1 to 3.
                bt10_8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        switch (index){
                            case 1:
                                setCommand(aq, listViewData2.OutletID, context,"8");
                                break;
                            case 2:
                                setCommand(aq, listViewData2.OutletID, context,"12");
                                break;
                            case 3:
                                setCommand(aq, listViewData2.OutletID, context,"14");
                                break;
                        }
                    }
                });
                break;
            case 11:
                // Type 11 repeats type 8 with its own resource ids: the same three sizes, the
                // 30-unit insets, and the tables 1/5/9, 2/6/10 and 4/7/11.
                mSOS = LayoutInflater.from(context).inflate(R.layout.tisc07_button_11_1, null);
                ImageButton bt11_1 = (ImageButton) mSOS.findViewById(R.id.button11_1_1);
                ImageButton bt11_2 = (ImageButton) mSOS.findViewById(R.id.button11_1_2);
                ImageButton bt11_4 = (ImageButton) mSOS.findViewById(R.id.button11_1_4);
                RelativeLayout.LayoutParams paramsss11 = (RelativeLayout.LayoutParams) bt11_1.getLayoutParams();
                paramsss11.width = (int) (110 * ratio);
                paramsss11.height = (int) (110 * ratio);
                int rightMargin11= (int) (30 * ratio);
                paramsss11.leftMargin = rightMargin11;
                RelativeLayout.LayoutParams paramsss11444 = (RelativeLayout.LayoutParams) bt11_4.getLayoutParams();
                paramsss11444.width = (int) (110 * ratio);
                paramsss11444.height = (int) (110 * ratio);
                paramsss11444.rightMargin = rightMargin11;
                RelativeLayout.LayoutParams paramsss11222 = (RelativeLayout.LayoutParams) bt11_2.getLayoutParams();
                paramsss11222.width = (int) (110 * ratio);
                paramsss11222.height = (int) (110 * ratio);
                bt11_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        switch (index){
                            case 1:
                                setCommand(aq, listViewData2.OutletID, context,"1");
                                break;
                            case 2:
                                setCommand(aq, listViewData2.OutletID, context,"5");
                                break;
                            case 3:
                                setCommand(aq, listViewData2.OutletID, context,"9");
                                break;
                        }
                    }
                });
                bt11_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }switch (index){
                            case 1:
                                setCommand(aq, listViewData2.OutletID, context,"2");
                                break;
                            case 2:
                                setCommand(aq, listViewData2.OutletID, context,"6");
                                break;
                            case 3:
                                setCommand(aq, listViewData2.OutletID, context,"10");
                                break;
                        }
                    }
                });
                bt11_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        switch (index){
                            case 1:
                                setCommand(aq, listViewData2.OutletID, context,"4");
                                break;
                            case 2:
                                setCommand(aq, listViewData2.OutletID, context,"7");
                                break;
                            case 3:
                                setCommand(aq, listViewData2.OutletID, context,"11");
                                break;
                        }
                    }
                });
                break;
            case 12:
                // Type 12 is another copy of the type 8 layout and tables.
                mSOS = LayoutInflater.from(context).inflate(R.layout.tisc07_button_12_1, null);
                ImageButton bt12_1  = (ImageButton) mSOS.findViewById(R.id.button12_1_1);
                ImageButton bt12_2 = (ImageButton) mSOS.findViewById(R.id.button12_1_2);
                ImageButton bt12_4 = (ImageButton) mSOS.findViewById(R.id.button12_1_4);
                RelativeLayout.LayoutParams params12 = (RelativeLayout.LayoutParams) bt12_1.getLayoutParams();
                params12.width = (int) (110 * ratio);
                params12.height = (int) (110 * ratio);
                int rightMargin12= (int) (30 * ratio);
                params12.leftMargin = rightMargin12;
                RelativeLayout.LayoutParams params12444 = (RelativeLayout.LayoutParams) bt12_4.getLayoutParams();
                params12444.width = (int) (110 * ratio);
                params12444.height = (int) (110 * ratio);
                params12444.rightMargin = rightMargin12;
                RelativeLayout.LayoutParams params12222 = (RelativeLayout.LayoutParams) bt12_2.getLayoutParams();
                params12222.width = (int) (110 * ratio);
                params12222.height = (int) (110 * ratio);
                // For index 3, the three type 12 buttons send 9, 10 and 11. Index 1 sends 1, 2 and
                // 4.
                bt12_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        switch (index){
                            case 1:
                                setCommand(aq, listViewData2.OutletID, context,"1");
                                break;
                            case 2:
                                setCommand(aq, listViewData2.OutletID, context,"5");
                                break;
                            case 3:
                                setCommand(aq, listViewData2.OutletID, context,"9");
                                break;
                        }
                    }
                });
                bt12_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        switch (index){
                            case 1:
                                setCommand(aq, listViewData2.OutletID, context,"2");
                                break;
                            case 2:
                                setCommand(aq, listViewData2.OutletID, context,"6");
                                break;
                            case 3:
                                setCommand(aq, listViewData2.OutletID, context,"10");
                                break;
                        }
                    }
                });
                bt12_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        switch (index){
                            case 1:
                                setCommand(aq, listViewData2.OutletID, context,"4");
                                break;
                            case 2:
                                setCommand(aq, listViewData2.OutletID, context,"7");
                                break;
                            case 3:
                                setCommand(aq, listViewData2.OutletID, context,"11");
                                break;
                        }
                    }
                });
                break;
            case 13:
                // Type 13 matches type 10 in geometry and in all three index tables for its five
                // buttons.
                mSOS = LayoutInflater.from(context).inflate(R.layout.tisc07_button_13_1, null);
                ImageButton bt13_1 = (ImageButton) mSOS.findViewById(R.id.button13_1_1);
                ImageButton bt13_2 = (ImageButton) mSOS.findViewById(R.id.button13_1_2);
                ImageButton bt13_3 = (ImageButton) mSOS.findViewById(R.id.button13_1_3);
                ImageButton bt13_4 = (ImageButton) mSOS.findViewById(R.id.button13_1_4);
                ImageButton bt13_8 = (ImageButton) mSOS.findViewById(R.id.button13_1_8);
                RelativeLayout.LayoutParams parampss13 = (RelativeLayout.LayoutParams) bt13_1.getLayoutParams();
                parampss13.width = (int) (110 * ratio);
                parampss13.height = (int) (110 * ratio);
                RelativeLayout.LayoutParams parampss132 = (RelativeLayout.LayoutParams) bt13_2.getLayoutParams();
                parampss132.width = (int) (110 * ratio);
                parampss132.height = (int) (110 * ratio);
                parampss132.leftMargin = (int) (160 * ratio);
                RelativeLayout.LayoutParams parampss133 = (RelativeLayout.LayoutParams) bt13_3.getLayoutParams();
                parampss133.width = (int) (110 * ratio);
                parampss133.height = (int) (110 * ratio);
                RelativeLayout.LayoutParams parampss134 = (RelativeLayout.LayoutParams) bt13_4.getLayoutParams();
                parampss134.width = (int) (110 * ratio);
                parampss134.height = (int) (110 * ratio);
                parampss134.leftMargin = (int) (320 * ratio);
                RelativeLayout.LayoutParams parampss135 = (RelativeLayout.LayoutParams) bt13_8.getLayoutParams();
                parampss135.width = (int) (110 * ratio);
                parampss135.height = (int) (110 * ratio);
                parampss135.topMargin = (int) (139 * ratio);
                // For index 2, the five type 13 buttons send 5, 6, 13, 7 and 12 in id order 1, 2,
                // 3, 4, 8.
                bt13_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        switch (index){
                            case 1:
                                setCommand(aq, listViewData2.OutletID, context,"1");
                                break;
                            case 2:
                                setCommand(aq, listViewData2.OutletID, context,"5");
                                break;
                            case 3:
                                setCommand(aq, listViewData2.OutletID, context,"9");
                                break;
                        }
                    }
                });
                bt13_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        switch (index){
                            case 1:
                                setCommand(aq, listViewData2.OutletID, context,"2");
                                break;
                            case 2:
                                setCommand(aq, listViewData2.OutletID, context,"6");
                                break;
                            case 3:
                                setCommand(aq, listViewData2.OutletID, context,"10");
                                break;
                        }
                    }
                });
                bt13_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        switch (index){
                            case 1:
                                setCommand(aq, listViewData2.OutletID, context,"3");
                                break;
                            case 2:
                                setCommand(aq, listViewData2.OutletID, context,"13");
                                break;
                            case 3:
                                setCommand(aq, listViewData2.OutletID, context,"15");
                                break;
                        }
                    }
                });
                bt13_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        switch (index){
                            case 1:
                                setCommand(aq, listViewData2.OutletID, context,"4");
                                break;
                            case 2:
                                setCommand(aq, listViewData2.OutletID, context,"7");
                                break;
                            case 3:
                                setCommand(aq, listViewData2.OutletID, context,"11");
                                break;
                        }
                    }
                });
                bt13_8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        switch (index){
                            case 1:
                                setCommand(aq, listViewData2.OutletID, context,"8");
                                break;
                            case 2:
                                setCommand(aq, listViewData2.OutletID, context,"12");
                                break;
                            case 3:
                                setCommand(aq, listViewData2.OutletID, context,"14");
                                break;
                        }
                    }
                });
                break;
            case 14:
                // Type 14 is a three-button layout with the type 8 insets and tables.
                mSOS = LayoutInflater.from(context).inflate(R.layout.tisc07_button_14_1, null);
                ImageButton bt14_1 = (ImageButton) mSOS.findViewById(R.id.button14_1_1);
                ImageButton bt14_2 = (ImageButton) mSOS.findViewById(R.id.button14_1_2);
                ImageButton bt14_4 = (ImageButton) mSOS.findViewById(R.id.button14_1_4);
                RelativeLayout.LayoutParams params14 = (RelativeLayout.LayoutParams) bt14_1.getLayoutParams();
                params14.width = (int) (110 * ratio);
                params14.height = (int) (110 * ratio);
                // At ratio 2, this 30-unit inset is 60 pixels on both outer buttons, and each
                // button is 220 pixels square.
                int rightMargin14= (int) (30 * ratio);
                params14.leftMargin = rightMargin14;
                RelativeLayout.LayoutParams params14444 = (RelativeLayout.LayoutParams) bt14_4.getLayoutParams();
                params14444.width = (int) (110 * ratio);
                params14444.height = (int) (110 * ratio);
                params14444.rightMargin = rightMargin14;
                RelativeLayout.LayoutParams params14222 = (RelativeLayout.LayoutParams) bt14_2.getLayoutParams();
                params14222.width = (int) (110 * ratio);
                params14222.height = (int) (110 * ratio);
                bt14_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        switch (index){
                            case 1:
                                setCommand(aq, listViewData2.OutletID, context,"1");
                                break;
                            case 2:
                                setCommand(aq, listViewData2.OutletID, context,"5");
                                break;
                            case 3:
                                setCommand(aq, listViewData2.OutletID, context,"9");
                                break;
                        }
                    }
                });
                bt14_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        switch (index){
                            case 1:
                                setCommand(aq, listViewData2.OutletID, context,"2");
                                break;
                            case 2:
                                setCommand(aq, listViewData2.OutletID, context,"6");
                                break;
                            case 3:
                                setCommand(aq, listViewData2.OutletID, context,"10");
                                break;
                        }
                    }
                });
                bt14_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        switch (index){
                            case 1:
                                setCommand(aq, listViewData2.OutletID, context,"4");
                                break;
                            case 2:
                                setCommand(aq, listViewData2.OutletID, context,"7");
                                break;
                            case 3:
                                setCommand(aq, listViewData2.OutletID, context,"11");
                                break;
                        }
                    }
                });
                break;
            case 15:
                // Type 15 is the last three-button copy of type 8.
                mSOS = LayoutInflater.from(context).inflate(R.layout.tisc07_button_15_1, null);
                ImageButton bt15_1  = (ImageButton) mSOS.findViewById(R.id.button15_1_1);
                ImageButton bt15_2 = (ImageButton) mSOS.findViewById(R.id.button15_1_2);
                ImageButton bt15_4 = (ImageButton) mSOS.findViewById(R.id.button15_1_4);
                RelativeLayout.LayoutParams params15 = (RelativeLayout.LayoutParams) bt15_1.getLayoutParams();
                params15.width = (int) (110 * ratio);
                params15.height = (int) (110 * ratio);
                // At ratio 0.75, this inset truncates to 22 pixels (22.5) and the 110-unit size to
                // 82 (82.5).
                int rightMargin15= (int) (30 * ratio);
                params15.leftMargin = rightMargin15;
                RelativeLayout.LayoutParams params15444 = (RelativeLayout.LayoutParams) bt15_4.getLayoutParams();
                params15444.width = (int) (110 * ratio);
                params15444.height = (int) (110 * ratio);
                params15444.rightMargin = rightMargin15;
                RelativeLayout.LayoutParams params15222 = (RelativeLayout.LayoutParams) bt15_2.getLayoutParams();
                params15222.width = (int) (110 * ratio);
                params15222.height = (int) (110 * ratio);
                bt15_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        switch (index){
                            case 1:
                                setCommand(aq, listViewData2.OutletID, context,"1");
                                break;
                            case 2:
                                setCommand(aq, listViewData2.OutletID, context,"5");
                                break;
                            case 3:
                                setCommand(aq, listViewData2.OutletID, context,"9");
                                break;
                        }
                    }
                });
                bt15_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        switch (index){
                            case 1:
                                setCommand(aq, listViewData2.OutletID, context,"2");
                                break;
                            case 2:
                                setCommand(aq, listViewData2.OutletID, context,"6");
                                break;
                            case 3:
                                setCommand(aq, listViewData2.OutletID, context,"10");
                                break;
                        }
                    }
                });
                bt15_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        switch (index){
                            case 1:
                                setCommand(aq, listViewData2.OutletID, context,"4");
                                break;
                            case 2:
                                setCommand(aq, listViewData2.OutletID, context,"7");
                                break;
                            case 3:
                                setCommand(aq, listViewData2.OutletID, context,"11");
                                break;
                        }
                    }
                });
                break;
            case 16:
                // Type 16 matches type 10 and type 13: five buttons, the type 1 geometry and the
                // five three-way tables.
                mSOS = LayoutInflater.from(context).inflate(R.layout.tisc07_button_16_1, null);
                ImageButton bt16_1 = (ImageButton) mSOS.findViewById(R.id.button16_1_1);
                ImageButton bt16_2 = (ImageButton) mSOS.findViewById(R.id.button16_1_2);
                ImageButton bt16_3 = (ImageButton) mSOS.findViewById(R.id.button16_1_3);
                ImageButton bt16_4 = (ImageButton) mSOS.findViewById(R.id.button16_1_4);
                ImageButton bt16_8 = (ImageButton) mSOS.findViewById(R.id.button16_1_8);
                // At ratio 0.75, the 160 and 320 offsets here become 120 and 240 pixels, and the
                // 139 top margin becomes 104.
                RelativeLayout.LayoutParams parampss16 = (RelativeLayout.LayoutParams) bt16_1.getLayoutParams();
                parampss16.width = (int) (110 * ratio);
                parampss16.height = (int) (110 * ratio);
                RelativeLayout.LayoutParams parampss162 = (RelativeLayout.LayoutParams) bt16_2.getLayoutParams();
                parampss162.width = (int) (110 * ratio);
                parampss162.height = (int) (110 * ratio);
                parampss162.leftMargin = (int) (160 * ratio);
                RelativeLayout.LayoutParams parampss163 = (RelativeLayout.LayoutParams) bt16_3.getLayoutParams();
                parampss163.width = (int) (110 * ratio);
                parampss163.height = (int) (110 * ratio);
                RelativeLayout.LayoutParams parampss164 = (RelativeLayout.LayoutParams) bt16_4.getLayoutParams();
                parampss164.width = (int) (110 * ratio);
                parampss164.height = (int) (110 * ratio);
                parampss164.leftMargin = (int) (320 * ratio);
                RelativeLayout.LayoutParams parampss165 = (RelativeLayout.LayoutParams) bt16_8.getLayoutParams();
                parampss165.width = (int) (110 * ratio);
                parampss165.height = (int) (110 * ratio);
                parampss165.topMargin = (int) (139 * ratio);
                // For index 3, the five type 16 buttons send 9, 10, 15, 11 and 14.
                bt16_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        switch (index){
                            case 1:
                                setCommand(aq, listViewData2.OutletID, context,"1");
                                break;
                            case 2:
                                setCommand(aq, listViewData2.OutletID, context,"5");
                                break;
                            case 3:
                                setCommand(aq, listViewData2.OutletID, context,"9");
                                break;
                        }
                    }
                });
                bt16_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        switch (index){
                            case 1:
                                setCommand(aq, listViewData2.OutletID, context,"2");
                                break;
                            case 2:
                                setCommand(aq, listViewData2.OutletID, context,"6");
                                break;
                            case 3:
                                setCommand(aq, listViewData2.OutletID, context,"10");
                                break;
                        }
                    }
                });
                bt16_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        switch (index){
                            case 1:
                                setCommand(aq, listViewData2.OutletID, context,"3");
                                break;
                            case 2:
                                setCommand(aq, listViewData2.OutletID, context,"13");
                                break;
                            case 3:
                                setCommand(aq, listViewData2.OutletID, context,"15");
                                break;
                        }
                    }
                });
                bt16_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        switch (index){
                            case 1:
                                setCommand(aq, listViewData2.OutletID, context,"4");
                                break;
                            case 2:
                                setCommand(aq, listViewData2.OutletID, context,"7");
                                break;
                            case 3:
                                setCommand(aq, listViewData2.OutletID, context,"11");
                                break;
                        }
                    }
                });
                // The button with id suffix 8 sends 8, 12 or 14, as in types 10 and 13.
                bt16_8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listViewData2.isOnline.equals("0")){
                            return;
                        }
                        switch (index){
                            case 1:
                                setCommand(aq, listViewData2.OutletID, context,"8");
                                break;
                            case 2:
                                setCommand(aq, listViewData2.OutletID, context,"12");
                                break;
                            case 3:
                                setCommand(aq, listViewData2.OutletID, context,"14");
                                break;
                        }
                    }
                });
                break;
        }
        // The frame is always 480 by 277 design units, whatever the type or number of buttons.
        // With ratio 1.5 this is 720 by 415 pixels (415.5 truncated).
        mSosWidth =(int) (480 * ratio);
        mSosHeight = (int) (277*ratio);
        // The inner view with id frame gets the same size as the root, so every type's layout must
        // contain that id.
        RelativeLayout frame = (RelativeLayout) mSOS.findViewById(R.id.frame);
        frame.getLayoutParams().width =mSosWidth ;
        frame.getLayoutParams().height = mSosHeight;
        // Adding to layout has to come before reading mSOS's params. A view inflated without a
        // parent has none, and addView gives it params generated by the RelativeLayout, which is
        // what lets the cast on the next line succeed.
        layout.addView(mSOS);
        // The width and height set here replace the wrap-content defaults that the RelativeLayout
        // generated in addView.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mSOS.getLayoutParams();
        param.width = mSosWidth;
        param.height = mSosHeight;
        // Anchors the frame to the bottom-right corner of layout. Each call adds another view at
        // the same anchor, so two calls on one layout place their frames over each other.
        param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // This inset is 30 units. With ratio 1.5 the frame ends 45 pixels from the right edge and
        // sits directly on the bottom edge, since no bottom margin is set.
        int rightMargin = (int) (30 * ratio);
        param.rightMargin = rightMargin;
        // Hands the changed params back so the parent lays the frame out again with the size,
        // rules and margin set above.
        mSOS.setLayoutParams(param);
    }

    /**
     * Sends one target parameter for an outlet to the backend. It returns before the reply arrives
     * and reports the outcome only through a broadcast, so callers cannot tell from the call
     * itself whether it worked. The context is captured by the callback and used again when the
     * reply comes in.
     */
    public static void setCommand(AQuery aq,String outletid,final Context context,String targetpara) {
        // The query is backurlApi followed directly by gettype=setstatepara, so backurlApi must
        // already end where a parameter can start. outletid and targetpara are inserted as given,
        // and the hash-key part built from the value stored under PHONE comes last. For outlet 12
        // and target 5, the middle reads gettype=setstatepara&outletid=12&targetpara=5.
        String url = MyApplication.backurlApi+"gettype=setstatepara&outletid=" + outletid + "&targetpara="+targetpara
                + Tools.getHashKeyUrl(Tools.GetValueShare(context, "PHONE"));

        // Logs the full URL, hash-key part included, before the request is started.
        Tools.gzlog("setCommand", "url - " + url, 0);
        Tools tools = new Tools();
        // A dialog with the switchstatus text is created before the request starts. Nothing in the
        // callback below refers to it.
        tools.CreateDialog(context, context.getResources().getString(R.string.switchstatus));
        // AQuery's progress attaches the indicator returned by loadingProcess to this request.
        // ajax then runs the request in the background, parses the body as a JSONObject, and calls
        // the callback when it finishes.
        aq.progress(Tools.loadingProcess(context))
                .ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        // json is null when the request fails or the body is not a JSON object. In
                        // that case neither broadcast is sent, so listeners hear nothing about
                        // this press.
                        if (json != null) {
                            Log.d("DevLog", "IN_Json:" + json.toString());
                            try {
                                // toString makes the comparison work whether the server sends
                                // status as the number 0 or the string "0". A reply without a
                                // status key makes get throw JSONException, which is caught below.
                                String statusValue = json.get("status").toString();
                                Log.d("DevLog", "getStatus=" + statusValue);
                                // Only exactly "0" maps to BUTTON_STATUS_0. Any other value, such
                                // as "1", "-1" or "ok", maps to BUTTON_STATUS_1.
                                if (statusValue.equals("0")) {
                                    Tools.SendBroadCast(context, "JSON", "BUTTON_STATUS_0", null);
                                } else {
                                    Tools.SendBroadCast(context, "JSON", "BUTTON_STATUS_1", null);
                                }
                            } catch (JSONException e) {
                                // A reply without a status field is only printed, and neither
                                // broadcast is sent.
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }

    /**
     * Returns the sub-index from 1 to 3 to add to a type whose list already holds mTypeList's
     * entries, or -1 when none is free. Only the length of the list and, for two entries, the text
     * after each underscore decide the result.
     */
    public static int getNewSubIndex(String[] mTypeList,int currentIndex){
        // A full list of three leaves no sub-index free.
        if(mTypeList.length == 3){
            return  -1;
        }else if(mTypeList.length == 1){
            // A single entry is answered with 2 without reading the entry, so {"1_1"} gives 2.
            return 2;
        }else if(mTypeList.length == 2){
            // sub-indexes 1..3 add up to 6, so the missing one is 6 minus the two present
            String subIndex1 = mTypeList[0].substring(mTypeList[0].indexOf("_")+1);
            // Each sub-index is the text after the first underscore. For {"4_1","4_2"} the result
            // is 6 - 1 - 2 = 3, and for {"8_1","8_3"} it is 2. Text that is not a number makes
            // Integer.valueOf throw NumberFormatException, and an entry with no underscore keeps
            // its whole text because indexOf returns -1.
            String subIndex2 = mTypeList[1].substring(mTypeList[1].indexOf("_")+1);
            return 6-Integer.valueOf(subIndex1)-Integer.valueOf(subIndex2);
        }
        // An empty list, or one longer than three, also gives -1.
        return -1;
    }
}
