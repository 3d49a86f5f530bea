/*
 * Menu action that empties the view's results list through clearHistory.
 */
package se.dramero.ecalc.actions;

import org.eclipse.jface.action.IAction;

/**
 * Empties the results list.
 */
public class ClearResultsAction extends ECalcViewAction {
	
	public void run(IAction action) {
		view.clearHistory();
	}
}
