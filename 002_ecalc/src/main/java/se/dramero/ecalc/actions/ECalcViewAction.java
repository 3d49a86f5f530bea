package se.dramero.ecalc.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

import se.dramero.ecalc.views.ECalcView;

/**
 * Base of the actions in the ECalc view's menu, which plugin.xml contributes.
 */
public abstract class ECalcViewAction implements IViewActionDelegate {
	
	protected ECalcView view;
	
	public void init(IViewPart view) {
		this.view = (ECalcView) view;
	}
	
	public void selectionChanged(IAction action, ISelection selection) {
		// Empty on purpose.
	}
}
