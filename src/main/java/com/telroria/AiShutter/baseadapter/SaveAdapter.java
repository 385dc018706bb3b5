/*
 * Builds one list row per SaveData entry for a monthly savings list, scaling every size and text
 * size by ratio and putting the month's figures into the row. Each row has a header area (rl) that
 * shows or hides its detail panel when tapped. The position of an entry in savelist decides its
 * style: a null entry becomes a centred grey title row, the second-to-last entry becomes a blank
 * grey separator, and the last entry gets a web view added through webData. The rl field is shared
 * between getView and webData, so webData only works after getView has assigned rl for the current
 * row.
 */
package com.telroria.AiShutter.baseadapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telroria.AiShutter.R;
import com.telroria.AiShutter.tools.ScreenUtility;

import java.util.List;

public class SaveAdapter extends BaseAdapter {

    /**
     * inflater builds the rows and inflater2 is used only by webData. Both come from the same
     * context.
     */
    LayoutInflater inflater,inflater2;
    Context context;
    List<SaveData> savelist;
    /**
     * This is the header area of the row most recently built by getView. Each call to getView
     * overwrites it, and webData adds its web view into whatever it points to at that moment.
     */
    RelativeLayout rl;
    /**
     * This scale factor is multiplied into every pixel size and text size; for example, ratio 1.5
     * turns the 320 px detail panel into 480 px.
     */
    float ratio;

    public SaveAdapter(){}

