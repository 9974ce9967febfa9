/*
 * Robolectric tests of the shared helpers SCAlertDialog, SCImageView and SCCustomDialog, hosted in
 * Gastgeber. JUnit builds a new instance per test, so gastgeber, aufrufe and server start fresh
 * each time. zeige shows an alert as a fragment, and sichtbar and text read views by id.
 * starteServer runs a local HTTP server that counts requests in aufrufe, and stoppe stops it after
 * each test. Button callbacks also add to aufrufe, using different step sizes where the result
 * must show which callback fired.
 */
package de.prilerex.logoquizlaender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.zennerix.dialogs.SCAlertDialog;
import de.zennerix.interfaces.DialogHandler;

@RunWith(RobolectricTestRunner.class)
public class BibliothekTest {

	/** The host a caller hands in: any FragmentActivity that implements DialogHandler. */
	public static class Gastgeber extends FragmentActivity implements DialogHandler {
		/**
		 * Holds the last category delivered through DialogHandler.
		 */
		int kategorie;

		@Override
		public void onFinishSelectCategoryDialog(int category) {
			kategorie = category;
		}
	}

	/**
	 * setup() creates, starts and resumes the host before any dialog is attached to it.
	 */
	Gastgeber gastgeber = Robolectric.buildActivity(Gastgeber.class).setup().get();
	HttpServer server;
	/**
	 * The field is volatile because the server's handler thread increments it while the test
	 * thread polls it.
	 */
	volatile int aufrufe;

	@After
	public void stoppe() {
		if (server != null) server.stop(0);
	}

	Dialog zeige(SCAlertDialog alert) {
		// Pending main-looper tasks run first.
		shadowOf(Looper.getMainLooper()).idle();
		alert.show(gastgeber.getSupportFragmentManager(), "alert");
		// Executing the transactions makes show complete at once, so getDialog() returns the built
		// dialog.
		gastgeber.getSupportFragmentManager().executePendingTransactions();
		return alert.getDialog();
	}

	static int sichtbar(Dialog d, int id) {
		return d.findViewById(id).getVisibility();
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void alertZeigtNurButtonsMitListenerUndRuftDenGeklickten() {
		SCAlertDialog alert = SCAlertDialog.newInstance();
		alert.setHeader("Kopf");
		alert.setMessage("Nachricht");
		// The left and long callbacks add 1 and 10, so a total of 1 proves that only the left one
		// ran.
		alert.setClickLeftButton("Links", v -> aufrufe += 1);
		alert.setClickLongButton("Lang", v -> aufrufe += 10);
		Dialog d = zeige(alert);

		assertEquals("Kopf", text(d, R.id.lHeader));
		assertEquals("Nachricht", text(d, R.id.lMessage));
		assertEquals(View.VISIBLE, sichtbar(d, R.id.rlLeft));
		// The right button was given no listener, so its row stays hidden.
		assertEquals(View.GONE, sichtbar(d, R.id.rlRight));
		assertEquals(View.VISIBLE, sichtbar(d, R.id.rlLong));
		assertEquals("Links", text(d, R.id.tvLeft));
		assertEquals("Lang", text(d, R.id.tvLong));
		d.findViewById(R.id.bLeft).performClick();
		assertEquals(1, aufrufe);
	}

	@Test
	public void alertOhneListenerSchliesstMitLangemButton() {
		// With no listeners at all, only the long button remains, and it closes the dialog.
		Dialog d = zeige(SCAlertDialog.newInstance());

		assertEquals(View.GONE, sichtbar(d, R.id.rlLeft));
		assertEquals(View.GONE, sichtbar(d, R.id.rlRight));
		assertEquals(View.VISIBLE, sichtbar(d, R.id.rlLong));
		d.findViewById(R.id.bLong).performClick();
		assertFalse(d.isShowing());
	}

	@Test
	public void kategorieGehtAnGastgeberUndSchliesst() {
		SCAlertDialog alert = SCAlertDialog.newInstance();
		Dialog d = zeige(alert);
		View gewaehlt = new View(gastgeber);
		// The category travels as the string tag "3", and actionChooseCategory turns it into the
		// int 3 for the host.
		gewaehlt.setTag("3");

		alert.actionChooseCategory(gewaehlt);
		assertEquals(3, gastgeber.kategorie);
		assertFalse(d.isShowing());
	}

	/** Serves a 7x5 PNG as image/png under /png and as text/plain under /text; returns the base URL. */
	String starteServer() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A blank 7x5 image gives a size that the decoded bitmap can be checked against.
		ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
		// Port 0 lets the system choose a free port, which is read back for the URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		for (String typ : new String[] { "png", "text" }) {
			server.createContext("/" + typ, x -> {
				// Both paths send the same PNG bytes; only the Content-Type differs, so /text
				// tests filtering by type.
				x.getResponseHeaders().set("Content-Type", typ.equals("png") ? "image/png" : "text/plain");
				x.sendResponseHeaders(200, png.size());
				x.getResponseBody().write(png.toByteArray());
				x.close();
				aufrufe++;
			});
		}
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@Test
	public void bildAusUrlWirdGezeigt() throws Exception {
		SCImageView bild = new SCImageView(gastgeber);
		bild.setImage(starteServer() + "png");

		// The image loads off the UI thread, so the test polls until a bitmap arrives.
		TestHilfe.warte(() -> bild.getDrawable() instanceof BitmapDrawable);
		Bitmap bitmap = ((BitmapDrawable) bild.getDrawable()).getBitmap();
		assertEquals(7, bitmap.getWidth());
		assertEquals(5, bitmap.getHeight());
	}

