/*
 * Runs a calculator inside an Eclipse view: the user types an expression into a one-line text
 * field, and pressing Enter parses and evaluates it against a shared EvaluationContext. Each
 * expression and its formatted result are appended to a list shown as form text above the field.
 * The up and down arrows walk a list of past expressions, with history_position marking the entry
 * on screen and modifyText leaving that mode once the text is edited. The display radix, forced
 * arithmetic type and angle unit live in the plugin preference store, while the answer, variables,
 * functions, history and calculations are read from state.xml in the constructor and written back
 * in dispose. createPartControl has to run before buildResults, because it creates the widgets
 * that buildResults writes into.
 */
package se.dramero.ecalc.views;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.ScrolledFormText;
import org.eclipse.ui.part.ViewPart;

import se.dramero.ecalc.Calculation;
import se.dramero.ecalc.ECalcPlugin;
import se.dramero.ecalc.StateStorage;
import se.dramero.ecalc.parser.EvaluationContext;
import se.dramero.ecalc.parser.EvaluationVisitor;
import se.dramero.ecalc.parser.ExpressionException;
import se.dramero.ecalc.parser.ExpressionParser;
import se.dramero.ecalc.parser.ExpressionParserVisitor;
import se.dramero.ecalc.parser.IOperators;
import se.dramero.ecalc.parser.IValue;
import se.dramero.ecalc.parser.Literal;
import se.dramero.ecalc.parser.ParseException;
import se.dramero.ecalc.parser.SimpleNode;
import se.dramero.ecalc.parser.Status;
import se.dramero.ecalc.parser.TokenMgrError;
import se.dramero.ecalc.parser.functions.ArcCosine;
import se.dramero.ecalc.parser.functions.ArcSine;
import se.dramero.ecalc.parser.functions.ArcTangent;
import se.dramero.ecalc.parser.functions.Ceiling;
import se.dramero.ecalc.parser.functions.Cosine;
import se.dramero.ecalc.parser.functions.Floor;
import se.dramero.ecalc.parser.functions.Hypotenuse;
import se.dramero.ecalc.parser.functions.Maximum;
import se.dramero.ecalc.parser.functions.Minimum;
import se.dramero.ecalc.parser.functions.Random;
import se.dramero.ecalc.parser.functions.Round;
import se.dramero.ecalc.parser.functions.Sine;
import se.dramero.ecalc.parser.functions.SquareRoot;
import se.dramero.ecalc.parser.functions.Tangent;

public class ECalcView extends ViewPart implements SelectionListener, KeyListener, ModifyListener, IMenuListener {
	
	public static final int RADIX_BIN = 2;
	
	public static final int RADIX_OCT = 8;
	
	public static final int RADIX_DEC = 10;
	
	public static final int RADIX_HEX = 16;
	
	/**
	 * Holds one of the four RADIX constants and is read only when a long result is formatted; any
	 * other value makes widgetDefaultSelected throw IllegalArgumentException.
	 */
	public int displayRadix = RADIX_DEC;
	
	/**
	 * Holds Calculation entries in display order, oldest first, capped at 50 by addCalculation;
	 * restoreState replaces the list with the stored one.
	 */
	private List calculations = new LinkedList();
	
	private EvaluationContext context = new EvaluationContext();
	
	/**
	 * Maps each of the three maps below from a menu action id to its Integer setting; they serve
	 * both the get...Mapping lookups and the check marks set in menuAboutToShow.
	 */
	private Map displayRadixIdMap = new HashMap();
	
	private Map forceArithIdMap = new HashMap();
	
	private Map angleTypeIdMap = new HashMap();
	
	private ScrolledForm form;

	/**
	 * Holds distinct, non-blank expressions, oldest first, capped at 50 by addHistory.
	 */
	private List history = new LinkedList();
	
	/**
	 * Gives the index into history of the entry now in the input, or -1 when the user is not
	 * browsing history.
	 */
	private int history_position = -1;
	
	private Text input;

	private Properties messages = new Properties();
	
	private ScrolledFormText resultsContainer;
	
	private FormText resultsView;
	
	private FormToolkit toolkit;
	
