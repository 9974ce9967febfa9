/*
 * Shows one level as a scrolling grid of logo tiles, four per row, each with an optional mark
 * image, in normal or hard mode as taken from the intent. Level data come from LevelManager, and
 * each tile's picture is decoded from assets by its own background task, scaled to the tile size.
 * Tapping a tile remembers its id and opens the task screen. When this screen resumes, the static
 * fields set elsewhere update that tile's mark, the score and the progress (and in hard mode the
 * picture), and are then reset to 0.
 */
package de.prilerex.logoquizlaender;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.google.android.gms.analytics.HitBuilders;

import de.zennerix.ads.SymblAdsActivity;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class UebersichtLevel extends SymblAdsActivity
{

	/**
	 * Offset added to a logo id to tag its mark view, so the picture and the mark can be found
	 * separately with findViewWithTag; the two tags stay distinct only while ids are below 6000.
	 */
	private static final int HAKEN = 6000;
	/**
	 * Read and cleared in onResume: 1 shows the correct mark, raises the progress and updates the
	 * score, -1 shows the wrong mark, and 0 changes nothing.
	 */
	public static int bildStatus;
	public static int score;
	/**
	 * When 1 in hard mode, onResume reloads the tapped tile from logosHard/ using hardTippFilename
	 * with the _2 suffix.
	 */
	public static int hardTipp;
	public static String hardTippFilename;
	private ProgressBar progressBar = null;
	private ScrollView scrollView;
	private int level;
	private String land;
	/**
	 * Id of the last tapped tile, set by clickListener and reset to 0 in onResume once its result
	 * is applied.
	 */
	private int logoid;
	private Intent intent;
	boolean isHard = false;
	/**
	 * Side length in pixels of each tile's picture, computed in loadLevel and used as the target
	 * size when decoding.
	 */
	private int imageSize;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uebersichtlevel);
		
		try{
			AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).setScreenName("UebersichtLevel");
			AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).send(new HitBuilders.ScreenViewBuilder().build());
		} catch (Exception e){}
		
        try
        {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Height over width; 1024 by 768 gives about 1.333, within 0.1 of 4/3, so the 4:3
            // background is used, while 1920 by 1080 gives 1.78 and keeps the default.
            float verhaeltnis = (float) metrics.heightPixels / metrics.widthPixels;
            float verglWert = 4.0f / 3.0f;
            if (Math.abs( verhaeltnis - verglWert) < 0.1) {
            	RelativeLayout rl = (RelativeLayout) findViewById(R.id.mainLayout);
            	rl.setBackgroundResource(R.drawable.hintergrund4x3);
            }
        }
        catch (Exception e){}
		

		scrollView = (ScrollView) findViewById(R.id.scrollView);
		ImageView ivBack = (ImageView) findViewById(R.id.ivBack);
		ivBack.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
		setOnTouchAnimation(R.id.ivBack);
		level = getIntent().getExtras().getInt("level");
		land = getIntent().getExtras().getString("land");
		try
		{
			isHard = getIntent().getExtras().getBoolean("isHard");
		}
		catch (Exception e)
		{

		}
		TextView tvLevel = (TextView) findViewById(R.id.tvLevel);
		if (isHard)
		{
			tvLevel.setText(getString(R.string.levelHard, level));
		}
		else
		{
			tvLevel.setText(getString(R.string.level, level, land));
		}
		// A level of 0 or below builds no grid.
		if (level > 0)
		{
			loadLevel();
		}
	}

	@Override
    protected void onResume() {
		super.onResume();
        Adjust.onResume();
        // Acts only when the user comes back from a tile opened here; the lookups use the tags set
        // in loadLevel.
        if (logoid > 0)
		{
			try
			{
				if (bildStatus == 1)
				{
					ImageView iV = (ImageView) scrollView.findViewWithTag(logoid + HAKEN);
					iV.setImageResource(R.drawable.richtig);
					TextView tvScore = (TextView) findViewById(R.id.tvScore);
					tvScore.setText(getString(R.string.score, score));
					if (progressBar != null)
					{
						progressBar.incrementProgressBy(1);
					}
				}
				else if (bildStatus == -1)
				{
					ImageView iV = (ImageView) scrollView.findViewWithTag(logoid + HAKEN);
					iV.setImageResource(R.drawable.falsch);
				}
				if (isHard && hardTipp == 1)
				{
					try
					{
						ImageLoaderTask imageLoaderTask = new ImageLoaderTask((ImageView) scrollView.findViewWithTag(logoid));

						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
						{
							imageLoaderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "logosHard/" + hardTippFilename + "_2.png");
						}
						else
						{
							imageLoaderTask.execute("logosHard/" + hardTippFilename + "_2.png");
						}
					}
					catch (Exception e)
					{

					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			logoid = 0;
			bildStatus = 0;
			hardTipp = 0;
		}
		// The interstitial is shown once the application's call counter exceeds 6.
		if (((SCApplication) getApplication()).getInterstitialCalls() > 6)
		{
			showInterstitial();
		}
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
        Adjust.onPause();
    }
    
	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	private void startIntentLevel(int logoid)
	{
		intent = new Intent(getBaseContext(), LogoAufgabeActivity.class);

		intent.putExtra("level", level);
		intent.putExtra("logoid", logoid);
		intent.putExtra("isHard", isHard);

		startActivity(intent);
	}

	private void loadLevel()
	{
		int[] arrInfos;

		if (isHard)
		{
			// arrInfos[0] is the score, both shown and stored in the static field; arrInfos[1] is
			// the progress against a fixed maximum of 32.
			arrInfos = LevelManager.getLevelInfosHard(level, getBaseContext());
		}
		else
		{
			arrInfos = LevelManager.getLevelInfos(level, getBaseContext());
		}
		TextView tvScore = (TextView) findViewById(R.id.tvScore);
		tvScore.setText(getString(R.string.score, arrInfos[0]));
		score = arrInfos[0];

		progressBar = (ProgressBar) findViewById(R.id.pbFortschritt);
		progressBar.setMax(32);
		progressBar.setProgress(arrInfos[1]);

		Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;

		// Tile geometry comes from screen width; at 1080 pixels a tile is 243, its frame 218, the
		// picture 185 and the left margin 54.
		int kachelSize = (int) ((width * 0.9) / 4);
		int rahmenSize = (int) (kachelSize * 0.9);

		imageSize = (int) (rahmenSize * 0.85);
		int abstand = (int) ((width * 0.1) / 2);
		AbsoluteLayout layout = new AbsoluteLayout(this);

		HashMap<Integer, String[]> bilder;
		if (isHard)
		{
			bilder = LevelManager.getBilderHard(level, this);
		}
		else
		{
			bilder = LevelManager.getBilder(level, this);
		}
		String[] bild = null;
		int anzahl = bilder.size();
		int bildid;
		for (Integer key : bilder.keySet())
		{
			bildid = key;
			bild = bilder.get(bildid);
			// bild[0] is the asset file base name and bild[2] the grid position; in hard mode,
			// bild[4] equal to 1 switches the file suffix from _1 to _2.
			int sort = Integer.parseInt(bild[2]);

			ImageView ivHaken = new ImageView(this);
			ivHaken.setTag(bildid + HAKEN);
			String filenameextra = "_1";

			// bild[1] equal to 1 shows the correct mark; otherwise the wrong mark appears unless
			// bild[3] is 100, in which case the mark view stays empty.
			if (bild[1].equals("1"))
			{
				ivHaken.setImageResource(R.drawable.richtig);
				ivHaken.getDrawable().setCallback(null);
			}
			else
			{
				if (!bild[3].equals("100"))
				{
					ivHaken.setImageResource(R.drawable.falsch);
					ivHaken.getDrawable().setCallback(null);
				}
			}

			ImageView ivBild = new ImageView(this);

			try
			{
				ImageLoaderTask imageLoaderTask = new ImageLoaderTask(ivBild);

				// From Honeycomb on, execute runs tasks one after another, so the thread pool
				// executor lets the pictures load in parallel.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
				{
					if (isHard)
					{
						if (bild[4].equals("1"))
						{
							filenameextra = "_2";
						}
						imageLoaderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "logosHard/" + bild[0] + filenameextra + ".png");
					}
					else
					{
						imageLoaderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "logos/" + bild[0] + ".png");
					}
				}
				else
				{
					if (isHard)
					{
						if (bild[4].equals("1"))
						{
							filenameextra = "_2";
						}
						imageLoaderTask.execute("logosHard/" + bild[0] + filenameextra + ".png");
					}
					else
					{
						imageLoaderTask.execute("logos/" + bild[0] + ".png");
					}
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
				Log.d("MS", "BILD: " + sort + " - " + bild[0]);
			}

			// Positions past the last full row move one cell right; with 30 logos the threshold is
			// 27, so positions 28 and 29 become 29 and 30, the middle two cells of the eighth row.
			if (sort > (anzahl / 4) * 4 - 1)
			{
				sort++;
			}
			// Position 5 at 1080 pixels is column 1, row 1, which gives x = 243 + 54 + 29 = 326
			// and y = 243 + 5 + 29 = 277.
			AbsoluteLayout.LayoutParams lpBild = new AbsoluteLayout.LayoutParams(imageSize, imageSize, (sort % 4) * kachelSize + abstand
					+ (kachelSize - imageSize) / 2, (sort / 4) * kachelSize + 5 + (kachelSize - imageSize) / 2);

			// The mark is 30 percent of the picture size and sits 60 percent of a tile in from the
			// frame's corner; for position 5 that gives x = 243 + 54 + 12 + 145 = 454.
			AbsoluteLayout.LayoutParams lpHaken = new AbsoluteLayout.LayoutParams((int) (imageSize * 0.3), (int) (imageSize * 0.3), (sort % 4)
					* kachelSize + abstand
					+ (kachelSize - rahmenSize) / 2 + (int) (kachelSize * 0.6), (sort / 4) * kachelSize + 5 + (kachelSize - rahmenSize) / 2
					+ (int) (kachelSize * 0.6));

			ivBild.setLayoutParams(lpBild);
			ivHaken.setLayoutParams(lpHaken);

			ivBild.setOnClickListener(clickListener);
			setOnTouchAnimationView(ivBild);
			ivBild.setTag(bildid);

			if (isHard)
			{
				// In hard mode a border view 1.2 times the picture size is added before the
				// picture, so it is drawn beneath it.
				View view = new View(this);
				view.setBackgroundResource(R.drawable.border);
				AbsoluteLayout.LayoutParams lpView = new AbsoluteLayout.LayoutParams((int) (imageSize * 1.2), (int) (imageSize * 1.2), (sort % 4) * kachelSize
						+ abstand
						+ (int) ((kachelSize - (imageSize * 1.2)) / 2), (sort / 4) * kachelSize + 5 + (int) ((kachelSize - (imageSize * 1.2)) / 2));
				view.setLayoutParams(lpView);

				layout.addView(view);
			}

			layout.addView(ivBild);
			layout.addView(ivHaken);
		}

		// Integer division ignores a partial last row; 30 logos give 7 rows, a minimum height of
		// 1701 at 1080 pixels.
		layout.setMinimumHeight((anzahl / 4) * kachelSize);
		scrollView.addView(layout);
	}

	private final OnClickListener clickListener = new OnClickListener()
	{
		@Override
		public void onClick(final View v)
		{
			try
			{
				// If the tag cannot be parsed, logoid keeps its previous value, which is 0 after
				// onResume, so nothing is started.
				logoid = Integer.parseInt(v.getTag().toString());
			}
			catch (Exception e)
			{
			}

			if (logoid > 0)
			{
				startIntentLevel(logoid);
			}
		}
	};

	private class ImageLoaderTask extends AsyncTask<String, Void, Bitmap>
	{
		String data = "";
		/**
		 * Held weakly so a task finishing after the view is gone does not keep it alive; a null
		 * bitmap or a cleared reference leaves the view unchanged.
		 */
		private final WeakReference<ImageView> imageViewReference;

		private ImageLoaderTask(ImageView imageView)
		{
			this.imageViewReference = new WeakReference<ImageView>(imageView);
		}

		@Override
		protected Bitmap doInBackground(String... params)
		{
			data = params[0];
			Bitmap bitmap = null;
			try
			{
				bitmap = decodeSampledBitmapFromAsset(getAssets(), data, imageSize, imageSize);
			}
			catch (Exception e)
			{
			}

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap)
		{
			if (imageViewReference != null && bitmap != null)
			{
				final ImageView imageView = imageViewReference.get();
				if (imageView != null)
				{
					imageView.setImageBitmap(bitmap);
					imageView.getDrawable().setCallback(null);
				}
			}
		}

	}

	/**
	 * Inflates the custom toast layout, puts the text in it and shows it for the long duration at
	 * the bottom, raised by 50 pixels.
	 */
	private final void makeToast(String text)
	{
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_layout_root));
		TextView tvText = (TextView) layout.findViewById(R.id.text);
		tvText.setText(text);
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.BOTTOM, 0, 50);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}

	@SuppressLint("NewApi")
	private void setOnTouchAnimationView(View v)
	{
		try
		{
			v.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View view, MotionEvent event)
				{
					// MULTIPLY with grey darkens the picture while pressed; UP falls through to
					// CANCEL, where white restores it, and returning false keeps the click
					// listener working.
					switch (event.getAction())
					{
					case MotionEvent.ACTION_DOWN:

						((ImageView) view).setColorFilter(Color.rgb(123, 123, 123), PorterDuff.Mode.MULTIPLY);
						break;

					case MotionEvent.ACTION_MOVE:
						break;

					case MotionEvent.ACTION_UP:
						// Reset the tint
					case MotionEvent.ACTION_CANCEL:
						((ImageView) view).setColorFilter(Color.rgb(255, 255, 255), PorterDuff.Mode.MULTIPLY);

						break;

					default:
						break;
					}
					return false;
				}
			});
		}
		catch (Exception e)
		{
		}
	}

	@SuppressLint("NewApi")
	private void setOnTouchAnimation(int resId)
	{
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (KeyEvent.KEYCODE_BACK == keyCode)
		{
			// Finishes the activity and still passes the key on to the default handling.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Decodes in two passes and opens the asset twice: first only the dimensions, then the pixels
	 * with the computed sample size.
	 */
	public Bitmap decodeSampledBitmapFromAsset(AssetManager am, String file, int reqWidth, int reqHeight) throws Exception
	{
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream is = am.open(file);
		BitmapFactory.decodeStream(is, null, options);
		is.close();

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		is = am.open(file);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
		is.close();
		return bitmap;
	}

	/**
	 * Returns the smaller rounded ratio of image size to requested size, or 1 if the image fits; a
	 * 400 by 300 image at 185 gives round(2.16) and round(1.62), both 2, while 512 by 256 gives 1
	 * from the height.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
	{

		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth)
		{
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}
}
