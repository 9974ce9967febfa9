/*
 * Shows one level's logos as a four-column grid of tappable thumbnails inside a scroll view, each
 * with a right or wrong marker. onCreate reads the level and hard-mode flag from the intent and
 * calls loadLevel. loadLevel gets the score, progress and picture rows from LevelManager, places
 * the tiles in an AbsoluteLayout, and starts one ImageLoaderTask per thumbnail to decode a
 * downscaled asset bitmap off the main thread. Tapping a thumbnail stores its id in logoid and
 * opens LogoAufgabeActivity. On the next onResume, the public static fields bildStatus, score and
 * hardTipp update that one tile and are then cleared.
 */
package de.prilerex.logoquiz;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;

import de.prilerex.logoquizlaender.LevelManager;
import de.prilerex.logoquizlaender.LogoAufgabeActivity;
import de.prilerex.logoquizlaender.SCApplication;
import de.zennerix.ads.SymblAdsActivity;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Uebersicht der Aufgaben pro Level
 */

public final class UebersichtLevel extends SymblAdsActivity {

    private int level;
    private int logoid;
    private Intent intent;
    private ScrollView scrollView;
    private int imageSize;
    /**
     * Offset added to a logo id to form the tag of its marker view, so findViewWithTag can tell
     * marker and thumbnail apart; logo 12's marker is tagged 6012.
     */
    private static final int HAKEN = 6000;
    /**
     * 1 marks the last opened logo as solved and -1 as wrong; 0 means nothing to apply. onResume
     * resets it to 0 after use.
     */
    public static int bildStatus = 0;
    public static int score = 0;
    /**
     * When 1 in hard mode, onResume reloads the tapped tile with the "_2" picture named by
     * hardTippFilename.
     */
    public static int hardTipp = 0;
    public static String hardTippFilename;

    /**
     * Stays null until loadLevel runs, which is why onResume checks it before incrementing.
     */
    private ProgressBar progressBar = null;

