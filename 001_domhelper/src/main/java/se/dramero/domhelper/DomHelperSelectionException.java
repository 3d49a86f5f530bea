/*
 * Thrown when the cursor's current position does not fit the requested operation; it always
 * carries the same fixed message.
 */
package se.dramero.domhelper;

public class DomHelperSelectionException extends DomHelperException {
	private static final long serialVersionUID = 1L;

	DomHelperSelectionException() {
		super("Invalid node selected for operation.");
	}
}
