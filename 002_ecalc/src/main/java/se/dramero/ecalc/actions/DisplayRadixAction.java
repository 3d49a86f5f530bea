package se.dramero.ecalc.actions;

import org.eclipse.jface.action.IAction;

/**
 * Display radio group: shows integer results in binary, octal, decimal or hex.
 */
public class DisplayRadixAction extends ECalcViewAction {
	
	public void run(IAction action) {
		// The radio item being unchecked runs too; only the one being checked acts.
		if(action.isChecked()) {
			view.setDisplayRadix(view.getDisplayRadixMapping(action.getId()));
		}
	}
}
