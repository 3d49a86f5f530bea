package se.dramero.ecalc;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The bundle activator; the view reaches its preferences, state location and files through it.
 */
public class ECalcPlugin extends AbstractUIPlugin {
	
	private static ECalcPlugin plugin;
	
	public ECalcPlugin() {
		plugin = this;
	}
	
	public static ECalcPlugin getDefault() {
		return plugin;
	}
}
