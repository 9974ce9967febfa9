/*
 * Declares a single callback, openWiki, that receives a logo name string.
 */
package de.prilerex.logoquiz;

interface WikiListener {
    void openWiki(String logoname);
}
