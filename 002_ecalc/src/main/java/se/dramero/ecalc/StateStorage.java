package se.dramero.ecalc;

import java.io.File;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

import se.dramero.domhelper.DomHelper;
import se.dramero.ecalc.parser.ExpressionParser;
import se.dramero.ecalc.parser.IValue;
import se.dramero.ecalc.parser.Literal;
import se.dramero.ecalc.parser.SimpleNode;
import se.dramero.ecalc.parser.StringBuilderContext;
import se.dramero.ecalc.parser.StringBuilderVisitor;
import se.dramero.ecalc.parser.functions.UserFunction;

/**
 * The calculator state kept across restarts: the last answer, the variables, the user-defined
 * functions, the input history and the calculations. It is stored as XML.
 */
public class StateStorage {
	
	private Literal answer;
	
	private Map variables;
	
	private Map functions;
	
	private List history;
	
	private List calculations;
	
	/**
	 * An empty state, with the answer 0.
	 */
	public StateStorage() {
		clear();
	}
	
	/**
	 * Loads the state in file. A missing file or one that can't be read gives an empty state.
	 */
	public StateStorage(File file) {
		this();
		
		if(file.exists()) {
			try {
				load(file);
			} catch(Exception e) {
				e.printStackTrace();
				clear();
			}
		}
	}
	
	private void clear() {
		answer = new Literal(0);
		variables = new HashMap();
		functions = new HashMap();
		history = new LinkedList();
		calculations = new LinkedList();
	}
	
	private void load(File file) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
		DomHelper dh = new DomHelper(doc);
		
		if(!dh.nextByTagName("state")) { //$NON-NLS-1$
			return;
		}
		
		dh.enter();
		
		if(dh.nextByTagName("answer")) { //$NON-NLS-1$
			answer = readLiteral(dh);
		}
		
		dh.begin();
		
		if(dh.nextByTagName("variables")) { //$NON-NLS-1$
			dh.enter();
			
			while(dh.nextByTagName("variable")) { //$NON-NLS-1$
				variables.put(dh.getAttribute("name"), readLiteral(dh)); //$NON-NLS-1$
			}
			
			dh.leave();
		}
		
		dh.begin();
		
		if(dh.nextByTagName("functions")) { //$NON-NLS-1$
			dh.enter();
			
			while(dh.nextByTagName("function")) { //$NON-NLS-1$
				// The body was stored as text and parses back to an Expression under a Start node.
				ExpressionParser parser = new ExpressionParser(new StringReader(dh.getText()));
				SimpleNode body = (SimpleNode) parser.Start().jjtGetChild(0);
				functions.put(dh.getAttribute("name"), new UserFunction(dh.getAttribute("params"), body)); //$NON-NLS-1$ //$NON-NLS-2$
			}
			
			dh.leave();
		}
		
		dh.begin();
		
		if(dh.nextByTagName("history")) { //$NON-NLS-1$
			dh.enter();
			
			while(dh.nextByTagName("entry")) { //$NON-NLS-1$
				history.add(dh.getText());
			}
			
			dh.leave();
		}
		
		dh.begin();
		
		if(dh.nextByTagName("calculations")) { //$NON-NLS-1$
			dh.enter();
			
			while(dh.nextByTagName("calculation")) { //$NON-NLS-1$
				calculations.add(new Calculation(dh.getAttribute("expression"), dh.getAttribute("result"))); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}
	
	private static Literal readLiteral(DomHelper dh) throws Exception {
		Literal l = new Literal();
		String value = dh.getAttribute("value"); //$NON-NLS-1$
		
		if(dh.getAttribute("type").equals("double")) { //$NON-NLS-1$ //$NON-NLS-2$
			l.fromDouble(Double.parseDouble(value));
		} else {
			l.fromLong(Long.parseLong(value));
		}
		
		return l;
	}
	
	private static void writeLiteral(DomHelper dh, IValue v) throws Exception {
		if(v.getPreferredType() == IValue.TYPE_DOUBLE) {
			dh.setAttribute("type", "double"); //$NON-NLS-1$ //$NON-NLS-2$
			dh.setAttribute("value", Double.toString(v.toDouble())); //$NON-NLS-1$
		} else {
			dh.setAttribute("type", "long"); //$NON-NLS-1$ //$NON-NLS-2$
			dh.setAttribute("value", Long.toString(v.toLong())); //$NON-NLS-1$
		}
	}
	
	/**
	 * Writes the state to file; errors are only printed.
	 */
	public void save(File file) {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			DomHelper dh = new DomHelper(doc);
			dh.insert("state"); //$NON-NLS-1$
			dh.enter();
			
			// An answer or variable that never got a value is not written.
			if(answer.getPreferredType() != IValue.TYPE_UNDEFINED) {
				dh.insert("answer"); //$NON-NLS-1$
				writeLiteral(dh, answer);
			}
			
			dh.insert("variables"); //$NON-NLS-1$
			dh.enter();
			
			for(Iterator i = variables.entrySet().iterator(); i.hasNext();) {
				Map.Entry e = (Map.Entry) i.next();
				Literal l = (Literal) e.getValue();
				
				if(l.getPreferredType() != IValue.TYPE_UNDEFINED) {
					dh.insert("variable"); //$NON-NLS-1$
					dh.setAttribute("name", (String) e.getKey()); //$NON-NLS-1$
					writeLiteral(dh, l);
				}
			}
			
			dh.leave();
			dh.insert("functions"); //$NON-NLS-1$
			dh.enter();
			
			// Built-in functions are registered again by the view, so only user functions are kept.
			for(Iterator i = functions.entrySet().iterator(); i.hasNext();) {
				Map.Entry e = (Map.Entry) i.next();
				
				if(e.getValue() instanceof UserFunction) {
					UserFunction f = (UserFunction) e.getValue();
					StringBuilderContext body = new StringBuilderContext();
					f.getExpression().accept(new StringBuilderVisitor(), body);
					dh.insert("function"); //$NON-NLS-1$
					dh.setAttribute("name", (String) e.getKey()); //$NON-NLS-1$
					dh.setAttribute("params", f.getParamNames()); //$NON-NLS-1$
					dh.setText(body.getString());
				}
			}
			
			dh.leave();
			dh.insert("history"); //$NON-NLS-1$
			dh.enter();
			
			for(Iterator i = history.iterator(); i.hasNext();) {
				dh.insert("entry"); //$NON-NLS-1$
				dh.setText((String) i.next());
			}
			
			dh.leave();
			dh.insert("calculations"); //$NON-NLS-1$
			dh.enter();
			
			for(Iterator i = calculations.iterator(); i.hasNext();) {
				Calculation c = (Calculation) i.next();
				dh.insert("calculation"); //$NON-NLS-1$
				dh.setAttribute("expression", c.getExpression()); //$NON-NLS-1$
				dh.setAttribute("result", c.getResult()); //$NON-NLS-1$
			}
			
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.transform(new DOMSource(doc), new StreamResult(file));
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public Literal getAnswer() {
		return answer;
	}
	
	public void setAnswer(Literal answer) {
		this.answer = answer;
	}
	
	public Map getVariables() {
		return variables;
	}
	
	public void setVariables(Map variables) {
		this.variables = variables;
	}
	
	public Map getFunctions() {
		return functions;
	}
	
	public void setFunctions(Map functions) {
		this.functions = functions;
	}
	
	public List getHistory() {
		return history;
	}
	
	public void setHistory(List history) {
		this.history = history;
	}
	
	public List getCalculations() {
		return calculations;
	}
	
	public void setCalculations(List calculations) {
		this.calculations = calculations;
	}
}
