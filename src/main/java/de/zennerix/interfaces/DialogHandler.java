package de.zennerix.interfaces;

/**
 * Implemented by the activity that shows an SCAlertDialog; receives the chosen category.
 */
public interface DialogHandler {
	void onFinishSelectCategoryDialog(int category);
}