    /**
     * The list is kept by reference, so getCount and getView read its current contents each time
     * they run.
     */
    public SaveAdapter(Context context,float ratio,List<SaveData> list) {
        super();
        inflater = LayoutInflater.from(context);
        inflater2 = LayoutInflater.from(context);
        this.savelist = list;
        this.ratio =ratio;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Every entry is a row; the last one holds the web view.
        return savelist.size();
    }
    /**
     * Returns null for every position, and getItemId below returns 0, so rows cannot be looked up
     * through these methods.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not reused. The detail panel
        // and checkbox therefore start collapsed each time a row is rebuilt.
        View view=inflater.inflate(R.layout.savemoney_adapter,null);
        rl = (RelativeLayout)view.findViewById(R.id.savemoneybutton);
        // With ratio 2 this gives 40 px padding on the left and right and 20 px on the top and
        // bottom.
        rl.setPadding((int)(20*ratio),(int)(10*ratio),(int)(20*ratio),(int)(10*ratio));

        //找出元件
        final LinearLayout savemoneydata = (LinearLayout)view.findViewById(R.id.savemoneydata);
        // The panel's height is fixed at 320*ratio before it is hidden, so expanding it later
        // shows it at that height.
        savemoneydata.getLayoutParams().height=(int)(320*ratio);
        savemoneydata.setVisibility(View.GONE);
        //設置數據
        TextView date = (TextView)view.findViewById(R.id.date);
        // The value 40 is converted by ScreenUtility.px2dip and then scaled by ratio.
        // setTextSize(float) reads the result as sp.
        date.setTextSize(ScreenUtility.px2dip(context, 40)*ratio);
        TextView money = (TextView)view.findViewById(R.id.money);
        money.setTextSize(ScreenUtility.px2dip(context, 40)*ratio);
        //箭頭圖片伸縮
        final ImageView dwnarrow =(ImageView)view.findViewById(R.id.downarrow);
        dwnarrow.getLayoutParams().height=(int)(30*ratio);
        dwnarrow.getLayoutParams().width=(int)(30*ratio);
        ImageView green1 =(ImageView)view.findViewById(R.id.green1);
        green1.getLayoutParams().height=(int)(140*ratio);
        green1.getLayoutParams().width=(int)(140*ratio);
        green1.setPadding((int)(20*ratio),(int)(10*ratio),(int)(20*ratio),0);
        ImageView green2 =(ImageView)view.findViewById(R.id.green2);
        green2.getLayoutParams().height=(int)(140*ratio);
        green2.getLayoutParams().width=(int)(140*ratio);
        green2.setPadding((int)(20*ratio),0,(int)(20*ratio),0);
        //找出元件
        final CheckBox checkButton = (CheckBox)view.findViewById(R.id.checkbutton);
        final TextView jsutline =(TextView)view.findViewById(R.id.jsutline);
        jsutline.getLayoutParams().height=(int)(1*ratio);
        TextView datatitle1 = (TextView)view.findViewById(R.id.datatitle1);
        datatitle1.setTextSize(ScreenUtility.px2dip(context, 40)*ratio);
        datatitle1.setPadding(0,(int)(20*ratio),0,0);
        TextView datatitle2 = (TextView)view.findViewById(R.id.datatitle2);
        datatitle2.setTextSize(ScreenUtility.px2dip(context, 40)*ratio);
        TextView datatitle3 = (TextView)view.findViewById(R.id.datatitle3);
        datatitle3.setTextSize(ScreenUtility.px2dip(context, 40)*ratio);
        LinearLayout.LayoutParams paramdatatitle3 = (LinearLayout.LayoutParams)datatitle3.getLayoutParams();
        paramdatatitle3.setMargins(0,(int)(30*ratio),0,0);
        datatitle3.setLayoutParams(paramdatatitle3);
        TextView datatitle4 = (TextView)view.findViewById(R.id.datatitle4);
        datatitle4.setTextSize(ScreenUtility.px2dip(context, 40)*ratio);
        TextView datatitle5 = (TextView)view.findViewById(R.id.datatitle5);
        datatitle5.setTextSize(ScreenUtility.px2dip(context, 40)*ratio);
        datatitle5.setPadding(0,(int)(20*ratio),0,0);
        TextView datatitle6 = (TextView)view.findViewById(R.id.datatitle6);
        datatitle6.setTextSize(ScreenUtility.px2dip(context, 40)*ratio);
        TextView datatitle7 = (TextView)view.findViewById(R.id.datatitle7);
        datatitle7.setTextSize(ScreenUtility.px2dip(context, 40)*ratio);
        LinearLayout.LayoutParams paramdatatitle7 = (LinearLayout.LayoutParams)datatitle3.getLayoutParams();
        paramdatatitle7.setMargins(0,(int)(30*ratio),0,0);
        datatitle7.setLayoutParams(paramdatatitle7);
        TextView datatitle8 = (TextView)view.findViewById(R.id.datatitle8);
        datatitle8.setTextSize(ScreenUtility.px2dip(context, 40)*ratio);

        // A null entry is treated as the title row and handled in the else branch below.
        if( savelist.get(position)!= null) {
            date.setText(savelist.get(position).MONTH_ID);//日期
            money.setText(savelist.get(position).T_SAVE);//當月節省總金額
            // This replaces the plain text set just above with HTML: the dollar string in grey
            // followed by T_SAVE in green.
            money.setText(Html.fromHtml(
                    "<font color='#706f74'>"+context.getResources().getString(R.string.dollar)
                            +"</font><font color= 'green'>"+savelist.get(position).T_SAVE+ "</font>"));
            datatitle2.setText(savelist.get(position).M_SAVE);//每月節省
            datatitle4.setText(savelist.get(position).M_CO2);//碳排放
            datatitle6.setText(savelist.get(position).M_BILL);//總帳單
            datatitle8.setText(savelist.get(position).M_GREEN);//綠能換算

            /**
             * 點選一個月金額區隱藏顯示明細
             * */
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkbox holds the expanded state. Each tap flips it, shows or hides the
                    // panel, and swaps the arrow image.
                    if(checkButton.isChecked()) {
                        savemoneydata.setVisibility(View.GONE);
                        checkButton.setChecked(false);
                        dwnarrow.setImageResource(R.drawable.down_arrow);
                    }else {
                        savemoneydata.setVisibility(View.VISIBLE);
                        checkButton.setChecked(true);
                        dwnarrow.setImageResource(R.drawable.up_arrow);
                    }
                }
            });

            //倒數第二筆資料的UI
            if(savelist.size()-2 == position){
                // This runs for position size-2; for example, with 5 entries that is position 3.
                // Disabling rl stops the listener above from firing, so this row never expands.
                // With a single entry, size-2 is -1 and no row matches.
                money.setVisibility(View.GONE);
                dwnarrow.setVisibility(View.GONE);
                date.setText("");
                date.setGravity(Gravity.CENTER);
                rl.setBackgroundColor(Color.parseColor("#efeef3"));
                rl.setEnabled(false);
                jsutline.setVisibility(View.GONE);

            }

            //最後一筆資料的UI
            if(savelist.size()-1 == position){
                // This runs for position size-1, so with 2 entries position 0 takes the branch
                // above and position 1 takes this one. If the last entry is null, it goes to the
                // else branch instead and no web view is added.
                money.setVisibility(View.GONE);
                dwnarrow.setVisibility(View.GONE);
                rl.setEnabled(false);
                // This must come after rl is assigned at the top of getView, because webData adds
                // to that row.
                webData();
            }

        }else{

            // This is the title row for a null entry: not clickable, with no divider, amount or
            // arrow, and centred countsave text on a grey background.
            rl.setEnabled(false);
            jsutline.setVisibility(View.GONE);
            money.setVisibility(View.GONE);
            dwnarrow.setVisibility(View.GONE);
            date.setText(R.string.countsave);
            date.setGravity(Gravity.CENTER);
            rl.setBackgroundColor(Color.parseColor("#efeef3"));
        }
        return view;
    }

    /**
     *
     * 加入網頁元件
     * **/
    public void webData(){

        // Inflates the web view layout and appends it to rl. JavaScript and UTF-8 are enabled, and
        // wide viewport together with overview mode shrink the page to fit the screen width.
        View view =inflater2.inflate(R.layout.webviewinflate,null);
        WebView saveWeb = (WebView)view.findViewById(R.id.saveweb);
        saveWeb.getSettings().setJavaScriptEnabled(true);
        saveWeb.getSettings().setDefaultTextEncodingName("utf-8");
        //渲染等級：HIGH
        saveWeb.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        //縮放至螢幕的大小
        saveWeb.getSettings().setUseWideViewPort(true);
        saveWeb.getSettings().setLoadWithOverviewMode(true);

        // If rl was never assigned, this throws NullPointerException. Called outside getView, it
        // adds to the last row that was built.
        rl.addView(view);

    }

    /**
     * This is an inner, non-static class, so creating an instance needs an enclosing SaveAdapter.
     * Its package-private fields are read directly by getView.
     */
    public class SaveData {

        String MONTH_ID;
        String T_SAVE;
        String M_SAVE;
        String M_BILL;
        String M_CO2;
        String M_GREEN;

        public SaveData(String MONTH_ID, String T_SAVE,String M_SAVE,String M_BILL,String M_CO2,String M_GREEN) {
            this.MONTH_ID=MONTH_ID;
            this.T_SAVE=T_SAVE;
            this.M_SAVE=M_SAVE;
            this.M_BILL=M_BILL;
            this.M_CO2=M_CO2;
            this.M_GREEN=M_GREEN;
        }
    }

}
