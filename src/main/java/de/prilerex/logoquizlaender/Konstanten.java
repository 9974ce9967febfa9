package de.prilerex.logoquizlaender;

/**
 * Spielregeln: Kosten in Sternen und Punkten
 */
public final class Konstanten {

	/** Sterne, die ein Tipp kostet */
	public static final int TIPPKOSTEN = 3;

	/** Punkte, die das Logo für Tipp 1 bzw. Tipp 2 verliert */
	public static final int KOSTEN_PUNKTE_TIPP1 = 10;
	public static final int KOSTEN_PUNKTE_TIPP2 = 20;

	/** Punkte, die das Logo im schweren Modus für das Tipp-Bild verliert */
	public static final int KOSTEN_PUNKTE_HARD = 30;

	/** Punkte, die das Logo für eine falsche Antwort verliert */
	public static final int KOSTEN_PUNKTE_FALSCH = 5;

	/** Sterne, die ein Joker wert ist */
	public static final int KOSTEN_JOKER = 10;

	private Konstanten() {
	}
}