    /**
     * Stays false when the intent carries no "isHard" extra.
     */
    boolean isHard = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uebersichtlevel);

        scrollView = (ScrollView) findViewById(R.id.scrollView);

        final ImageView ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setOnTouchAnimation(R.id.ivBack);

        // Needs non-null extras; a missing "level" extra yields 0, and then no grid is built.
        this.level = getIntent().getExtras().getInt("level");

        try {
            this.isHard = getIntent().getExtras().getBoolean("isHard");
        } catch (Exception e) {
            //
        }

        final TextView tvLevel = (TextView) findViewById(R.id.tvLevel);

        if (this.isHard) {
            tvLevel.setText(getString(R.string.levelHard, this.level));
        }
        else {
            tvLevel.setText(getString(R.string.level, this.level));
        }
        // A level of 0 or below skips loading, leaving only the title and back button.
        if (this.level > 0) {
            loadLevel();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Notify Adjust the app resumed
        Adjust.onResume();
        // Refresh Bild aus Aufgabe
        if (this.logoid > 0) {
            try {
                if (this.bildStatus == 1) {
                    // The marker is found by its tag, logoid + HAKEN.
                    final ImageView ivRichtig = (ImageView) scrollView.findViewWithTag(this.logoid + HAKEN);
                    ivRichtig.setImageResource(R.drawable.richtig);
                    final TextView tvScore = (TextView) findViewById(R.id.tvScore);
                    tvScore.setText(getString(R.string.score, this.score));
                    if (this.progressBar != null) {
                        // Adds one step for each correct answer reported on return.
                        this.progressBar.incrementProgressBy(1);
                    }
                } else if (this.bildStatus == -1) {

                    final ImageView ivFalsch = (ImageView) scrollView.findViewWithTag(this.logoid + HAKEN);
                    ivFalsch.setImageResource(R.drawable.falsch);

                }

                if (this.isHard && this.hardTipp == 1) {

                    // Reset TippBild auf kleine Version
                    try {
                        // The thumbnail itself is tagged with the plain logoid.
                        final ImageLoaderTask imageLoaderTask = new ImageLoaderTask((ImageView) this.scrollView.findViewWithTag(this.logoid));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            imageLoaderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "logosHard/" + this.hardTippFilename + "_2.png");
                        }
                        else {
                            imageLoaderTask.execute("logosHard/" + this.hardTippFilename + "_2.png");
                        }
                    } catch (Exception e) {
                        //
                    }

                }

            } catch (Exception e) {
                // A tile not found gives a null view and an exception here; the reset below still
                // runs.
                e.printStackTrace();
            }

            // Clearing these keeps a later resume without a new tap from applying the same result
            // again.
            this.logoid = 0;
            this.bildStatus = 0;
            this.hardTipp = 0;

        }
        // An interstitial is shown only once the application's counter exceeds 6.
        if (((SCApplication) getApplication()).getInterstitialCalls() > 6) {
            showInterstitial();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Notify Adjust the app paused
        Adjust.onPause();
    }

    public void onStart() {
        super.onStart();
    }

    /**
     * The rest of the activity lifecycle.
     */

    public void onStop() {
        super.onStop();


    }


    /**
     * Open LogoAufgabeActivity with specific Level and LogoId given
     * @param logoid
     */
    private void startIntentLevel(final int logoid) {

        // Passes the level, the tapped logo id and the mode, which the task screen reads as
        // extras.
        this.intent = new Intent(getBaseContext(), LogoAufgabeActivity.class);
        this.intent.putExtra("level", this.level);
        this.intent.putExtra("logoid", logoid);
        this.intent.putExtra("isHard", this.isHard);
        startActivity(this.intent);

    }

    private void loadLevel() {
        HashMap<Integer, String[]> bilder;

        int[] arrInfos;

        if (this.isHard) {
            // Element 0 holds the score and element 1 the progress count used below.
            arrInfos = LevelManager.getLevelInfosHard(level, getBaseContext());

        }

        else {
            arrInfos = LevelManager.getLevelInfos(level, getBaseContext());

        }

        final TextView tvScore = (TextView) findViewById(R.id.tvScore);
        tvScore.setText(getString(R.string.score, arrInfos[0]));
        this.score = arrInfos[0];

        this.progressBar = (ProgressBar) findViewById(R.id.pbFortschritt);
        // Progress is measured against a fixed maximum of 50.
        this.progressBar.setMax(50);
        this.progressBar.setProgress(arrInfos[1]);

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        // Sizes
        int kachelSize = (int) (width*0.9/4);
        // Tile sizes derive from screen width. With a width of 1080, kachelSize is 243, rahmenSize
        // 218, imageSize 185 and paddingLeft 54.
        int rahmenSize = (int) (kachelSize*0.9);
        imageSize = (int) (rahmenSize*0.85);
        int paddingLeft = (int) (width*0.1/2);

        AbsoluteLayout al = new AbsoluteLayout(this);

        if (this.isHard) {
            bilder = LevelManager.getBilderHard(level, this);
        }
        else {
            bilder = LevelManager.getBilder(level, this);
        }
        int bildid;
        String[] bild;
        int sort;
        for (final Integer key : bilder.keySet()) {
            bildid = key.intValue();
            bild = bilder.get(key);
            // Each picture row holds the file base name in [0], the solved flag in [1], the grid
            // position in [2], a value compared to "100" in [3], and in hard mode a flag in [4].
            sort = Integer.parseInt(bild[2]);

            // Haken
            final ImageView ivHaken = new ImageView(this);
            ivHaken.setTag(bildid+HAKEN);
            // Solved rows get a check mark, and other rows get a cross unless [3] is "100"; in
            // that case the marker stays empty.
            if (bild[1].equals("1")) {
                ivHaken.setImageResource(R.drawable.richtig);
                ivHaken.getDrawable().setCallback(null);
            } else if (!bild[3].equals("100")) {
                ivHaken.setImageResource(R.drawable.falsch);
                ivHaken.getDrawable().setCallback(null);
            }


            // Tippbild
            final ImageView ivBild = new ImageView(this);
            try {
                final ImageLoaderTask imageLoaderTask = new ImageLoaderTask(ivBild);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    if (!this.isHard)
                        imageLoaderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "logos/" + bild[0] + ".png");
                    else {
                        // Hard mode uses the "_1" picture, or the "_2" picture when bild[4] is
                        // "1".
                        String filenameextra = "_1";
                        if (bild[4].equals("1")) {
                            filenameextra = "_2";
                        }
                        imageLoaderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "logosHard/" + bild[0] + filenameextra + ".png");
                    }
                }
                else {
                    if (!this.isHard)
                        imageLoaderTask.execute("logos/" + bild[0] + ".png");
                    else {
                        String filenameextra = "_1";
                        if (bild[4].equals("1")) {
                            filenameextra = "_2";
                        }
                        imageLoaderTask.execute("logosHard/" + bild[0] + filenameextra + ".png");
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                // A failed start is only logged, and the tile stays without a picture.
                Log.d("MS", "BILD: "+sort+" - "+bild[0]);
            }

            // Ab Position 48 eine Position frei lassen
            if (sort > 47) {
                sort++;
            }

            // x is column times tile width plus left padding plus centering, and y is row times
            // tile width plus 5 plus centering. With width 1080, sort 5 (column 1, row 1) gives x
            // = 243 + 54 + 29 = 326 and y = 243 + 5 + 29 = 277.
            AbsoluteLayout.LayoutParams lpBild = new AbsoluteLayout.LayoutParams(imageSize, imageSize, (sort % 4) * kachelSize + paddingLeft + (kachelSize-imageSize)/2, (sort / 4) * kachelSize+5 + (kachelSize-imageSize)/2);
            // The marker is 30% of the image size and sits 60% of a tile in from the frame's
            // corner, overlapping the thumbnail's lower right.
            AbsoluteLayout.LayoutParams lpHaken = new AbsoluteLayout.LayoutParams((int) (imageSize*0.3), (int) (imageSize*0.3), (sort % 4) * kachelSize + paddingLeft + (kachelSize-rahmenSize)/2 + (int) (kachelSize*0.6), (sort / 4) * kachelSize+5 + (kachelSize-rahmenSize)/2 + (int) (kachelSize*0.6));
            ivBild.setLayoutParams(lpBild);
            ivHaken.setLayoutParams(lpHaken);

            ivBild.setOnClickListener(this.clickListener);

            setOnTouchAnimationView(ivBild);

            // The Integer tag is what clickListener parses and what onResume looks up.
            ivBild.setTag(bildid);

            // Im Hardmodus einen zentrierten Rahmen um das Bild legen
            if (this.isHard) {
                final View v = new View(this);
                v.setBackgroundResource(R.drawable.border);
                // The border is 1.2 times the image size and centered on the same tile.
                AbsoluteLayout.LayoutParams lpView = new AbsoluteLayout.LayoutParams((int) (imageSize*1.2), (int) (imageSize*1.2), (int) ((sort % 4) * kachelSize + paddingLeft + (kachelSize-imageSize*1.2)/2), (int) ((sort / 4) * kachelSize+5 + (kachelSize-imageSize*1.2)/2));
                v.setLayoutParams(lpView);
                // Added before the thumbnail so it draws beneath it.
                al.addView(v);
            }

            al.addView(ivBild);
            al.addView(ivHaken);

        }
        // Thirteen rows of tiles cover grid positions 0 to 51, including the shifted slot.
        al.setMinimumHeight(kachelSize*13);
        scrollView.addView(al);

    }

    /**
     * OnClickListener
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Wir kennen jetzt das angeklickte Bild
            try {
                // A tag that fails to parse leaves logoid unchanged.
                logoid = Integer.parseInt(v.getTag().toString());
            } catch (Exception e) {
                //
            }
            if (logoid > 0) {
                startIntentLevel(logoid);
            }
        }
    };

    /**
     * Show a Toast - bottom middle
     */
    private final void makeToast(String text) {
        // Long visible timeout
        final LayoutInflater inflater = getLayoutInflater();
        // Inflates the custom toast layout, whose text view receives the message.
        final View layout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) findViewById(R.id.toast_layout_root));

        final TextView tvText = (TextView) layout.findViewById(R.id.text);
        tvText.setText(text);

        Toast toast = new Toast(getApplicationContext());
        // Placed bottom center, 50 pixels up from the edge.
        toast.setGravity(Gravity.BOTTOM, 0, 50);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }


    /**
     * Zurück-Taste
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The screen closes, and the event is still passed on to the superclass.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    private class ImageLoaderTask extends AsyncTask<String, Void, Bitmap> {
        String data = "";
        /**
         * Held weakly so a pending decode does not keep a discarded view alive.
         */
        private final WeakReference<ImageView> imageViewReference;


        private ImageLoaderTask(ImageView imageView) {
            // Use a WeakReference to ensure the ImageView can be garbage collected
            imageViewReference = new WeakReference<ImageView>(imageView);
        }

        // Decode image in background.
        @Override
        protected Bitmap doInBackground(String... params) {
            data = params[0];
            Bitmap bm = null;
            try {
                // Decodes against a square of imageSize; any exception yields null.
                bm = decodeSampledBitmapFromAsset(getAssets(), data, imageSize, imageSize);
            } catch (Exception e) {
                //
            }
            return bm;
        }

        // Once complete, see if ImageView is still around and set bitmap.
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A null bitmap, from a missing or failed asset, leaves the view unchanged.
            if (imageViewReference != null && bitmap != null) {
                final ImageView imageView = imageViewReference.get();
                if (imageView != null) {

                    imageView.setImageBitmap(bitmap);
                    imageView.getDrawable().setCallback(null);

                }
            }
        }
    }

    public Bitmap decodeSampledBitmapFromAsset(AssetManager res, String path, int reqWidth, int reqHeight) throws Exception {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass reads only the image dimensions into options without allocating pixels.
        options.inJustDecodeBounds = true;
        InputStream is = res.open(path);
        BitmapFactory.decodeStream(is, null, options);
        is.close();

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        is = res.open(path);
        // The stream is reopened because the bounds pass consumed the first one.
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
        is.close();
        return bitmap;
    }

    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Images already within the request keep a sample size of 1.
        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Takes the smaller ratio. A 600x400 image for 185x185 gives ratios 3 and 2, so 2 is
            // used and it decodes at 300x200.
            if (heightRatio < widthRatio) {
                inSampleSize = heightRatio;
            } else {
                inSampleSize = widthRatio;
            }
        }
        return inSampleSize;
    }

    private void setOnTouchAnimation(int id) {
    }

    /**
     * Animation
     */
    private void setOnTouchAnimationView(View v) {
        try {
            v.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {

                    // Press darkens the view by multiplying with gray; release or cancel
                    // multiplies by white, which restores the original colors.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            ((ImageView) view).setColorFilter(Color.rgb(123, 123, 123), PorterDuff.Mode.MULTIPLY);
                            break;

                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            ((ImageView) view).setColorFilter(Color.rgb(255, 255, 255), PorterDuff.Mode.MULTIPLY);
                            break;
                    }

                    // Returning false leaves the event unconsumed, so the click listener still
                    // fires.
                    return false;
                }
            });
        }
        catch (Exception e) {
            //
        }
    }

}
