package se.dramero.ecalc.actions;

import org.eclipse.jface.action.IAction;

/**
 * Arithmetic radio group: automatic, integer or real arithmetic.
 */
public class ForceArithAction extends ECalcViewAction {
	
	public void run(IAction action) {
		if(action.isChecked()) {
			view.setForceArith(view.getForceArithMapping(action.getId()));
		}
	}
}
