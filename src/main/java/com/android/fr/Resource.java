/*
 * Caches decoded bitmaps for the seven texture drawables behind one shared instance. getInstatnce
 * builds that instance on the first call, decoding every texture up front with the given context;
 * later calls ignore their argument. loadBitmap maps a drawable id to its decoded bitmap.
 */
package com.android.fr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Resource{
	private static Resource resource;
	private Context context;
	
	private Bitmap texture1;
	private Bitmap texture2;
	private Bitmap texture3;
	private Bitmap texture4;
	private Bitmap texture5;
	private Bitmap texture6;
	private Bitmap texture7;
	
	public static Resource getInstatnce(Context context){
		if(resource == null){
			resource = new Resource(context);
		}
		return resource;
	}
	public Resource(Context context){
		this.context = context; 
		texture1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.texture1);
		texture2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.texture2);
		texture3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.texture3);
		texture4 = BitmapFactory.decodeResource(context.getResources(), R.drawable.texture4);
		texture5 = BitmapFactory.decodeResource(context.getResources(), R.drawable.texture5);
		texture6 = BitmapFactory.decodeResource(context.getResources(), R.drawable.texture6);
		texture7 = BitmapFactory.decodeResource(context.getResources(), R.drawable.texture7);
	}
	public Bitmap loadBitmap(int key){
		switch (key) {
		case R.drawable.texture1:
			return texture1;
		case R.drawable.texture2:
			return texture2;
		case R.drawable.texture3:
			return texture3;
		case R.drawable.texture4:
			return texture4;
		case R.drawable.texture5:
			return texture5;
		case R.drawable.texture6:
			return texture6;
		case R.drawable.texture7:
			return texture7;
		default:
			// Ids other than the seven textures, such as the bar or paper ids, give null.
			return null;
		}
	}
}
