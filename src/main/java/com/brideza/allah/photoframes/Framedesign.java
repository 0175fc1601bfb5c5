/*
 * Lets the user put a photo behind a chosen frame, move it by touch, and save or share the result
 * as a JPEG. onCreate takes the starting photo path from the launching intent, fills a strip with
 * one thumbnail per frame, and wires the gallery, frame, share and save buttons. A gallery pick
 * comes back through onActivityResult. A thumbnail tap sets frameImageView's background, and share
 * and save both refuse to run until one is set. Share writes a capture of the preview view to
 * temp.jpg. Save waits on a worker thread and then, unless interstitialAd.a() is true, writes the
 * framesLayout drawing cache to a timestamped file.
 */
package com.brideza.allah.photoframes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import b.c.b.a.a.c;
import b.c.b.a.a.e;
import b.c.b.a.a.k;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Framedesign extends Activity implements View.OnTouchListener {
    /**
     * Held so the save click handler can pass the activity to ProgressDialog.show; inside that
     * anonymous listener a bare this would be the listener.
     */
    public final Context context = this;
    public LinearLayout controlsLayout;
    public View itemView;
    public ImageView mainImageView;
    public ImageView frameImageView;
    public Button galleryButton;
    public Button saveButton;
    public Button frameButton;
    public Button shareButton;
    public LinearLayout frameButtonsLayout;
    public FrameLayout framesLayout;
    /**
     * True means the frame strip is hidden and the next frame-button tap will show it. It starts
     * true, and a thumbnail tap sets it back to true when it hides the strip.
     */
    public boolean framesVisible = true;
    /**
     * Path of the last gallery pick, set in onActivityResult; the first photo comes from
     * picturePath instead.
     */
    public String imagePath;

    public int clickCount = 0;

    public String savedFileName;
    /**
     * Static, so it is shared by every instance of this activity and overwritten in each onCreate
     * with the intent's picturePath extra.
     */
    public static String picturePath;
    /**
     * Set on each save to the target file before the write is attempted, so it holds the last
     * attempted path.
     */
    public File savedFile;
    // image located in Resource folder
    public Integer[] frameResourceIds = {R.drawable.pic1, R.drawable.pic2, R.drawable.pic3, R.drawable.pic4, R.drawable.pic5, R.drawable.pic6};
    /**
     * Must stay in step with frameResourceIds: the thumbnail at index i selects
     * frameResourceIds[i], and the loop in onCreate runs over this array's length, so
     * frameResourceIds must be at least as long.
     */
    public Integer[] thumbnailIds = {R.drawable.pic1, R.drawable.pic2, R.drawable.pic3, R.drawable.pic4, R.drawable.pic5, R.drawable.pic6};
    public k interstitialAd;

    /**
     * Shown by the save click and cancelled on the UI thread by SaveAfterWait after its wait.
     */
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framedesign);


        interstitialAd = new k(this);

        interstitialAd.d(getString(R.string.appintrestialid));

        // Called here once and again from the save listener's a() callback, each time with a newly
        // built request.
        loadAd();

        //initializing view objects
        frameButtonsLayout = findViewById(R.id.linearLayoutStyleFrameButtons);
        controlsLayout = findViewById(R.id.linear1);

        mainImageView = findViewById(R.id.imageView);
        frameImageView = findViewById(R.id.imageView2);
        framesLayout = findViewById(R.id.frames);
        // A separate Rotation_Draging_Zooming object keeps the photo's matrix state, so this
        // activity's own onTouch does not handle the photo's gestures.
        mainImageView.setOnTouchListener(new Rotation_Draging_Zooming());

        mainImageView.setVisibility(View.VISIBLE);
        galleryButton = findViewById(R.id.gallery);
        saveButton = findViewById(R.id.save);
        frameButton = findViewById(R.id.frame);
        shareButton = findViewById(R.id.share);


        // One inflated item per thumbnail; itemView is reassigned on each pass, so after the loop
        // it refers to the last item.
        for (int i = 0; i < thumbnailIds.length; i++) {
            itemView = getLayoutInflater().inflate(R.layout.image, null);
            final ImageView imageView = itemView.findViewById(R.id.ItemIcon);
            // Copied into a final local so each click listener keeps its own index; the changing
            // loop counter can't be captured by the anonymous class.
            final int slot = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mainImageView.setVisibility(View.VISIBLE);
                    frameImageView.setBackgroundResource(frameResourceIds[slot]);
                    // Picking a frame closes the strip and resets framesVisible, so the next
                    // frame-button tap opens it again.
                    frameButtonsLayout.setVisibility(View.GONE);
                    framesVisible = true;
                }
            });

            // Tags run from Image#1 to Image#6 and are one-based, while slot stays zero-based.
            imageView.setTag("Image#" + (i + 1));
            imageView.setImageResource(thumbnailIds[i]);
            frameButtonsLayout.addView(itemView);

        }

        // Request code 1 is the code onActivityResult checks before reading the picked image.
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

////gallery intent
                Intent pickIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

