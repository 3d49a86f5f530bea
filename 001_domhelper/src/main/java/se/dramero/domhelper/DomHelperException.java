/*
 * Checked base exception for this package; its package-private constructor means only classes in
 * this package can create one.
 */
package se.dramero.domhelper;

public class DomHelperException extends Exception {
	private static final long serialVersionUID = 1L;
	
	DomHelperException(String message) {
		super(message);
	}
}