	@Test
	public void leereUrlUndFremderTypLassenDasBild() throws Exception {
		SCImageView bild = new SCImageView(gastgeber);
		Drawable vorher = new ColorDrawable(0xff00ff00);
		bild.setImageDrawable(vorher);
		// Null and empty URLs make no request, so aufrufe reaching exactly 1 means the /text
		// request was served.
		bild.setImage(null);
		bild.setImage("");
		bild.setImage(starteServer() + "text");

		TestHilfe.warte(() -> aufrufe == 1);
		int[] runden = { 0 };
		// About 25 more polling rounds give a late image time to arrive before the drawable is
		// checked to be the same object.
		TestHilfe.warte(() -> ++runden[0] > 25);
		assertSame(vorher, bild.getDrawable());
	}

	@Test
	public void customDialogSchliesstMitLangemButton() {
		SCCustomDialog dialog = new SCCustomDialog(gastgeber, "Titel", "Meldung");
		dialog.show();

		assertEquals("Titel", text(dialog, R.id.lHeader));
		assertEquals("Meldung", text(dialog, R.id.lMessage));
		assertEquals(View.VISIBLE, sichtbar(dialog, R.id.rlLong));
		assertEquals(View.GONE, sichtbar(dialog, R.id.rlLeft));
		dialog.findViewById(R.id.bLong).performClick();
		assertFalse(dialog.isShowing());
	}

	SCCustomDialog jaNein() {
		SCCustomDialog dialog = new SCCustomDialog(gastgeber, "Titel", "Meldung");
		// The yes listener counts its calls in aufrufe.
		dialog.setYesNo(() -> aufrufe++);
		dialog.show();
		return dialog;
	}

	@Test
	public void jaNeinLinksRuftListenerRechtsSchliesstNur() {
		SCCustomDialog ja = jaNein();
		// Yes/no mode hides the long button as INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, sichtbar(ja, R.id.rlLong));
		assertEquals(View.VISIBLE, sichtbar(ja, R.id.rlLeft));
		assertEquals(View.VISIBLE, sichtbar(ja, R.id.rlRight));
		ja.findViewById(R.id.bLeft).performClick();
		assertEquals(1, aufrufe);
		assertFalse(ja.isShowing());

		SCCustomDialog nein = jaNein();
		// The right button only closes: the count stays at the 1 left by the earlier yes click.
		nein.findViewById(R.id.bRight).performClick();
		assertEquals(1, aufrufe);
		assertFalse(nein.isShowing());
	}
}
