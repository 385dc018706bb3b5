/*
 * Decodes image files into ARGB_8888 bitmaps, scales a bitmap so its longer side fits a limit,
 * crops a centered square, and encodes a bitmap as Base64 PNG text; the methods share no state.
 */
package com.telroria.AiShutter.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImageUtil {
	
	public Bitmap fileToBitmap(String fileName){
		 BitmapFactory.Options option = new BitmapFactory.Options();
		 option.inPreferredConfig = Bitmap.Config.ARGB_8888;
	
		 return BitmapFactory.decodeFile(fileName, option);
	}
	
	/**
	 * A size of 1 or less returns the input unchanged; otherwise both sides are divided by
	 * longer/size, so 2000x1000 with size 500 gives ratio 4 and a 500x250 result.
	 */
	public Bitmap shrinkBitmap(Bitmap bmp, int size){
	
	   if(size <= 1) return bmp;
	
	   float sx = bmp.getWidth(), sy = bmp.getHeight();
	
	   if(sx == 0 || sy == 0) return bmp;
	
	   float x = Math.max(sx, sy);
	   if(x > size){
	     float ratio = x / size;
	
	     sx = bmp.getWidth() / ratio;
	     sy = bmp.getHeight() / ratio;
	   }
	   return Bitmap.createScaledBitmap(bmp, (int)sx, (int)sy, true);
	}
	
	public Bitmap cutImg(Bitmap source){
	   float sx = source.getWidth(), sy = source.getHeight();
	   float smaller = Math.min(sx, sy); 
	   // The cast applies to smaller before the integer multiply and divide, so 1000x600 gives
	   // offset 480 and a crop starting at (260,60).
	   int offset = (int)smaller * 4/5;
	   int center_sx = (int)sx/2, center_sy = (int)sy/2;
	   return Bitmap.createBitmap(source, 
	                                  center_sx - offset/2, 
	                                  center_sy - offset/2, 
	                                  offset, offset);
	}



static public String bitmapToBase64string(Bitmap in){
	ByteArrayOutputStream ostream = new ByteArrayOutputStream();
		in.compress(Bitmap.CompressFormat.PNG, 100, ostream);
		byte[] imgByte = ostream.toByteArray();
		return Base64.encodeToString(imgByte, Base64.DEFAULT);
	}
}
