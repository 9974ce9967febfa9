/*
 * Callback for a confirmed request to reinstall the database.
 */
package de.prilerex.logoquizlaender;

interface ReinstallDB {
	void onReinstallDB();
}
