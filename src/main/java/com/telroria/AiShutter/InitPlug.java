/*
 * Setup screen where the user enters a name, picks one of sixteen sample images and can attach a
 * photo, then moves on to MainActivity. onCreate runs Init, which looks up the views and sizes
 * them by the screen ratio, before setOnClick, whose listeners use those views. Tapping the
 * preview frame swaps the form for a grid of sample buttons, and each button swaps back, shows its
 * sample and records a code in selected. Finishing, the menu button or Back writes selected to
 * shared values and starts MainActivity. A chosen photo is passed through Tools.shrinkBitmap and
 * Tools.cutImg, shown, and saved under the app's files directory.
 */
package com.telroria.AiShutter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.telroria.AiShutter.tools.ScreenUtility;
import com.telroria.AiShutter.tools.Tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Finish, Exit, img and DefPic report their clicks to this activity's onClick, while the frame and
 * the sample buttons use their own anonymous listeners set in setOnClick.
 */
public class InitPlug extends Activity implements OnClickListener{
	EditText PlugNameID;
	Button Finish,Exit,Title,DefPic;
	ImageView img;
	/**
	 * Request code for the camera capture started by takePhoto; onActivityResult does not compare
	 * requestCode and instead tells camera and gallery results apart by whether data.getData() is
	 * null.
	 */
	private static final int CAMERA = 66;
	/**
	 * Request code for the gallery pick started from the picture dialog.
	 */
	private static final int PHOTO =  99;
	/**
	 * Uri from the last accepted result; null means the result carried only a bitmap extra, as the
	 * camera path returns.
	 */
	Uri selectedImage;
	TextView Title_1;
	RelativeLayout frameLayout,buttonLayout;
	TextView textInfo1,textInfo2,textInfo3,textNotSelect;
	LinearLayout linearLayout,lsdemo;
	/**
	 * Code of the chosen sample, saved under both the C.OutletID and FrameType keys; it starts at
	 * 1, the code imageButton1 sets, so leaving without choosing saves 1.
	 */
	int selected = 1;
	/**
	 * Screen scale factor from ScreenUtility; every pixel size in Init is a base value times this,
	 * e.g. 30 * 1.5 = 45 px.
	 */
	float ratio;
	ScrollView scrollView;
	/**
	 * Sixteen sample buttons in the picker grid, plus imageButton, which previews the current
	 * choice inside frameLayout.
	 */
	ImageView imageButton,imageButton1,imageButton2,imageButton3,imageButton4,imageButton5
	,imageButton6,imageButton7,imageButton8,imageButton9,imageButton10,imageButton11,imageButton12,imageButton13,imageButton14,
	imageButton15,imageButton16;
	AQuery    aq;
	private DisplayMetrics mPhone;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			Tools.gzlog("InitPlug","onCreate",1);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.init_list);
			// Init must run before setOnClick, because setOnClick attaches listeners to fields
			// that Init assigns; in the reverse order frameLayout and the sample buttons would
			// still be null.
			Init();
			setOnClick();
			aq = new AQuery(this);
			Tools.gzlog("InitPlug","onCreate",2);
		}
	    
	    /**
	     * Wires the picker: frameLayout opens the grid, and each sample button closes it and
	     * records its code. The codes interleave: odd button n gives (n+1)/2 and even button n
	     * gives 8 + n/2, so imageButton5 gives 3 and imageButton6 gives 11.
	     */
	    private void setOnClick()
	    {
	    	// Opening the grid hides the frame, the first info text and both linear layouts, so
	    	// the button grid is what remains of this part of the screen.
	    	frameLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					buttonLayout.setVisibility(View.VISIBLE);
					frameLayout.setVisibility(View.GONE);
					textInfo1.setVisibility(View.GONE);
					linearLayout.setVisibility(View.GONE);
					lsdemo.setVisibility(View.GONE);
				}
			});
	    	// Each sample listener undoes the frame listener's visibility changes, copies its
	    	// sample drawable into the preview and stores its code; the same five visibility lines
	    	// recur in onClick and onBackPressed, so a new form view must be added in every place.
	    	imageButton1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					buttonLayout.setVisibility(View.GONE);
					frameLayout.setVisibility(View.VISIBLE);
					textInfo1.setVisibility(View.VISIBLE);		
					linearLayout.setVisibility(View.VISIBLE);
					lsdemo.setVisibility(View.VISIBLE);
		    		imageButton.setImageResource(R.drawable.tisc08_button_sample01);
		    		selected = 1;
				}
			});
	    	
	    	imageButton2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					buttonLayout.setVisibility(View.GONE);
					frameLayout.setVisibility(View.VISIBLE);
					textInfo1.setVisibility(View.VISIBLE);	
					linearLayout.setVisibility(View.VISIBLE);
					lsdemo.setVisibility(View.VISIBLE);
		    		imageButton.setImageResource(R.drawable.tisc08_button_sample02);
		    		selected = 9;
				}
			});
	    	
	    	imageButton3.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					buttonLayout.setVisibility(View.GONE);
					frameLayout.setVisibility(View.VISIBLE);
					textInfo1.setVisibility(View.VISIBLE);
					linearLayout.setVisibility(View.VISIBLE);
					lsdemo.setVisibility(View.VISIBLE);
		    		imageButton.setImageResource(R.drawable.tisc08_button_sample03);
		    		selected = 2;
				}
			});
	    	
	    	imageButton4.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					buttonLayout.setVisibility(View.GONE);
					frameLayout.setVisibility(View.VISIBLE);
					textInfo1.setVisibility(View.VISIBLE);
					linearLayout.setVisibility(View.VISIBLE);
					lsdemo.setVisibility(View.VISIBLE);
		    		imageButton.setImageResource(R.drawable.tisc08_button_sample04);
		    		selected = 10;
				}
			});
	    	
	    	imageButton5.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					buttonLayout.setVisibility(View.GONE);
					frameLayout.setVisibility(View.VISIBLE);
					textInfo1.setVisibility(View.VISIBLE);
					linearLayout.setVisibility(View.VISIBLE);
					lsdemo.setVisibility(View.VISIBLE);
		    		imageButton.setImageResource(R.drawable.tisc08_button_sample05);
		    		selected = 3;
				}
			});
	    	
	    	imageButton6.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					buttonLayout.setVisibility(View.GONE);
					frameLayout.setVisibility(View.VISIBLE);
					textInfo1.setVisibility(View.VISIBLE);
					linearLayout.setVisibility(View.VISIBLE);
					lsdemo.setVisibility(View.VISIBLE);
		    		imageButton.setImageResource(R.drawable.tisc08_button_sample06);
		    		selected = 11;
				}
			});
	    	
	    	imageButton7.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					buttonLayout.setVisibility(View.GONE);
					frameLayout.setVisibility(View.VISIBLE);
					textInfo1.setVisibility(View.VISIBLE);
					linearLayout.setVisibility(View.VISIBLE);
					lsdemo.setVisibility(View.VISIBLE);
		    		imageButton.setImageResource(R.drawable.tisc08_button_sample07);
		    		selected = 4;
				}
			});
	    	
	    	imageButton8.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					buttonLayout.setVisibility(View.GONE);
					frameLayout.setVisibility(View.VISIBLE);
					textInfo1.setVisibility(View.VISIBLE);
					linearLayout.setVisibility(View.VISIBLE);
					lsdemo.setVisibility(View.VISIBLE);
		    		imageButton.setImageResource(R.drawable.tisc08_button_sample08);
		    		selected = 12;
				}
			});
	    	
	    	imageButton9.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					buttonLayout.setVisibility(View.GONE);
					frameLayout.setVisibility(View.VISIBLE);
					textInfo1.setVisibility(View.VISIBLE);
					linearLayout.setVisibility(View.VISIBLE);
					lsdemo.setVisibility(View.VISIBLE);
		    		imageButton.setImageResource(R.drawable.tisc08_button_sample09);
		    		
		    		selected = 5;
				}
			});
	    	
	    	imageButton10.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					buttonLayout.setVisibility(View.GONE);
					frameLayout.setVisibility(View.VISIBLE);
					textInfo1.setVisibility(View.VISIBLE);
					linearLayout.setVisibility(View.VISIBLE);
					lsdemo.setVisibility(View.VISIBLE);
		    		imageButton.setImageResource(R.drawable.tisc08_button_sample10);
		    		selected = 13;
				}
			});
	    	
	    	imageButton11.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					buttonLayout.setVisibility(View.GONE);
					frameLayout.setVisibility(View.VISIBLE);
					textInfo1.setVisibility(View.VISIBLE);
					linearLayout.setVisibility(View.VISIBLE);
					lsdemo.setVisibility(View.VISIBLE);
		    		imageButton.setImageResource(R.drawable.tisc08_button_sample11);
		    		selected = 6;
				}
			});
	    	
	    	imageButton12.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					buttonLayout.setVisibility(View.GONE);
					frameLayout.setVisibility(View.VISIBLE);
					textInfo1.setVisibility(View.VISIBLE);
					linearLayout.setVisibility(View.VISIBLE);
					lsdemo.setVisibility(View.VISIBLE);
		    		imageButton.setImageResource(R.drawable.tisc08_button_sample12);
		    		selected = 14;
				}
			});
	    	
	    	imageButton13.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					buttonLayout.setVisibility(View.GONE);
					frameLayout.setVisibility(View.VISIBLE);
					textInfo1.setVisibility(View.VISIBLE);
					linearLayout.setVisibility(View.VISIBLE);
					lsdemo.setVisibility(View.VISIBLE);
		    		imageButton.setImageResource(R.drawable.tisc08_button_sample13);
		    		selected = 7;
				}
			});
	    	
	    	imageButton14.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					buttonLayout.setVisibility(View.GONE);
					frameLayout.setVisibility(View.VISIBLE);
					textInfo1.setVisibility(View.VISIBLE);
					linearLayout.setVisibility(View.VISIBLE);
					lsdemo.setVisibility(View.VISIBLE);
		    		imageButton.setImageResource(R.drawable.tisc08_button_sample14);
		    		selected = 15;
				}
			});
	    	
	    	imageButton15.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					buttonLayout.setVisibility(View.GONE);
					frameLayout.setVisibility(View.VISIBLE);
					textInfo1.setVisibility(View.VISIBLE);
					linearLayout.setVisibility(View.VISIBLE);
					lsdemo.setVisibility(View.VISIBLE);
		    		imageButton.setImageResource(R.drawable.tisc08_button_sample15);
		    		selected = 8; 
				}
			});
	    	
	    	// The last button fits the even rule as well: 8 + 16/2 = 16.
	    	imageButton16.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					buttonLayout.setVisibility(View.GONE);
					frameLayout.setVisibility(View.VISIBLE);
					textInfo1.setVisibility(View.VISIBLE);		
					linearLayout.setVisibility(View.VISIBLE);
					lsdemo.setVisibility(View.VISIBLE);
		    		imageButton.setImageResource(R.drawable.tisc08_button_sample16);
		    		selected = 16;
				}
			});	    	
	    }
		/**
		 * Looks up every view, sizes each one from base pixel values scaled by ratio, fills in the
		 * name from shared values and registers this activity as click listener for the four form
		 * controls.
		 */
		public void Init()
		{
			Tools.gzlog("InitPlug","Init",1);
			// ScreenUtility is initialised with this activity before getRatio is read below.
			ScreenUtility.init(this); 
			linearLayout = (LinearLayout)findViewById(R.id.linearLayout);
			lsdemo = (LinearLayout)findViewById(R.id.lsdemo);
			ratio = ScreenUtility.getRatio();  
			RelativeLayout barLayout = (RelativeLayout)findViewById(R.id.bar);
			ViewGroup.LayoutParams layoutParams = barLayout.getLayoutParams();     
	        // Bar height of 120 scaled, e.g. 180 px when ratio is 1.5.
	        layoutParams.height = (int) (120 * ratio);     
	        barLayout.setPadding((int) (30 * ratio), (int) (30 * ratio), (int) (30 * ratio), (int) (30 * ratio)); 	
	        
	        // demoLayout is the same view as lsdemo, looked up again to resize it.
	        LinearLayout demoLayout = (LinearLayout)findViewById(R.id.lsdemo);
	        LinearLayout margin =  (LinearLayout)findViewById(R.id.marginid);
	        // The margin container gets fresh MATCH_PARENT params whose only other setting is a
	        // bottom margin of 30 scaled.
	        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	        llp.setMargins(0, 0, 0, (int) (30 * ratio));
	        margin.setLayoutParams(llp);
		    layoutParams = demoLayout.getLayoutParams();
	        layoutParams.height = (int) (300 * ratio); 
	        demoLayout.setPadding(0, (int) (0 * ratio), (int) (30 * ratio), (int) (0 * ratio));     
					
			Exit = (Button)findViewById(R.id.buttonMenu);
			// Text sizes go through px2dip: 40 scaled pixels are converted before setTextSize, so
			// text grows with the same ratio as the layout.
			Exit.setTextSize(ScreenUtility.px2dip(this.getApplicationContext(),ratio * 40));
			Title = (Button)findViewById(R.id.TitleIMG);
			Title.setTextSize(ScreenUtility.px2dip(this.getApplicationContext(),ratio * 40));
			Finish = (Button)findViewById(R.id.buttonAddress);
			Finish.setTextSize(ScreenUtility.px2dip(this.getApplicationContext(),ratio * 40));
			Title_1 = (TextView)findViewById(R.id.InitID);
			Title_1.setTextSize(ScreenUtility.px2dip(this.getApplicationContext(),ratio * 40));
			Title_1.setTextColor(Color.BLACK);
			Title_1.setPadding((int) (30 * ratio), (int) (30 * ratio), (int) (30 * ratio), (int) (30 * ratio));
			PlugNameID = (EditText)findViewById(R.id.PlugNameID);
			// Pre-fills the name with what Finish saved earlier under PLUGNAME, so reopening the
			// screen shows the last entered name.
			String PLUGNAME= Tools.GetValueShare(getApplicationContext(), "PLUGNAME");
			
			PlugNameID.setText(PLUGNAME);
			PlugNameID.setTextSize(ScreenUtility.px2dip(this.getApplicationContext(),ratio * 40));
			// Weight 1.0 lets the name field take the remaining width of its row, centred
			// vertically, with a left margin of 30 scaled.
			LinearLayout.LayoutParams llpr = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,1.0f); 
			llpr.gravity = Gravity.CENTER_VERTICAL; 
			llpr.setMargins((int) (30 * ratio), 0, 0, 0); 
			PlugNameID.setLayoutParams(llpr);
			PlugNameID.setPadding((int) (30 * ratio), (int) (10 * ratio), (int) (10 * ratio), (int) (10 * ratio));
			img   = (ImageView)findViewById(R.id.ImageID);
			img.getLayoutParams().height = (int) (250 * ratio);
		    img.getLayoutParams().width =  (int) (250 * ratio);
		    LinearLayout.LayoutParams margins0r = (LinearLayout.LayoutParams) img.getLayoutParams();
		    margins0r.setMargins((int) (30 * ratio), 0, 0, 0);
		    img.setLayoutParams(margins0r);
		    // img stays hidden until onActivityResult gets a picture, and DefPic fills the same
		    // square until then.
		    img.setVisibility(View.GONE);
		    DefPic   = (Button)findViewById(R.id.ImageBt); 
		    DefPic.getLayoutParams().height = (int) (250 * ratio);
		    DefPic.getLayoutParams().width =  (int) (250 * ratio);
		    DefPic.setTextSize(ScreenUtility.px2dip(this.getApplicationContext(),ratio * 30));
		    // This reads img's params again, the same object as margins0r, so DefPic and img end
		    // up sharing one LayoutParams instance with the same 250-scaled square and left
		    // margin.
		    LinearLayout.LayoutParams margins = (LinearLayout.LayoutParams) img.getLayoutParams();
		    margins.setMargins((int) (30 * ratio), 0, 0, 0);
		    DefPic.setLayoutParams(margins);
		      
		    // These four controls go to the activity's onClick, which switches on view id.
		    Finish.setOnClickListener(this);
		    Exit.setOnClickListener(this);
		    img.setOnClickListener(this);
		    DefPic.setOnClickListener(this);
		    
		    
		    frameLayout = (RelativeLayout)findViewById(R.id.frameLayout);
		    buttonLayout = (RelativeLayout)findViewById(R.id.buttonLayout);
		    textInfo1 = (TextView)findViewById(R.id.textInfo);
		    textInfo2 = (TextView)findViewById(R.id.textInfo2);
		    textInfo3 = (TextView)findViewById(R.id.textInfo3);
		    textNotSelect = (TextView)findViewById(R.id.textNotSelect);
		    
		    textInfo1.setTextSize(ScreenUtility.px2dip(this.getApplicationContext(),ratio * 40));
		    textInfo2.setTextSize(ScreenUtility.px2dip(this.getApplicationContext(),ratio * 40));
		    textInfo3.setTextSize(ScreenUtility.px2dip(this.getApplicationContext(),ratio * 40));			    
		    textNotSelect.setTextSize(ScreenUtility.px2dip(this.getApplicationContext(),ratio * 40));
		    
		    

		    RelativeLayout.LayoutParams llpinfo1 = (RelativeLayout.LayoutParams)textInfo1.getLayoutParams();
		    llpinfo1.leftMargin = (int) (30 * ratio);
		    llpinfo1.topMargin = (int) (30 * ratio);
		    
		    // Params changed in place here take effect because the first layout pass comes after
		    // onCreate returns.
		    RelativeLayout.LayoutParams llp2 = (RelativeLayout.LayoutParams)frameLayout.getLayoutParams();
		    llp2.topMargin = (int) (30 * ratio);
		    llp2.height = (int) (100 * ratio);

		    RelativeLayout.LayoutParams llpnotselect = (RelativeLayout.LayoutParams)textNotSelect.getLayoutParams();
		    llpnotselect.leftMargin = (int) (40 * ratio);
		    
		    imageButton = (ImageView)findViewById(R.id.imageButton);
		    RelativeLayout.LayoutParams llpbutton = (RelativeLayout.LayoutParams)imageButton.getLayoutParams();
		    // The preview keeps a 250:87 shape, e.g. 375 x 130 px at ratio 1.5, since the (int)
		    // cast drops the .5.
		    llpbutton.width = (int) (250 * ratio);
		    llpbutton.height = (int) (87 * ratio);


		    RelativeLayout.LayoutParams llpinfo2 = (RelativeLayout.LayoutParams)textInfo2.getLayoutParams();
		    llpinfo2.leftMargin = (int) (40 * ratio);

		    RelativeLayout.LayoutParams llpinfo3 = (RelativeLayout.LayoutParams)textInfo3.getLayoutParams();
		    llpinfo3.leftMargin = (int) (30 * ratio);
		    llpinfo3.topMargin = (int) (30 * ratio);
		    
		    
		    scrollView = (ScrollView)findViewById(R.id.scrollView1);
		    RelativeLayout.LayoutParams llpscroll = (RelativeLayout.LayoutParams)scrollView.getLayoutParams();
		    llpscroll.topMargin = (int) (30 * ratio);
		    
		    // The sixteen grid buttons are looked up last; setOnClick needs every one of them to
		    // be non-null.
		    imageButton1 = (ImageView)findViewById(R.id.imageButton1);	    
	    	imageButton2 = (ImageView)findViewById(R.id.imageButton2);
	    	imageButton3 = (ImageView)findViewById(R.id.imageButton3);
	    	imageButton4 = (ImageView)findViewById(R.id.imageButton4);
	    	imageButton5 = (ImageView)findViewById(R.id.imageButton5);
	    	imageButton6 = (ImageView)findViewById(R.id.imageButton6);
	    	imageButton7 = (ImageView)findViewById(R.id.imageButton7);
	    	imageButton8 = (ImageView)findViewById(R.id.imageButton8);
	    	imageButton9 = (ImageView)findViewById(R.id.imageButton9);
	    	imageButton10 = (ImageView)findViewById(R.id.imageButton10);
	    	imageButton11 = (ImageView)findViewById(R.id.imageButton11);
	    	imageButton12 = (ImageView)findViewById(R.id.imageButton12);
	    	imageButton13 = (ImageView)findViewById(R.id.imageButton13);
	    	imageButton14 = (ImageView)findViewById(R.id.imageButton14);
	    	imageButton15 = (ImageView)findViewById(R.id.imageButton15);
	    	imageButton16 = (ImageView)findViewById(R.id.imageButton16);			
            Tools.gzlog("InitPlug","Init",2);
		}
	
	/**
	 * Dispatches clicks for the four controls registered in Init; any other id falls to default
	 * and does nothing.
	 */
	@Override
	public void onClick(View v) {
		Intent it;
		switch(v.getId())
		{
		case R.id.buttonAddress:
			Tools.gzlog("InitPlug","buttonAddress",1);
			// Finish saves the typed name, the sample code under two keys and FirstLoad = 1, then
			// starts MainActivity and finishes this activity so Back does not return here.
			String Name = PlugNameID.getText().toString();
			Tools.SetValueShare(getApplicationContext(), "PLUGNAME",Name);
			Tools.SetValueShare(getApplicationContext(), C.OutletID, selected +"");
			Tools.SetValueShare(getApplicationContext(), "FrameType", selected +"");
		
			it = new Intent(getApplicationContext(),MainActivity.class);
		    Bundle bundle = new Bundle();
		    Tools.SetValueShare(getApplicationContext(), "FirstLoad", "1");
			// This path puts the extra under the literal key OK, while the menu and Back paths
			// take the key from the ok string resource.
			bundle.putBoolean("OK",true);
			it.putExtras(bundle);
			startActivity(it);
			Tools.gzlog("InitPlug","buttonAddress",2);
			this.finish();
			break;
		case R.id.buttonMenu:
			Tools.gzlog("InitPlug","buttonMenu",1);
			// The menu button first closes an open picker grid; only when the grid is hidden does
			// it save the selection and leave.
			if (buttonLayout.getVisibility()==View.VISIBLE)
			{
				buttonLayout.setVisibility(View.GONE);
				frameLayout.setVisibility(View.VISIBLE);
				textInfo1.setVisibility(View.VISIBLE);
				linearLayout.setVisibility(View.VISIBLE);
				lsdemo.setVisibility(View.VISIBLE);			
			}
			else
			{
				it = new Intent(getApplicationContext(),MainActivity.class);
			    Bundle bundlem = new Bundle();
				// Unlike Finish, this exit saves only the sample code, not the name or FirstLoad.
				Tools.SetValueShare(getApplicationContext(), C.OutletID, selected +"");
				Tools.SetValueShare(getApplicationContext(), "FrameType", selected +"");
				bundlem.putBoolean(getResources().getString(R.string.ok),true);
				it.putExtras(bundlem);
				startActivity(it);
				this.finish();
			}
			Tools.gzlog("InitPlug","buttonMenu",2);
			break;
		case R.id.ImageBt:
			// DefPic forwards to img, which is registered with this same handler, so both reach
			// the ImageID case; callOnClick invokes the listener directly, so it still fires while
			// img is GONE.
			img.callOnClick();
			break;
		case R.id.ImageID:
			Tools.gzlog("InitPlug","ImageID",1);
				// Item order matters: the dialog handler treats index 0 as the camera and index 1
				// as the gallery.
				final String[] items ={getResources().getString(R.string.opencam),getResources().getString(R.string.selectpic)};
		        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.listdemo ,items);
		        LinearLayout ll = new LinearLayout(this);
		        ll.setLayoutParams(new 
				 ViewGroup.LayoutParams( 
				   ViewGroup.LayoutParams.MATCH_PARENT,
				   ViewGroup.LayoutParams.WRAP_CONTENT ));
				   
		        ListView lv = new ListView(this);
		        lv.setAdapter(adapter);
		        // The dialog lists the items array directly under a Holo light theme wrapper, and
		        // its cancel button only closes it.
		        new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light))
				 .setNegativeButton(getResources().getString(R.string.cancel),
				   new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int id) {
				    	dialog.cancel();
				    }
				    })
				    .setItems(items, new DialogInterface.OnClickListener() {
				     @Override
				     public void onClick(DialogInterface dialog, int item) {
				    	 if (item == 0) {
				    		 takePhoto();
				    		 
				    		 dialog.dismiss();

				    	 } else if (item == 1) {
				    		 // ACTION_PICK on the external image collection returns a content Uri,
				    		 // which onActivityResult resolves to a bitmap.
				    		 Intent pictureActionIntent = new Intent(
				    				 
				    				  Intent.ACTION_PICK,
				    				 android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				    				  startActivityForResult(
				    				  pictureActionIntent, PHOTO); 
				    		 dialog.dismiss();

				    	 }
				    }
				    }).setTitle(getResources().getString(R.string.editpic)).show();
			Tools.gzlog("InitPlug","ImageID",2);
			break;
			
		default:
			break;
		
		}
	}
		/**
		 * Back mirrors the menu button: it closes the picker if it is open, otherwise it saves the
		 * sample code and goes to MainActivity.
		 */
		@Override
		public void onBackPressed() {
				if (buttonLayout.getVisibility()==View.VISIBLE)
				{
					buttonLayout.setVisibility(View.GONE);
					frameLayout.setVisibility(View.VISIBLE);
					textInfo1.setVisibility(View.VISIBLE);
					linearLayout.setVisibility(View.VISIBLE);
					lsdemo.setVisibility(View.VISIBLE);			
				}
				else
				{
					Tools.SetValueShare(getApplicationContext(), C.OutletID, selected +"");
					Tools.SetValueShare(getApplicationContext(), "FrameType", selected +"");
					
					Intent it = new Intent(getApplicationContext(),MainActivity.class);
				    Bundle bundlem = new Bundle();
					bundlem.putBoolean(getResources().getString(R.string.ok),true);
					it.putExtras(bundlem);
					startActivity(it);
					this.finish();
				}
		}
	    /**
	     * Starts a camera capture with no output Uri, so a successful result comes back as a
	     * bitmap in the data extra rather than as a Uri; if no camera app exists, the exception is
	     * printed and nothing else happens.
	     */
	    public void takePhoto(){
		   	 String status=Environment.getExternalStorageState();  
			     try{  
	
			            Intent intent=new Intent("android.media.action.IMAGE_CAPTURE");  
			            startActivityForResult(intent, CAMERA);  
	
			        }  
			       catch(ActivityNotFoundException e){  
			            e.printStackTrace();  
			       }  
	
			     
		   }
	/**
	 * Turns a camera or gallery result into a bitmap, shows it in img in place of DefPic and
	 * writes it to temp.jpg in the files directory; a result other than RESULT_OK skips all of
	 * this and only reaches the superclass call.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	     {
		   Tools.gzlog("InitPlug","onActivityResult",1);
		    if(resultCode==Activity.RESULT_OK){    
		                // data is read without a null check on RESULT_OK, and a null data Uri
		                // selects the camera bitmap branch.
		                selectedImage = data.getData();    
		    			Bitmap bitmap;		    		
		    			InputStream is=null;
		    			Drawable drawable;
		    			if (selectedImage == null)
		    			{
		    				
		    				// The camera bitmap is used as it is; unlike the gallery branches, it
		    				// is not passed through shrinkBitmap and cutImg before being shown and
		    				// saved.
		    				bitmap = (Bitmap) data.getParcelableExtra("data");
		    				drawable  = new BitmapDrawable(getResources(), bitmap);
		    					
		    			}
		    			else
		    			{
		    				// Uris from this provider are decoded straight from the content
		    				// resolver stream instead of through a MediaStore file path.
		    				if (selectedImage.toString().startsWith("content://com.google.android.apps.photos.content"))
		    				{
		    					try {
		    						
			    					is = getContentResolver().openInputStream(Uri.parse(selectedImage.toString()));
			    					
	 
			    					} catch (FileNotFoundException fnfe) {
			    						fnfe.printStackTrace();
			    					}
					    			bitmap = BitmapFactory.decodeStream(is);	
		    				}
		    				else
		    				{
		    					// managedQuery ties the cursor to this activity's lifecycle; the
		    					// first row gives the file path (DATA) and the orientation.
		    					Cursor c = managedQuery(selectedImage, null, null, null, null);
				                int index = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				                
				                c.moveToFirst(); 
				                
				                //Get Orientation
				                	String orientation = c.getString(c.getColumnIndex(android.provider.MediaStore.Images.Media.ORIENTATION)); 
	
				                 // A missing or empty orientation counts as 0, while "90" parses
				                 // to 90 and rotates the decoded image by that many degrees.
				                 int rotation = orientation == null || "".equals(orientation) ? 0 : Integer.parseInt(orientation);
				            	String imagePath = c.getString(index);
				            	 BitmapFactory.Options bfoOptions = new BitmapFactory.Options();
			                     // The first pass decodes only the bounds, filling outWidth and
			                     // outHeight without allocating pixels.
			                     bfoOptions.inJustDecodeBounds = true;
			                     BitmapFactory.decodeFile(imagePath, bfoOptions);
			                      
			                     // Subsampling comes from the width: a 4000-pixel-wide image gives
			                     // 4000 / 390 = 10 and inSampleSize 20, which the decoder rounds
			                     // down to a power of two, 16; widths under 390 give 0, which the
			                     // decoder treats as 1, meaning full size.
			                     int ratioWidth= bfoOptions.outWidth / 390;
			                   
			                     bfoOptions = new BitmapFactory.Options();
			                     // The purgeable and input-shareable flags let older platforms
			                     // reclaim the pixel memory; newer platforms ignore them.
			                     bfoOptions.inPurgeable = true;
			                     bfoOptions.inInputShareable = true;   
			                     bfoOptions.inSampleSize = ratioWidth * 2;
			                     
		                         Matrix matrix = new Matrix(); 
		                         // The rotation is applied when copying into bitmap, and
		                         // createBitmap sizes the result to the rotated bounds, so a 1000
		                         // x 750 source at 90 degrees becomes 750 x 1000.
		                         matrix.postRotate(rotation,1,1);
		                         Bitmap bitmap_temp = BitmapFactory.decodeFile(imagePath, bfoOptions);
		                         bitmap = Bitmap.createBitmap(bitmap_temp, 0, 0, bitmap_temp.getWidth(), bitmap_temp.getHeight(),matrix, false);            	
		    				}
		    				// Each gallery bitmap goes through Tools.shrinkBitmap with 300 and
		    				// then Tools.cutImg, and the result replaces bitmap, so the saved file
		    				// matches what img shows.
		    				Bitmap cutBitmap = Tools.cutImg(Tools.shrinkBitmap(bitmap,300));
		    				Log.i("Dana",Tools.cutImg(Tools.shrinkBitmap(bitmap,300)).getWidth()+"---"+Tools.cutImg(Tools.shrinkBitmap(bitmap,300)).getHeight());
		    				Tools.gzlog("InitPlug",Tools.cutImg(Tools.shrinkBitmap(bitmap,300)).getWidth()+"---"+Tools.cutImg(Tools.shrinkBitmap(bitmap,300)).getHeight(),0);
		    				drawable  = new BitmapDrawable(getResources(), cutBitmap);
		    				bitmap = cutBitmap;
		    			}

		    			// Showing img and hiding DefPic switches the square from the default
		    			// button to the picture, and the shared LayoutParams keep its size the
		    			// same.
		    			img.setVisibility(View.VISIBLE);
		    			DefPic.setVisibility(View.GONE);
		    		   img.setImageDrawable( drawable );
		    		 
		    	   
		    		 // Any earlier temp.jpg is deleted first, so the new picture fully replaces
		    		 // it.
		    		 File file = new File(getFilesDir() + "/temp.jpg");

		    		 if (file.exists()) { 
		    		 file.delete(); }
		    		 try {
		    		 ByteArrayOutputStream  baos=new  ByteArrayOutputStream();
		    		   // The bitmap is compressed as PNG into memory, where the quality of 100 has
		    		   // no effect, then copied to the file in 1024-byte chunks until read returns
		    		   // -1.
		    		   bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		    		                      byte[] byteArray= baos.toByteArray();
		    		 ByteArrayInputStream inputStream = new  ByteArrayInputStream(byteArray);
		    		
		    		  OutputStream out = new FileOutputStream(file);
		    		  byte buf[] = new byte[1024];
		    		  int len;
		    		 
		    		  while ((len = inputStream.read(buf)) > 0)
		    		  out.write(buf, 0, len);
		    		  out.flush();
		    		  out.close();
		    		  inputStream.close();
		    		  } catch (IOException e) {
		    		  e.printStackTrace();
		    		 }
		    		 
		    		 // C.INIT_URI and C.INIT_EDIT_PICTURE are set even if writing failed, since
		    		 // the catch only prints the error.
		    		 C.INIT_URI = Uri.fromFile(file);
		    		 C.INIT_EDIT_PICTURE = true;
		    		 Log.i("URI", "URI- "+C.INIT_URI);
		    	   } 
		    // The superclass call runs for every result, accepted or not.
		    super.onActivityResult(requestCode, resultCode, data);
		    Tools.gzlog("InitPlug","onActivityResult",2);
		}
		private void ScalePic(Bitmap mBmp,int widthLimit,int rotate){

			if(mBmp.getWidth()>widthLimit){
			          float ratio=(float)widthLimit/mBmp.getWidth();
			           Matrix m = new Matrix();
			           m.setScale(ratio,ratio);
			          m.setRotate(rotate);
			           mBmp = Bitmap.createBitmap(mBmp, 0, 0, mBmp.getWidth(), mBmp.getHeight(),m, false);
			           Drawable d=new BitmapDrawable(getResources(),mBmp);
	
			 }
			 else{
			           Drawable d=new BitmapDrawable(getResources(),mBmp);

			 }
	
	}
}
