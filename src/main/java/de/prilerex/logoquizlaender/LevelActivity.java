/*
 * Builds the level buttons at runtime for the mode given by the isHard extra. LevelManager
 * supplies the count, and each button opens UebersichtLevel with the level number, country name
 * and mode. In normal mode bHard restarts this activity with isHard true; in hard mode that button
 * is hidden.
 */
package de.prilerex.logoquizlaender;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Levelauswahl: ein Knopf je Level; normale Level sind Länder. Im normalen Modus führt ein Knopf
 * zu den schweren Leveln.
 */
public class LevelActivity extends Activity {

	private boolean isHard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.levelactivity);

		isHard = getIntent().getBooleanExtra("isHard", false);

		findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		LinearLayout llLevels = (LinearLayout) findViewById(R.id.llLevels);
		String[] laender = getResources().getStringArray(R.array.laender);
		// The count is the highest level number in the table, so buttons run from 1 to that
		// maximum.
		int anzLevel = isHard ? LevelManager.getAnzLevelHard(this) : LevelManager.getAnzLevel(this);
		for (int level = 1; level <= anzLevel; level++) {
			// Copies of the loop values are captured for the listener, because level keeps
			// changing.
			final int nr = level;
			// The country array is indexed from 0, so level 2 reads laender[1] (for example
			// "Frankreich"); it needs at least as many entries as the normal mode has levels. Hard
			// levels carry an empty country.
			final String land = isHard ? "" : laender[level - 1];
			Button bLevel = new Button(this);
			bLevel.setText(isHard ? getString(R.string.levelHard, level) : getString(R.string.level, level, land));
			bLevel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getBaseContext(), UebersichtLevel.class);
					intent.putExtra("level", nr);
					intent.putExtra("land", land);
					intent.putExtra("isHard", isHard);
					startActivity(intent);
				}
			});
			llLevels.addView(bLevel);
		}

		Button bHard = (Button) findViewById(R.id.bHard);
		if (isHard) {
			bHard.setVisibility(View.GONE);
		} else {
			bHard.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getBaseContext(), LevelActivity.class);
					intent.putExtra("isHard", true);
					startActivity(intent);
				}
			});
		}
	}
}
