package se.dramero.ecalc.actions;

import org.eclipse.jface.action.IAction;

/**
 * Angle radio group: radians or degrees.
 */
public class AngleTypeAction extends ECalcViewAction {
	
	public void run(IAction action) {
		if(action.isChecked()) {
			view.setAngleType(view.getAngleTypeMapping(action.getId()));
		}
	}
}
