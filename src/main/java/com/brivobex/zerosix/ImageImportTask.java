package com.brivobex.zerosix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Copies the picked image into private storage as imagehi.png (sampled toward 2500 px) and
 * image.png (at most 800 px per side). Start, end and failure are reported through command 28.
 */
class ImageImportTask extends AsyncTask< Void, Void, Void > {
	
	// Un-exposed, internal constants
	private static final int MAX_WIDTH = 800;
	private static final int MAX_HEIGHT = 800;
	
	final GameActivity activity;
	
	ImageImportTask( GameActivity activity ) {
		this.activity = activity;
	}
	
	// Gets executed in a background thread by system.
	protected Void processImage( Void ... v1 ) {
		try {
	 		// Load the image as a requested bitmap.
	 		
	 		Bitmap bm = null;
	 		
	        // Load down-scaled bitmap.
			BitmapFactory.Options options = new BitmapFactory.Options();
		    // A bounds-only decode reads the size first. The stream is opened again below because
		    // this decode consumes it.
		    options.inJustDecodeBounds = true;
		    Context context = activity.getApplicationContext();
		    InputStream in = context.getContentResolver().openInputStream(activity.pendingImageUri);
		    BitmapFactory.decodeStream(in, null, options);
		    in.close();
		    options.inSampleSize = GameActivity.calculateInSampleSize(options, 2500, 2500); // We save first a high-detail image.
		    options.inJustDecodeBounds = false;
		    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		    in = context.getContentResolver().openInputStream(activity.pendingImageUri);
		    bm = BitmapFactory.decodeStream(in, null, options);
		    in.close();
		    int width=bm.getWidth();
			int height=bm.getHeight();
			
			// Save high-detail image to disk.

			FileOutputStream out = context.openFileOutput("imagehi.png", Context.MODE_PRIVATE);
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			
			int width_new, height_new;
			
			// Bitmap down-scaling.
			if (width > MAX_WIDTH || height > MAX_HEIGHT) {

				// Scaling keeps the aspect ratio, e.g. 1600x1200 becomes 800x600 and 1000x2000
				// becomes 400x800.
				if (width >= height) {
					width_new = MAX_WIDTH; // New width.
					height_new = height * MAX_WIDTH / width; // Calculate new height.
				}
				else {
					width_new = width * MAX_HEIGHT / height; // Calculate new width.
					height_new = MAX_HEIGHT; // New height.
				}
				
				
				// The original is recycled only after imagehi.png is written from it.
				Bitmap bm_new = Bitmap.createScaledBitmap(bm, width_new, height_new, true);
				
				// Free one extra bitmap.
				bm.recycle();
				
				// Let old descriptor point to new bitmap.
				bm = bm_new;
				
			}
					
			// Save down-scaled image to disk.
			out = context.openFileOutput("image.png", Context.MODE_PRIVATE);
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			
			// Post-processing successful message.
			GameLib.call( 28, 0, -3, 0 ); // Resource load end.        
		}
		catch (Exception e) {
			// Any exception reports -4, including a null bitmap from an undecodable stream, which
			// fails at getWidth.
			GameLib.call( 28, 0, -4, 0 ); // Resource load failure.
		}
		return null;
	}
	
	// Gets executed after previous method completes.
	protected void onPostResult( Void v1 ) {
		super.onPostExecute( v1 );
	}

	@Override
	protected Void doInBackground( Void ... params ) {
		return processImage( params );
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
