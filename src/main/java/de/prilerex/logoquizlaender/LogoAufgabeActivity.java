/*
 * Lets the player solve one logo. A LogoManager, created from the intent's logo id and mode, holds
 * the logo's state and the player's stars, hints and jokers. Every button goes through onClick to
 * a handler that changes that state through LogoManager and then redraws with aktualisiere.
 * Results reach UebersichtLevel only through its static fields bildStatus, score, hardTipp and
 * hardTippFilename. onResume reloads stars and jokers, and onDestroy closes the manager.
 */
package de.prilerex.logoquizlaender;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;

/**
 * Ein Logo raten: Eingabe prüfen, Tipps, Tipp-Bild im schweren Modus, Joker und Wiki-Link. Das
 * Ergebnis bekommt UebersichtLevel über seine statischen Felder.
 */
public class LogoAufgabeActivity extends Activity implements View.OnClickListener {

	private LogoManager logoManager;
	private int level;
	private boolean isHard;
	private ImageView ivLogo;
	private EditText etEingabe;
	private TextView tvScore, tvStars, tvTipps, tvJoker, tvTipp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logoaufgabe);

		// The level is used only for the logos-to-next-level count in the success message.
		level = getIntent().getIntExtra("level", 0);
		isHard = getIntent().getBooleanExtra("isHard", false);
		logoManager = new LogoManager(this, getIntent().getIntExtra("logoid", 0), isHard);

		ivLogo = (ImageView) findViewById(R.id.ivLogo);
		etEingabe = (EditText) findViewById(R.id.etEingabe);
		tvScore = (TextView) findViewById(R.id.tvScore);
		tvStars = (TextView) findViewById(R.id.tvStars);
		tvTipps = (TextView) findViewById(R.id.tvTipps);
		tvJoker = (TextView) findViewById(R.id.tvJoker);
		tvTipp = (TextView) findViewById(R.id.tvTipp);
		// A wrong answer saved earlier is put back into the input field.
		etEingabe.setText(logoManager.letzeEingabe);

		// All seven buttons share this activity's onClick.
		for (int id : new int[] { R.id.ivBack, R.id.bCheck, R.id.bTipp1, R.id.bTipp2, R.id.bHardTipp, R.id.bJoker, R.id.bWiki }) {
			findViewById(id).setOnClickListener(this);
		}

		// Tipps und Joker gibt es im normalen Modus, das Tipp-Bild im schweren
		int normal = isHard ? View.GONE : View.VISIBLE;
		findViewById(R.id.bTipp1).setVisibility(normal);
		findViewById(R.id.bTipp2).setVisibility(normal);
		findViewById(R.id.bJoker).setVisibility(normal);
		findViewById(R.id.bHardTipp).setVisibility(isHard ? View.VISIBLE : View.GONE);

		zeigeLogo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sterne aus FeeHintActivity
		logoManager.refreshStars();
		// Jokers are reloaded together with the stars before the counters are redrawn.
		logoManager.refreshJoker();
		aktualisiere();
	}

	@Override
	protected void onDestroy() {
		// The manager is closed before super.onDestroy().
		logoManager.close();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivBack:
				finish();
				break;
			case R.id.bCheck:
				// The input is trimmed, so " Paris " is compared as "Paris".
				pruefeEingabe(etEingabe.getText().toString().trim());
				break;
			case R.id.bTipp1:
				zeigeTipp(1);
				break;
			case R.id.bTipp2:
				zeigeTipp(2);
				break;
			case R.id.bHardTipp:
				hardTipp();
				break;
			case R.id.bJoker:
				joker();
				break;
			case R.id.bWiki:
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(logoManager.wikiurl)));
				break;
			default:
				break;
		}
	}

	private void pruefeEingabe(String eingabe) {
		// An empty answer costs nothing and changes no state.
		if (eingabe.length() == 0) {
			makeToast(getString(R.string.bitteAntwort));
			return;
		}
		// Each accepted solution is compared whole and case-insensitively, so "frankreich" matches
		// "Frankreich" but a partial name does not.
		for (String loesung : logoManager.loesungen) {
			if (loesung.equalsIgnoreCase(eingabe)) {
				loese(eingabe);
				return;
			}
		}
		// A wrong answer is stored and costs KOSTEN_PUNKTE_FALSCH, so a logo at 100 points drops
		// to 95.
		if (isHard) logoManager.saveLastInputHard(eingabe);
		else logoManager.saveLastInput(eingabe);
		logoManager.dekrementScore(Konstanten.KOSTEN_PUNKTE_FALSCH, eingabe);
		// -1 tells the overview that the logo was answered wrongly.
		UebersichtLevel.bildStatus = -1;
		makeToast(getString(R.string.falsch));
		aktualisiere();
	}

	private void loese(String eingabe) {
		// The solved flag is stored together with the answer that solved it.
		if (isHard) logoManager.setGeloestFlagHard(eingabe);
		else logoManager.setGeloestFlag(eingabe);
		UebersichtLevel.bildStatus = 1;
		// This logo's remaining points are added to the overview's running total.
		UebersichtLevel.score += logoManager.score;
		makeToast(getString(R.string.richtig, logoManager.logosToNextLevel(level)));
		aktualisiere();
	}

	private void zeigeTipp(int tipnr) {
		// A hint already bought is shown again for free; a new one is spent only while anzTipps >
		// 0, otherwise FeeHintActivity opens.
		if (logoManager.isTipUsed(tipnr)) {
			tvTipp.setText(logoManager.getTip(tipnr));
		} else if (logoManager.anzTipps > 0) {
			logoManager.setTipUse(tipnr);
			tvTipp.setText(logoManager.getTip(tipnr));
			aktualisiere();
		} else {
			makeToast(getString(R.string.keineTipps));
			startActivity(new Intent(this, FeeHintActivity.class));
		}
	}

	private void hardTipp() {
		// The image hint can be charged only once; tip == 1 marks it as used.
		if (logoManager.tip == 1) return;
		logoManager.setHardTipUsed();
		UebersichtLevel.hardTipp = 1;
		// Tells the overview which logo's image to swap.
		UebersichtLevel.hardTippFilename = logoManager.bildname;
		// The logo is redrawn so the _2 image appears.
		zeigeLogo();
		aktualisiere();
	}

	private void joker() {
		// A joker is deducted first, then the logo is solved with its own brand name as the
		// answer.
		if (logoManager.anzCoins > 0) {
			logoManager.updateJoker(-1);
			loese(logoManager.markenname);
		} else {
			makeToast(getString(R.string.keinJoker));
		}
	}

	private void zeigeLogo() {
		String datei;
		// Hard logos have two files, for example bildname hard_2 with tip 1 gives
		// logosHard/hard_2_2.png. If the asset is missing, the exception is swallowed and the
		// image is left unchanged.
		if (isHard) datei = "logosHard/" + logoManager.bildname + (logoManager.tip == 1 ? "_2" : "_1") + ".png";
		else datei = "logos/" + logoManager.bildname + ".png";
		try {
			InputStream is = getAssets().open(datei);
			ivLogo.setImageBitmap(BitmapFactory.decodeStream(is));
			is.close();
		} catch (Exception e) {}
	}

	private void aktualisiere() {
		// Once solved, the input, check and joker are disabled. The image hint stays enabled only
		// while it is unsolved and unused, and the wiki link appears only when solved with a
		// non-empty URL.
		boolean geloest = logoManager.isLogoGeloest == 1;
		tvScore.setText(getString(R.string.score, logoManager.score));
		tvStars.setText(getString(R.string.sterne, logoManager.anzStars));
		tvTipps.setText(getString(R.string.tipps, logoManager.anzTipps));
		tvJoker.setText(getString(R.string.joker, logoManager.anzCoins));
		// A solved logo shows its brand name rather than the typed text.
		if (geloest) etEingabe.setText(logoManager.markenname);
		etEingabe.setEnabled(!geloest);
		findViewById(R.id.bCheck).setEnabled(!geloest);
		findViewById(R.id.bJoker).setEnabled(!geloest);
		findViewById(R.id.bHardTipp).setEnabled(!geloest && logoManager.tip != 1);
		findViewById(R.id.bWiki).setVisibility(geloest && logoManager.wikiurl.length() > 0 ? View.VISIBLE : View.GONE);
	}

	private void makeToast(String text) {
		LayoutInflater inflater = getLayoutInflater();
		// The toast uses a custom layout placed 50 pixels above the bottom.
		View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_layout_root));
		TextView tvText = (TextView) layout.findViewById(R.id.text);
		tvText.setText(text);
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.BOTTOM, 0, 50);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}
}
