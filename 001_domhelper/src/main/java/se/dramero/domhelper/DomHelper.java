package se.dramero.domhelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Cursor over the element children of one container node. state says whether the cursor is before
 * the first child, on currentElement, or after the last child. currentElement is non-null only
 * while state is IN.
 */
public class DomHelper {
	private static final int BEFORE_FIRST = -1;
	private static final int IN           =  0;
	private static final int AFTER_LAST   =  1;
	
	protected Document document;
	protected Element  currentElement;
	protected Node     parentNode;
	protected int      state;

	
	/**
	 * Starts before the first child of the document itself.
	 */
	public DomHelper(Document doc) {
		document = doc;
		root();
	}
	

	/**
	 * Jumps to before the first element node in the document.
	 */
	public void root() {
		currentElement = null;
		parentNode     = document;
		state          = BEFORE_FIRST;
	}
	
	
	/**
	 * Jumps into the currently selected node, must be a node that can have
	 * children.
	 * @throws DomHelperException
	 */
	public void enter() throws DomHelperException {
		// Only a selected element can be entered. A position before or after the children has
		// nothing to descend into.
		if (state != IN)
			throw new DomHelperSelectionException();
		
		parentNode     = currentElement;
		state          = BEFORE_FIRST;
		currentElement = null;
	}
	
	
	/**
	 * Steps back out of a node that has been entered.
	 * @throws DomHelperException
	 */
	public void leave() throws DomHelperException {
		// At document level there is nothing to leave, so this throws. Afterwards the element just
		// left is selected again, so next() continues with its following sibling.
		if (!(parentNode instanceof Element))
			throw new DomHelperSelectionException();
		
		currentElement = (Element)parentNode;
		parentNode     = parentNode.getParentNode();
		state          = IN;
	}
	
	
	/**
	 * Jumps to before the first child element of the current node.
	 */
	public void begin() {
		currentElement = null;
		state          = BEFORE_FIRST;
	}
	
	
	/**
	 * Jumps to after the last child node of the current node.
	 */
	public void end() {
		currentElement = null;
		state          = AFTER_LAST;
	}
	
	
	/**
	 * Jumps to the next sibling element node of the current node.
	 */
	public boolean next() {
		Node node = null;

		// From AFTER_LAST neither branch runs, so node stays null and the call returns false
		// without moving.
		if (state == BEFORE_FIRST)
			node = parentNode.getFirstChild();
		else if (state == IN)
			node = currentElement.getNextSibling();
		
		// Text, comment and other non-element nodes are skipped.
		while ((node != null) && (!(node instanceof Element)))
			node = node.getNextSibling();
		
		// Running off the end parks the cursor after the last child, so a following previous()
		// returns the last element.
		if (node == null) {
			state          = AFTER_LAST;
			currentElement = null;
			return false;
		} else {
			state          = IN;
			currentElement = (Element)node;
			return true;
		}
	}

	
	/**
	 * Jumps to the next sibling element node with the provided tag name of the
	 * current node.
	 */
	public boolean nextByTagName(String tagName) {
		Node node = null;

		if (state == BEFORE_FIRST)
			node = parentNode.getFirstChild();
		else if (state == IN)
			node = currentElement.getNextSibling();
		
		// Matches on getNodeName, which includes any namespace prefix. A miss parks the cursor
		// after the last child, and the earlier position is lost.
		while ((node != null) && 
			   ((!(node instanceof Element)) || (!tagName.equals(node.getNodeName()))))
			node = node.getNextSibling();
		
		if (node == null) {
			state          = AFTER_LAST;
			currentElement = null;
			return false;
		} else {
			state          = IN;
			currentElement = (Element)node;
			return true;
		}
	}
	
	
	/**
	 * Jumps to the previous sibling element node of the current node.
	 */
	public boolean previous() {
		Node node = null;

		if (state == AFTER_LAST)
			node = parentNode.getLastChild();
		else if (state == IN)
			node = currentElement.getPreviousSibling();
		
		while ((node != null) && (!(node instanceof Element)))
			node = node.getPreviousSibling();
		
		// Mirror of next(): running off the start parks the cursor before the first child.
		if (node == null) {
			state          = BEFORE_FIRST;
			currentElement = null;
			return false;
		} else {
			state          = IN;
			currentElement = (Element)node;
			return true;
		}
	}
	
	
	/**
	 * Jumps to the previous sibling element node with the provided tag name of
	 * the current node.
	 */
	public boolean previousByTagName(String tagName) {
		Node node = null;

		if (state == AFTER_LAST)
			node = parentNode.getLastChild();
		else if (state == IN)
			node = currentElement.getPreviousSibling();
		
		// Same prefix-sensitive match as nextByTagName. A miss parks the cursor before the first
		// child.
		while ((node != null) && 
				((!(node instanceof Element)) || (!tagName.equals(node.getNodeName()))))
			node = node.getPreviousSibling();
		
		if (node == null) {
			state          = BEFORE_FIRST;
			currentElement = null;
			return false;
		} else {
			state = IN;
			currentElement = (Element)node;
			return true;
		}
	}
	
	
	/**
	 * Inserts an element into the document after the currently selected node.
	 * If the current node is an element the new element is inserted directly
	 * after it, if it's a container position one of two things will happen,
	 * either the new node is added after the last child or before the first
	 * child respective.
	 * @param e Element to be inserted.
	 */
	public void insert(Element e) {
		// In every branch the new element becomes the selection, so repeated inserts come out in
		// call order.
		if (state == AFTER_LAST) {
			parentNode.appendChild(e);
		} else if (state == BEFORE_FIRST) {
			// The element goes before the first child of any kind, including leading text.
			Node nextNode = parentNode.getFirstChild();
			if (nextNode == null)
				parentNode.appendChild(e);
			else
				parentNode.insertBefore(e, nextNode);
		} else {
			Node nextNode = currentElement.getNextSibling();
			if (nextNode == null)
				parentNode.appendChild(e);
			else
				parentNode.insertBefore(e, nextNode);
		}
		
		state          = IN;
		currentElement = e;
	}
	
	
	/**
	 * Inserts an element into the document after the currently selected node.
	 * If the current node is an element the new element is inserted directly
	 * after it, if it's a container position one of two things will happen:
	 * either the new node is added after the last child or before the first
	 * child respectively.
	 * @param tagName Name of the element to be inserted.
	 */
	public void insert(String tagName) {
		insert(document.createElement(tagName));
	}

	
	/**
	 * Removes the currently selected element.
	 * @throws DomHelperException
	 */
	public void remove() throws DomHelperException {
		if (state != IN)
			throw new DomHelperSelectionException();
		
		Element e = currentElement;
		// This must run before removeChild, because a detached e has no previous sibling. The
		// cursor ends on the preceding element, or before the first child if there is none, so
		// next() then yields the element that followed.
		previous();
		parentNode.removeChild(e);
	}
	
	
	/**
	 * Removes the contents of the current container node.
	 * @throws DomHelperException
	 */
	public void clear() throws DomHelperException {
		if (parentNode instanceof Document) {
			// At document level every child is removed, whatever its node type, and the cursor is
			// put before the first child.
			Node node;
			while ((node = parentNode.getFirstChild()) != null)
				parentNode.removeChild(node);
			begin();
		} else if (parentNode instanceof Element) {
			Node    grandparentNode = parentNode.getParentNode();
			// A shallow clone keeps the name and attributes but no children, so swapping it in
			// empties the container. References to the old element now point to a detached node.
			Element e = (Element)parentNode.cloneNode(false);
			grandparentNode.replaceChild(e, parentNode);
			parentNode = e;
			begin();
		} else
			throw new DomHelperSelectionException();
	}
	

