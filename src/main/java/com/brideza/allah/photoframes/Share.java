/*
 * Shows one saved image full screen and shares it as a JPEG. The launching intent supplies a
 * filepath string array and a position index into it. That entry is decoded into the image view
 * and later sent as a FileProvider URI through an ACTION_SEND chooser. In onCreate, an ad request
 * is built and passed to adView.b.
 */
package com.brideza.allah.photoframes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import b.c.b.a.a.e;

import com.google.android.gms.ads.AdView;

import java.io.File;

public class Share extends Activity {
	public ImageView fullImageView;
	public ImageView shareView;
	public AdView adView;
	public e adRequest;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.share);

		//Ad starts
		adView = findViewById(R.id.ad_view);
		e.a_2 adRequestBuilder = new e.a_2();
		adRequestBuilder.a.d.add("B3EEABB8EE11C2BE770B684D95219ECB");
		adRequestBuilder.a.d.add("DF3AF79AF6B2659DDBBA509B20E570C3");
				adRequestBuilder.a.d.add("");
		adRequestBuilder.a.d.add("");
		adRequest = adRequestBuilder.b();
		adView.b(adRequest);
		//Ad ends
		shareView = findViewById(R.id.share);
		
		//full image view starts
		 Intent i = getIntent();
		 // Selected image id
		 final int position = i.getExtras().getInt("position");
		 // position must be a valid index into this array, or the decode below throws
		 // ArrayIndexOutOfBoundsException.
		 final String[] filePath = i.getStringArrayExtra("filepath");
		 i.getStringArrayExtra("filename");
		
		 fullImageView = findViewById(R.id.full_image_view);
		 // Decoded at full size, without the sampling Framedesign uses.
		 fullImageView.setImageBitmap(BitmapFactory.decodeFile(filePath[position]));
		//full image view ends
		 
		shareView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				final Intent i = new Intent(android.content.Intent.ACTION_SEND);
				i.setType("image/jpeg");
				
				 
				File fileWithinMyDir = new File(filePath[position]);
				// Same authority as Framedesign's share; the file must lie under a path that
				// provider is configured for, or this throws.
				Uri uri = FileProvider.getUriForFile(Share.this,
						"com.brideza.allah.photoframes.provider", fileWithinMyDir);
				
					i.putExtra(android.content.Intent.EXTRA_STREAM, uri);
					startActivity(Intent.createChooser(i, "Share Image"));

			}
		});
	}
}
