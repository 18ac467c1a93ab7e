/*
 * Runs on a background thread to read the engine's current image, one pixel per native call, into
 * an ARGB bitmap. It writes the bitmap to a file chosen by the activity's saveMode, reports
 * success or failure back to the engine, and then broadcasts a media scan of that path. Modes 2
 * and 3 overwrite the same private files the import and pixel load tasks use.
 */
package com.brivobex.zerosix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

class ScreenshotSaveTask extends AsyncTask< Void, Void, Void > {

	final GameActivity activity;
	
	ScreenshotSaveTask( GameActivity activity ) {
		this.activity = activity;
	}
	
	// Gets executed in a background thread by system.
	protected Void saveScreenshot( Void ... v1 ) {
		
		// Pick the output path by save mode; public pictures get a date and time stamp.
		String path = "";
		if (activity.saveMode == 0) {
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			path = Environment.getExternalStoragePublicDirectory(
			        Environment.DIRECTORY_PICTURES) + "/0_TapColorMe_"+timeStamp+".jpg";
		}
		else if (activity.saveMode == 1) {
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			path = Environment.getExternalStoragePublicDirectory(
			        Environment.DIRECTORY_PICTURES) + "/0_TapColorMe_"+timeStamp+".png";
		}
		else if (activity.saveMode == 2) {
			String temporaryPath = activity.getFilesDir().getAbsolutePath();
			path = temporaryPath + "/" + "image.png";
		}
		else {
			String temporaryPath = activity.getFilesDir().getAbsolutePath();
			path = temporaryPath + "/" + "imagehi.png";
		}
		int width = GameLib.call( 29, 0, 0, 0 );
		int height = GameLib.call( 29, 1, 0, 0 );
		int c;
		// Bitmap.createBitmap needs both dimensions from the engine to be positive.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		for (int x=0;x<width;x++) {
			for (int y=0;y<height;y++) {
				// The engine indexes pixels row-major: with width 100, pixel (3,2) is index 203.
				c = GameLib.call( 29, 2, x+y*width, 0 );
				// The low byte is red, the next is green and the third is blue. The top byte is
				// dropped and alpha is forced to 255. For example, 0x00336699 gives red 0x99,
				// green 0x66, blue 0x33.
				bitmap.setPixel( x, y, Color.argb(255,c & 255,(0xFF00 & c) >> 8,(c & 0xFF0000) >> 16) );
			}
		}
		OutputStream out;
		// Saving generated bitmap to storage.
		try {
			out = new FileOutputStream(path);
			if (activity.saveMode == 0) {
				// Only JPEG uses the quality of 100; PNG is lossless and ignores it.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			}
			else {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			out.close();
			GameLib.call( 29, 3, 0, 0 ); // Screenshot save ok.
		}
		catch (Exception e) {
			GameLib.call( 29, 4, 0, 0 ); // Screenshot save error.
		}
		// Index the new picture.
		Intent mediaScanIntent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE );
		// The URI is built from the same path for every mode.
		Uri contentUri = Uri.parse( "file://" + path );
		mediaScanIntent.setData(contentUri);
		activity.sendBroadcast(mediaScanIntent);
		
		return null;
	}
	
	// Gets executed after previous method completes.
	protected void onPostResult( Void v1 ) {
		// Only calls the superclass's onPostExecute, so nothing runs on the UI thread after the
		// save.
		super.onPostExecute( v1 );
	}

	@Override
	protected Void doInBackground( Void ... params ) {
		return saveScreenshot( params );
	}
	
	@Override
	protected void onPostExecute( Void result ) {
		onPostResult( result );
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
}