	/**
	 * Retrieves the text contents of the current node.
	 * @return Text contents of current node.
	 */
	public String getText() throws DomHelperException {
		if (state == IN) {
			StringBuffer buf      = new StringBuffer();
			NodeList     children = currentElement.getChildNodes();
			// Only direct Text children count, including CDATA sections. Text inside child
			// elements is left out, and no text gives an empty string.
			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);
				if (child instanceof Text)
					buf.append(child.getNodeValue());
			}
			return buf.toString();
		} else
			throw new DomHelperSelectionException();
	}
	
	
	/**
	 * Sets the text contents of the current node.
	 * @param val New text contents of current node.
	 */
	public void setText(String val) throws DomHelperException {
		if (state == IN) {
			NodeList children = currentElement.getChildNodes();
			// Walk backwards since the child list is live and shrinks on removal
			for (int i = children.getLength() - 1; i >= 0; i--) {
				Node child = children.item(i);
				if (child instanceof Text)
					currentElement.removeChild(child);
			}
			// Child elements are kept, so the new text node ends up after them.
			currentElement.appendChild(document.createTextNode(val));
		} else
			throw new DomHelperSelectionException();
	}

	
	/**
	 * Fetches the currently selected nodes name.
	 */
	public String getNodeName() throws DomHelperException {
		if (state == IN)
			return currentElement.getNodeName();
		else
			throw new DomHelperSelectionException();
	}
	
	
	/**
	 * Returns the value of the named attribute from the currently selected
	 * element or throws an exception if element is not selected or attribute
	 * is missing.
	 * @param attribute Name of the attribute whose value to return.
	 * @return Attribute value
	 * @throws DomHelperException
	 * @see #setAttribute(String, String)
	 * @see #hasAttribute(String)
	 */
	public String getAttribute(String attribute) throws DomHelperException {
		// A missing attribute throws the same exception as a bad selection. This separates it from
		// an attribute set to the empty string.
		if ((state == IN) && (currentElement.hasAttribute(attribute)))
			return currentElement.getAttribute(attribute);
		else
			throw new DomHelperSelectionException();
	}


	/**
	 * Sets the value of the named attribute in the currently selected element.
	 * If the element does not have the attribute it will be created. If no
	 * element is selected an exception is thrown instead.
	 * @param attribute Name of attribute.
	 * @param value Value of attribute.
	 * @throws DomHelperException
	 * @see #getAttribute(String)
	 * @see #hasAttribute(String)
	 */
	public void setAttribute(String attribute, String value) throws DomHelperException {
		if (state == IN)
			currentElement.setAttribute(attribute, value);
		else
			throw new DomHelperSelectionException();
	}
	
	
	/**
	 * Returns true if the currently selected element has the named attribute,
	 * false if it has not. If no element is selected an exception is thrown
	 * instead.
	 * @param attribute Name of attribute to check for.
	 * @return true if found, else false.
	 */
	public boolean hasAttribute(String attribute) throws DomHelperException {
		if (state == IN)
			return currentElement.hasAttribute(attribute);
		else
			throw new DomHelperSelectionException();
	}
	
	
	/**
	 * Returns the currently selected element. Throws an exception if no element
	 * is currently selected.
	 */
	public Element getElement() throws DomHelperException {
		// This is the live node, so changes to it alter the document.
		if (state == IN)
			return currentElement;
		else
			throw new DomHelperSelectionException();
	}
}
