/*
 * Robolectric tests of the feedback dialog against QuizServer, which records each posted feedback
 * in QuizServer.feedbacks. setUp starts the server, clears earlier records, installs the database
 * and reaches the dialog from the start screen through About. Each test fills and sends through
 * sende, then checks the records, the dialog and the last toast.
 */
package de.prilerex.logoquizlaender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import quizserver.QuizServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	private Dialog feedback;

	/** From the start screen: About, then its feedback button. */
	@Before
	public void setUp() throws Exception {
		QuizServer.start();
		QuizServer.feedbacks.clear();
		TestHilfe.installiere();
		StartTest.starte().get().findViewById(R.id.bAbout).performClick();
		Dialog about = ShadowDialog.getLatestDialog();
		// The About dialog must show the installed version through R.string.version.
		assertEquals("Version 3.0", ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());
		// The feedback button closes About first, so the latest dialog is the feedback dialog.
		about.findViewById(R.id.bFeedback).performClick();
		assertFalse(about.isShowing());
		feedback = ShadowDialog.getLatestDialog();
	}

	private void sende(String text) {
		((EditText) feedback.findViewById(R.id.etFeedback)).setText(text);
		((EditText) feedback.findViewById(R.id.etEmail)).setText("spieler@example.org");
		feedback.findViewById(R.id.bSenden).performClick();
	}

	/** Sending runs off the UI thread: right after the tap the dialog still shows, its button locked. */
	@Test
	public void feedbackErreichtDenServer() throws Exception {
		sende("Schöne Logos, mehr Länder bitte!");
		// Right after the tap the send is still running, so the dialog stays open and its button
		// is locked until the server answers.
		assertTrue(feedback.isShowing());
		assertFalse(feedback.findViewById(R.id.bSenden).isClickable());
		TestHilfe.warte(() -> !feedback.isShowing());
		assertEquals(1, QuizServer.feedbacks.size());
		Map<String, String> gesendet = QuizServer.feedbacks.get(0);
		assertEquals("de.prilerex.logoquizlaender", gesendet.get("packagename"));
		assertEquals("spieler@example.org", gesendet.get("email"));
		assertEquals("Schöne Logos, mehr Länder bitte!", gesendet.get("feedback"));
		assertEquals("3", gesendet.get("versionsnummer"));
		assertFalse(feedback.isShowing());
		assertEquals("Danke für dein Feedback!", TestHilfe.toast());
	}

	@Test
	public void leeresFeedbackSendetNichts() {
		// Empty text never reaches the server; the dialog stays open and a toast asks for input.
		sende("");
		assertTrue(QuizServer.feedbacks.isEmpty());
		assertTrue(feedback.isShowing());
		assertEquals(feedback.getContext().getString(R.string.bittefeedbackeingeben), TestHilfe.toast());
	}

	@Test
	public void ohneServerKannErneutGesendetWerden() throws Exception {
		// With the server stopped, the send fails: the button becomes clickable again, an error
		// toast appears and the dialog stays open for a retry.
		QuizServer.stop();
		sende("Hallo");
		TestHilfe.warte(() -> feedback.findViewById(R.id.bSenden).isClickable());
		assertEquals(feedback.getContext().getString(R.string.noFeedbackSend), TestHilfe.toast());
		assertTrue(feedback.isShowing());
	}
}