	/**
	 * Restores the state before the built-in functions and constants are registered, so the
	 * setFunctions call in restoreState runs first and these names are then set on top of it. All
	 * registrations share one try, so an ExpressionException is printed and every registration
	 * after the failing one is skipped.
	 */
	public ECalcView() {
		populateForceArithIdMap();
		populateDisplayRadixIdMap();
		populateAngleTypeIdMap();
		loadMessages();
		
		try {
			restoreState();
			
			context.setFunction("sqrt", new SquareRoot());
			context.setFunction("sin", new Sine());
			context.setFunction("cos", new Cosine());
			context.setFunction("tan", new Tangent());
			context.setFunction("asin", new ArcSine());
			context.setFunction("acos", new ArcCosine());
			context.setFunction("atan", new ArcTangent());
			context.setFunction("round", new Round());
			context.setFunction("ceil", new Ceiling());
			context.setFunction("floor", new Floor());
			context.setFunction("random", new Random());
			context.setFunction("hypot", new Hypotenuse());
			context.setFunction("max", new Maximum());
			context.setFunction("min", new Minimum());
			context.setConstant("pi", new Literal(Math.PI));
			context.setConstant("e", new Literal(Math.E));
		} catch (ExpressionException e) {
			e.printStackTrace();
		}
	}

	private void populateDisplayRadixIdMap() {
		displayRadixIdMap.put("se.dramero.ecalc.actions.displaybin",  //$NON-NLS-1$
				new Integer(RADIX_BIN));
		
		displayRadixIdMap.put("se.dramero.ecalc.actions.displayoct", //$NON-NLS-1$
				new Integer(RADIX_OCT));
		
		displayRadixIdMap.put("se.dramero.ecalc.actions.displaydec", //$NON-NLS-1$
				new Integer(RADIX_DEC));
		
		displayRadixIdMap.put("se.dramero.ecalc.actions.displayhex", //$NON-NLS-1$
				new Integer(RADIX_HEX));
	}

	private void populateForceArithIdMap() {
		forceArithIdMap.put("se.dramero.ecalc.actions.forcetypeaction.doubletype", //$NON-NLS-1$
				new Integer(IValue.TYPE_DOUBLE));
		
		forceArithIdMap.put("se.dramero.ecalc.actions.forcetypeaction.inttype", //$NON-NLS-1$
				new Integer(IValue.TYPE_LONG));
		
		forceArithIdMap.put("se.dramero.ecalc.actions.forcetypeaction.autotype", new Integer(IValue.TYPE_AUTO)); //$NON-NLS-1$
	}
	
	private void populateAngleTypeIdMap() {
		angleTypeIdMap.put("se.dramero.ecalc.actions.angletype.rad", new Integer(IOperators.ANGLE_RAD)); //$NON-NLS-1$
		angleTypeIdMap.put("se.dramero.ecalc.actions.angletype.deg", new Integer(IOperators.ANGLE_DEG)); //$NON-NLS-1$
	}

	/**
	 * Drops the oldest entry once 50 are held, so the results list never grows past 50, and then
	 * also records the expression in history.
	 */
	private void addCalculation(String expression, String result) {
		if(calculations.size() == 50) {
			calculations.remove(0);
		}
		
		calculations.add(new Calculation(expression, result));
		addHistory(expression);
	}
	
	/**
	 * Accepts only text with at least one non-whitespace character and returns whether it was
	 * added. An equal existing entry is removed first, so re-adding moves it to the end: [a, b, c]
	 * plus "a" gives [b, c, a]. Because of this removal, re-adding an existing entry never evicts
	 * the oldest one.
	 */
	private boolean addHistory(String expression) {
		if(expression.matches(".*\\S+.*")) { //$NON-NLS-1$
			ListIterator i = history.listIterator();
				
			while(i.hasNext()) {
				String c = (String) i.next();
				
				if(c.equals(expression)) {
					i.remove();
					break;
				}
			}
			
			if(history.size() == 50) {
				history.remove(0);
			}
			
			history.add(expression);
			return true;
		}
		
		return false;
	}
	
	/**
	 * Wraps each calculation's formatted markup in one form element and sets it with tag parsing
	 * on. Redraw stays off until the layout has settled, and the origin is then set to the full
	 * text height so the view scrolls to the newest result.
	 */
	private void buildResults() {
		StringBuffer s = new StringBuffer("<form>"); //$NON-NLS-1$
		ListIterator i = calculations.listIterator();

		while(i.hasNext()) {
			Calculation c = (Calculation) i.next();
			s.append(c.getFormatted(messages));
		}
		
		s.append("</form>"); //$NON-NLS-1$
		resultsContainer.setRedraw(false);
		resultsView.setText(s.toString(), true, false);
		// The first reflow flushes the cached size, which the new text has made stale.
		resultsContainer.reflow(true);
		resultsContainer.reflow(false);
		resultsContainer.setOrigin(0, resultsView.getBounds().height);
		resultsContainer.setRedraw(true);
	}
	