////selecting Image

                startActivityForResult(Intent.createChooser(pickIntent, "select picture"), 1);

            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FrameLayout preview = findViewById(R.id.preview);

                // The background is null until a thumbnail tap sets one, so sharing without a
                // frame only shows a toast.
                if (frameImageView.getBackground() != null) {

                    // Captures the preview view, not the framesLayout that the save path captures.
                    Bitmap bitmap = takeScreenshot(preview);

                    final Intent i = new Intent(android.content.Intent.ACTION_SEND);
                    i.setType("image/jpeg");
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    // The JPEG is fully encoded in memory first and then written to one fixed
                    // temp.jpg at the external storage root, so each share replaces the file from
                    // the last one.
                    File image = new File(Environment.getExternalStorageDirectory() + File.separator + "temp.jpg");
                    try {
                        image.createNewFile();
                        FileOutputStream fos = new FileOutputStream(image);
                        fos.write(bytes.toByteArray());
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Image Not Shared", Toast.LENGTH_LONG).show();
                        // Returns before the URI is built, so a missing or partly written file is
                        // not sent.
                        return;
                    }

                    // The authority must match a FileProvider declared in the app manifest, and
                    // the file must lie under one of its configured paths, or getUriForFile throws
                    // IllegalArgumentException.
                    Uri uri = FileProvider.getUriForFile(Framedesign.this, "com.brideza.allah.photoframes.provider", image);

                    i.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(i, "Share Image"));
                } else {
                    Toast.makeText(getApplicationContext(), "Please Select Frame", Toast.LENGTH_LONG).show();
                }

            }
        });


        saveButton.setOnClickListener(new View.OnClickListener() {

            // Runs off the UI thread and sleeps four seconds, then moves to the UI thread, because
            // the dialog and the views may only be touched there.
            class SaveAfterWait implements Runnable {
                @Override
                public void run() {
                    try {
                        Thread.sleep(4000);
                    } catch (Exception e) {
                        // If the sleep is interrupted, the trace is printed and the flow goes on
                        // at once.
                        e.printStackTrace();
                    }


                    runOnUiThread(new Runnable() {
                        public void run() {

                            if (progressDialog != null)
                                progressDialog.cancel();

                            // When a() returns true, only f() is called and this branch writes
                            // nothing, leaving the save to the a() callback registered in onClick.
                            // Otherwise the same save steps run here directly.
                            if (interstitialAd != null && interstitialAd.a()) {
                                interstitialAd.f();
                            } else {

                                // These steps match the listener's a() callback below, so a change
                                // to one must be made in both.
                                if (frameImageView.getBackground() != null) {
                                    mainImageView.setVisibility(View.VISIBLE);
                                    // Enabling the cache before getDrawingCache makes the call
                                    // return a bitmap of the current framesLayout content. It is
                                    // turned off again only after a successful write.
                                    framesLayout.setDrawingCacheEnabled(true);
                                    controlsLayout.setVisibility(View.GONE);
                                    frameButtonsLayout.setVisibility(View.GONE);

                                    Bitmap bm = framesLayout.getDrawingCache();
                                    try {
                                        // Folder named after the app_name string at the external
                                        // storage root; an app_name of Frames gives
                                        // <root>/Frames/.
                                        String root = Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_name) + "/";

                                        File file = new File(root);
                                        // If mkdirs cannot create the folder, the FileOutputStream
                                        // constructor throws FileNotFoundException, an
                                        // IOException, and the catch shows Image Not Saved.
                                        file.mkdirs();

                                        savedFileName = "no";


                                        // The name is the current time in epoch milliseconds plus
                                        // .jpg, so saves made in different milliseconds never
                                        // overwrite each other.
                                        savedFileName = Long.toString(System.currentTimeMillis()) + ".jpg";

                                        savedFile = new File(file, savedFileName);
                                        FileOutputStream out = new FileOutputStream(savedFile);

                                        // Quality 100 is the highest JPEG setting, and compress
                                        // writes straight into the file stream.
                                        bm.compress(Bitmap.CompressFormat.JPEG, 100, out);

                                        out.flush();
                                        out.close();
                                        Toast.makeText(getApplicationContext(), "Image Saved in " + getResources().getString(R.string.app_name), Toast.LENGTH_SHORT).show();
                                        framesLayout.setDrawingCacheEnabled(false);
                                    } catch (IOException e) {
                                        Toast.makeText(getApplicationContext(), "Image Not Saved", Toast.LENGTH_LONG).show();
                                    }
                                    // The controls come back after both success and failure, but
                                    // the frame strip stays hidden.
                                    controlsLayout.setVisibility(View.VISIBLE);

                                } else {
                                    Toast.makeText(getApplicationContext(), "Please Select Frame", Toast.LENGTH_LONG).show();
                                }
                            }


                        }

                    });
                }
            }

            @Override
            public void onClick(View view) {

                // Registered before the dialog and the worker thread start. Its a() reloads
                // through loadAd and then saves, while b and f do nothing.
                interstitialAd.c(new c() {
                    @Override
                    public void a() {

                        loadAd();

                        if (frameImageView.getBackground() != null) {
                            mainImageView.setVisibility(View.VISIBLE);
                            framesLayout.setDrawingCacheEnabled(true);
                            controlsLayout.setVisibility(View.GONE);
                            frameButtonsLayout.setVisibility(View.GONE);

                            Bitmap bm = framesLayout.getDrawingCache();
                            try {
                                String root = Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_name) + "/";

                                File file = new File(root);
                                file.mkdirs();

                                savedFileName = "no";


                                savedFileName = Long.toString(System.currentTimeMillis()) + ".jpg";

                                savedFile = new File(file, savedFileName);
                                FileOutputStream out = new FileOutputStream(savedFile);

                                bm.compress(Bitmap.CompressFormat.JPEG, 100, out);

                                out.flush();
                                out.close();
                                Toast.makeText(getApplicationContext(), "Image Saved in " + getResources().getString(R.string.app_name), Toast.LENGTH_SHORT).show();
                                framesLayout.setDrawingCacheEnabled(false);
                            } catch (IOException e) {
                                Toast.makeText(getApplicationContext(), "Image Not Saved", Toast.LENGTH_LONG).show();
                            }
                            controlsLayout.setVisibility(View.VISIBLE);

                        } else {
                            Toast.makeText(getApplicationContext(), "Please Select Frame", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void b(int errorCode) {

                    }

                    @Override
                    public void f() {

                    }
                });

                // Indeterminate and cancelable are both false, so back and outside taps leave it
                // up until SaveAfterWait cancels it.
                progressDialog = ProgressDialog.show(context, "", "please wait saving image...", false, false);


                // A new thread for each click, so tapping save twice starts two waits and two save
                // attempts.
                new Thread(new SaveAfterWait()).start();

            }
        });

        frameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickCount == 0) {
                    clickCount += 1;
                }

                // framesVisible true means the strip is hidden right now, so this branch shows it
                // and flips the flag.
                if (framesVisible) {
                    frameButtonsLayout.setVisibility(View.VISIBLE);
                    framesVisible = false;
                } else {
                    frameButtonsLayout.setVisibility(View.GONE);
                    framesVisible = true;
                }

            }
        });
        Intent intent = getIntent();
        // With the extra missing, picturePath is null, decodeSampledBitmap returns null, and the
        // image view is left without a bitmap.
        Framedesign.picturePath = intent.getStringExtra("picturePath");
        mainImageView.setImageBitmap(decodeSampledBitmap(picturePath));

    }

    /**
     * Picks the largest power-of-two inSampleSize that keeps both halved sides at least 400,
     * reading the bounds first without decoding pixels. For 3000x2000, a size of 1 passes (1500,
     * 1000) and 2 passes (750, 500), but 4 fails (375), so 4 is used and about 750x500 is decoded.
     * Images with either side under 800 load at full size.
     */
    public Bitmap decodeSampledBitmap(String pathName) {
        try {
            int inSampleSize = 1;
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pathName, o);
            while (o.outWidth / inSampleSize / 2 >= 400
                    && o.outHeight / inSampleSize / 2 >= 400)
                inSampleSize *= 2;
            // Fresh options so inJustDecodeBounds is false for the real decode.
            o = new BitmapFactory.Options();
            o.inSampleSize = inSampleSize;
            return BitmapFactory.decodeFile(pathName, o);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    Bitmap takeScreenshot(View preview) {
        // The cache is built and enabled before it is read and is disabled once the bitmap has
        // been made from it.
        preview.buildDrawingCache();
        preview.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(preview.getDrawingCache());
        preview.setDrawingCacheEnabled(false);

        return bitmap;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

//Fetching Image from Path
        if (resultCode == RESULT_CANCELED) {

        } else {

            // Only request code 1, from the gallery button, is handled; other codes go to super. A
            // cancelled result is ignored for every code.
            if (requestCode == 1) {

                Uri uri = data.getData();

                // Asks the media provider for the DATA column, the file path, because
                // decodeSampledBitmap needs a path rather than a URI.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

//Query Image from Path
                if (uri != null) {
                    // Get the cursor
                    Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                    if (cursor != null) {
                        // Reads the file path from the DATA column; an empty cursor, which
                        // leaves moveToFirst false, or one without that column keeps the photo.
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        // Move to first row
                        if (cursor.moveToFirst() && columnIndex >= 0) {
                            imagePath = cursor.getString(columnIndex);

                            mainImageView.setImageBitmap(decodeSampledBitmap(imagePath));
                        }

                        // Closed whether or not a row was read.
                        cursor.close();
                    }
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Only the superclass's view state is restored; fields such as framesVisible and imagePath are
     * not kept when the activity is recreated.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    /**
     * Puts nothing in the bundle beyond the superclass state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

    /**
     * Builds a new request on each call. It adds one fixed string to the builder's a.d list before
     * b() builds the request, then passes the request to interstitialAd.b.
     */
    public final void loadAd() {
        e.a_2 adRequestBuilder = new e.a_2();
        adRequestBuilder.a.d.add("DF3AF79AF6B2659DDBBA509B20E570C3");
        e adRequest = adRequestBuilder.b();

        interstitialAd.b(adRequest);

    }

    /**
     * Returns false, so any event routed here is not consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {


        return false;
    }


}
