package com.brivobex.zerosix;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

/**
 * Reads a stored PNG back and sends it to the engine one pixel per command 28 call.
 */
class PixelLoadTask extends AsyncTask< Void, Void, Void > {

	final GameActivity activity;
	
	PixelLoadTask( GameActivity activity ) {
		this.activity = activity;
	}
	
	// Gets executed in a background thread by system.
	protected Void loadPixels( Void ... v1 ) {
		// Getting the temp directory and storage path.
		String temporaryPath = activity.getFilesDir().getAbsolutePath();
		String imagePath = temporaryPath + "/" + "image.png";
		if (activity.imageSize == 1) {
			imagePath = temporaryPath + "/" + "imagehi.png";
		}
		try {
			// Load image from storage and send to game.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			Bitmap bitmap = BitmapFactory.decodeFile( imagePath, options );
			int width=bitmap.getWidth();
			int height=bitmap.getHeight();
			// Load header info into one int.
			int header = (256 * 256 * height) + width;			
			int p;
			// Push pixels.
			for (int y=0;y<height;y++)
		 		for (int x=0;x<width;x++) {
		 			p=bitmap.getPixel(x,y);
					// arg2 is the row-major index x + y * width. Only the first call carries the
					// nonzero header.
					GameLib.call( 28, p, x+y*width, header ); // Resource load pixel data.
					header = 0; // Only the first pixel carries the header.
		 		}
		}
		catch (Exception e) {
			// This path reports -1, while ImageImportTask reports -4.
			GameLib.call( 28, 0, -1, 0 ); // Resource load failure.
		}
		return null;
	}
	
	// Gets executed after previous method completes.
	protected void onPostResult( Void v1 ) {
		super.onPostExecute( v1 );
	}

	@Override
	protected Void doInBackground( Void ... params ) {
		return loadPixels( params );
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