	/**
	 * Empties only the shown calculations; the arrow-key history list is kept.
	 */
	public void clearHistory() {
		calculations.clear();
		buildResults();
	}
	
	/**
	 * Builds a one-column grid of results, a separator and the input field. The view listens on
	 * the input: Enter arrives as widgetDefaultSelected, arrows as keyPressed and edits as
	 * modifyText. The final buildResults shows the calculations that were restored in the
	 * constructor.
	 */
	public void createPartControl(Composite parent) {
		this.toolkit = new FormToolkit(parent.getDisplay());
		this.form = toolkit.createScrolledForm(parent);
		form.setRedraw(false);
		form.getBody().setLayout(new GridLayout(1, true));
		resultsContainer = new ScrolledFormText(form.getBody(), false);
		resultsView = toolkit.createFormText(resultsContainer, false);
		resultsView.setParagraphsSeparated(true);
		resultsContainer.setMinWidth(100);
		resultsContainer.setExpandHorizontal(true);
		resultsContainer.setMinHeight(100);
		resultsContainer.setExpandVertical(true);
		resultsContainer.setAlwaysShowScrollBars(false);
		resultsContainer.setFormText(resultsView);
		toolkit.adapt(resultsContainer);
		// The height hint keeps the results from growing the form past the input; they scroll in
		// the space that is left instead.
		GridData resultsLayout = new GridData(SWT.FILL, SWT.FILL, true, true);
		resultsLayout.heightHint = 100;
		resultsContainer.setLayoutData(resultsLayout);
		
		Label separator = toolkit.createSeparator(form.getBody(), SWT.HORIZONTAL);
		separator.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false));
		
		input = toolkit.createText(form.getBody(), ""); //$NON-NLS-1$
		input.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false));
		input.addSelectionListener(this);
		input.addKeyListener(this);
		input.addModifyListener(this);
		form.reflow(true);
		form.setRedraw(true);
		getViewSite().getActionBars().getMenuManager().addMenuListener(this);
		buildResults();
	}

	/**
	 * Saves the state before the toolkit and the part are disposed.
	 */
	public void dispose() {
		storeState();
		getViewSite().getActionBars().getMenuManager().saveWidgetState();
		toolkit.dispose();
		super.dispose();
	}
	
	/**
	 * Throws IllegalArgumentException for an id that has no entry, in the same way as the two
	 * other mapping lookups.
	 */
	public int getDisplayRadixMapping(String id) {
		Integer i = (Integer) displayRadixIdMap.get(id);

		if(i == null) {
			throw new IllegalArgumentException();
		}
		
		return i.intValue();
	}

	public int getForceArithMapping(String id) {
		Integer i = (Integer) forceArithIdMap.get(id);

		if(i == null) {
			throw new IllegalArgumentException();
		}
		
		return i.intValue();
	}

	/**
	 * Setting doit to false keeps the arrow keys from moving the caret. Pressing up while not
	 * browsing first stores the current text, so with history [x, y] and "z" typed the field shows
	 * "z" at position 2, and a second press shows "y". With an empty history and a blank field the
	 * position stays -1 and the field is cleared.
	 */
	public void keyPressed(KeyEvent e) {
		if(e.keyCode == SWT.ARROW_UP) {
			e.doit = false;
			
			if(history_position == -1) {
				addHistory(input.getText());
				history_position = history.size() - 1;
				setFromHistory();
			} else if(history.size() > 0 && history_position > 0) {
				history_position--;
				setFromHistory();
			}
		} else if(e.keyCode == SWT.ARROW_DOWN) {
			e.doit = false;
			
			if(history_position == -1) {
				addHistory(input.getText());
				input.setText(""); //$NON-NLS-1$
			} else if(history_position < (history.size() - 1)) {
				history_position++;
				setFromHistory();
			} else {
				addHistory(input.getText());
				input.setText(""); //$NON-NLS-1$
				history_position = -1;
			}
		}
	}

	public void keyReleased(KeyEvent e) {
		// Empty on purpose.
	}

	/**
	 * Loads messages.properties from the plugin, passing true as the substitution flag to
	 * openStream; if this fails the trace is printed and messages stays empty. These messages are
	 * later handed to Calculation.getFormatted.
	 */
	private void loadMessages() {
		ECalcPlugin plugin = ECalcPlugin.getDefault();
		
		try (InputStream in = plugin.openStream(new Path("messages.properties"), true)) { //$NON-NLS-1$
			messages.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks each menu action whose id is in one of the maps when its value equals the current
	 * context or radix setting; any item with such an id must be an ActionContributionItem, or the
	 * cast fails.
	 */
	public void menuAboutToShow(IMenuManager manager) {
		IContributionItem[] items = manager.getItems(); 

		for(int i = 0; i < items.length; i++) {
			String id = items[i].getId();
			
			if(forceArithIdMap.containsKey(id)) {
				IAction a = ((ActionContributionItem) items[i]).getAction();
				Integer value = (Integer) forceArithIdMap.get(id);
				a.setChecked(context.arithmeticType == value.intValue());
			} else if(displayRadixIdMap.containsKey(id)) {
				IAction a = ((ActionContributionItem) items[i]).getAction();
				Integer value = (Integer) displayRadixIdMap.get(id);
				a.setChecked(displayRadix == value.intValue());
			} else if(angleTypeIdMap.containsKey(id)) {
				IAction a = ((ActionContributionItem) items[i]).getAction();
				Integer value = (Integer) angleTypeIdMap.get(id);
				a.setChecked(context.angleType == value.intValue());
			}
		}

		// Removing the listener means the check marks are synced only the first time the menu is
		// shown.
		manager.removeMenuListener(this);
	}

	/**
	 * setFromHistory fires this too, but the new text then equals the entry, so browsing goes on;
	 * any real edit resets the position to -1.
	 */
	public void modifyText(ModifyEvent e) {
		if(history_position != -1 && !input.getText().equals(history.get(history_position))) {
			history_position = -1;
		}		
	}
	
	private void restoreState() {
		ECalcPlugin plugin = ECalcPlugin.getDefault();
		int displayRadix = ECalcPlugin
			.getDefault()
			.getPreferenceStore()
			.getInt("displayRadix"); //$NON-NLS-1$
		
		// getInt returns 0 for a missing key, so 0 means never set. The radix then falls back to
		// decimal and the angle type to radians. Each setter also writes the value back to the
		// preference store.
		if(displayRadix == 0) {
			setDisplayRadix(RADIX_DEC);
		} else {
			setDisplayRadix(displayRadix);
		}
		
		int forceArith = ECalcPlugin
			.getDefault()
			.getPreferenceStore()
			.getInt("forceArith"); //$NON-NLS-1$
		
		if(forceArith == 0) {
			setForceArith(IValue.TYPE_AUTO);
		} else {
			setForceArith(forceArith);
		}

		int angleType = ECalcPlugin
			.getDefault()
			.getPreferenceStore()
			.getInt("angleType"); //$NON-NLS-1$
		
		if(angleType == 0) {
			setAngleType(IOperators.ANGLE_RAD);
		} else {
			setAngleType(angleType);
		}


		// state.xml is read from the plugin's state location, the same path that storeState
		// writes.
		IPath state_location = plugin.getStateLocation();
		StateStorage ss = new StateStorage(
				state_location.
					addTrailingSeparator().
						append("state.xml").toFile()); //$NON-NLS-1$

		context.setAnswer(ss.getAnswer());
		context.setFunctions(ss.getFunctions());
		context.setVariables(ss.getVariables());

		// Replaces history and calculations wholesale with the stored lists and leaves browsing
		// mode.
		history = ss.getHistory();
		calculations = ss.getCalculations();
		history_position = -1;	
	}
	
	/**
	 * Stores the radix without checking it and writes it to the preference store under
	 * displayRadix.
	 */
	public void setDisplayRadix(int radix) {
		this.displayRadix = radix;		
				
		ECalcPlugin
			.getDefault()
			.getPreferenceStore()
			.setValue("displayRadix", displayRadix); //$NON-NLS-1$
	}
	
	public void setFocus() {
		input.setFocus();
	}
	
	/**
	 * Sets the context's arithmetic type and writes it to the preference store under forceArith.
	 */
	public void setForceArith(int type) {
		context.arithmeticType = type;
		ECalcPlugin
			.getDefault()
			.getPreferenceStore()
			.setValue("forceArith", type); //$NON-NLS-1$
	}
	
	/**
	 * Shows the entry at history_position with the caret placed after its text; a negative
	 * position clears the field.
	 */
	private void setFromHistory() {
		if(history_position >= 0) {
			String entry = (String) history.get(history_position);
			input.setText(entry);
			input.setSelection(entry.length() + 1);
		} else {
			input.setText(""); //$NON-NLS-1$
		}
	}
	
	/**
	 * Saves the plugin preferences first, then writes a snapshot of answer, calculations, history,
	 * variables and functions to state.xml.
	 */
	private void storeState() {
		ECalcPlugin plugin = ECalcPlugin.getDefault();
		plugin.savePluginPreferences();
		IPath state_location = plugin.getStateLocation();
		
		StateStorage ss = new StateStorage();
		ss.setAnswer(context.getAnswer());
		ss.setCalculations(calculations);
		ss.setHistory(history);
		ss.setVariables(context.getVariables());
		ss.setFunctions(context.getFunctions());
		ss.save(state_location.addTrailingSeparator().append("state.xml").toFile()); //$NON-NLS-1$
	}
	
	/**
	 * Handles Enter in the input; text that is blank or whitespace only is ignored.
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
		ExpressionParser parser = null;
		String expression = input.getText();
		
		if(expression.matches(".*\\S+.*")) { //$NON-NLS-1$
			String result;
			
			try {
				parser = new ExpressionParser(new StringReader(expression));
				SimpleNode parseTree = parser.Start();
				ExpressionParserVisitor visitor = new EvaluationVisitor();
				IValue value = parseTree.accept(visitor, context);

				// A Status value shows only its message and leaves the stored answer unchanged;
				// any other value becomes the new answer.
				if(value.getPreferredType() == IValue.TYPE_STATUS) {
					result = ((Status) value).getMessage();
				} else {
					context.setAnswer(value);
				
					// Long results are shown in the display radix with a prefix: 255 gives
					// 0b11111111, 0o377, 255 or 0xff. The binary, octal and hex forms print a
					// negative value as its unsigned two's-complement bits, so -1 becomes 0x
					// followed by sixteen f digits.
					if(value.getPreferredType() == IValue.TYPE_LONG) {
						switch(displayRadix) {
							case RADIX_BIN:
								result = new StringBuffer("0b").append(Long.toBinaryString(value.toLong())).toString(); //$NON-NLS-1$
								break;
							
							case RADIX_OCT:
								result = new StringBuffer("0o").append(Long.toOctalString(value.toLong())).toString(); //$NON-NLS-1$
								break;
							
							case RADIX_DEC:
								result = Long.toString(value.toLong());
								break;
							
							case RADIX_HEX:
								result = new StringBuffer("0x").append(Long.toHexString(value.toLong())).toString(); //$NON-NLS-1$
								break;
							
							default:
								throw new IllegalArgumentException();
						}
					} else {
						result = Double.toString(value.toDouble());
					}
				}
			} catch(ExpressionException exception) {
				// Evaluation errors show their message id, and any parse or token error shows one
				// fixed key, so the calculation is still recorded with that text as its result.
				result = exception.getMessageId();
			} catch(ParseException | TokenMgrError e1) {
				result = "%se.dramero.ecalc.exceptions.parseexception"; //$NON-NLS-1$
			}
			
			addCalculation(expression, result);
			buildResults();
			// addCalculation has just moved the expression to the end of history, so this puts it
			// back in the field with all its text selected, and typing replaces it.
			history_position = history.size() - 1;
						
			if(history_position != -1) {
				setFromHistory();
				input.setSelection(0, expression.length());
			}
		}
	}

	public void widgetSelected(SelectionEvent e) {
		// Empty on purpose.
	}

	/**
	 * Throws IllegalArgumentException for an unknown angle action id.
	 */
	public int getAngleTypeMapping(String id) {
		Integer i = (Integer) angleTypeIdMap.get(id);

		if(i == null) {
			throw new IllegalArgumentException();
		}
		
		return i.intValue();
	}

	/**
	 * Sets the context's angle unit and writes it to the preference store under angleType.
	 */
	public void setAngleType(int angleType) {
		context.angleType = angleType;
		ECalcPlugin.getDefault().getPreferenceStore().setValue("angleType", angleType); //$NON-NLS-1$
	}
}
