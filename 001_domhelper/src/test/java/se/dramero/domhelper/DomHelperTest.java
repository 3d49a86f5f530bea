/*
 * Unit tests for DomHelper's element cursor over a parsed document whose root r mixes text, a
 * comment and three elements (a, b, a). Each test starts with the cursor inside r, before its
 * first child. The tests check navigation, insertion, removal, clearing, text and attribute access
 * by asserting node names, node identities and the serialized XML.
 */
package se.dramero.domhelper;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;

public class DomHelperTest {
	
	private Document doc;
	
	private DomHelper dh;
	
	@Before
	public void setUp() throws Exception {
		// Text and a comment sit between the elements, so the tests can show that the cursor steps
		// over them and that edits leave them in place.
		String xml = "<r>lead<a/><!--c-->mid<b x='1'>t1<i/>t2</b><a/></r>";
		doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		dh = new DomHelper(doc);
		// The first next() selects r at document level, and enter() then puts the cursor before
		// r's first child.
		dh.next();
		dh.enter();
	}
	
	/**
	 * Serializes the whole document without an XML declaration, so results can be compared as
	 * literal strings.
	 */
	private String xml() throws Exception {
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter out = new StringWriter();
		t.transform(new DOMSource(doc), new StreamResult(out));
		return out.toString();
	}
	
	@Test
	public void walksElementSiblingsBothWaysAndParksAtTheEnds() throws Exception {
		// Only elements count here: lead, the comment and mid are passed over.
		assertTrue(dh.next());
		assertEquals("a", dh.getNodeName());
		assertTrue(dh.next());
		assertEquals("b", dh.getNodeName());
		assertTrue(dh.next());
		assertFalse(dh.next());
		assertFalse(dh.next());
		// After running off the end, previous() gives the last element.
		assertTrue(dh.previous());
		assertSame(doc.getDocumentElement().getLastChild(), dh.getElement());
		assertTrue(dh.previous());
		assertTrue(dh.previous());
		// Three steps back from past the end reach a, b and then the first a; a fourth step fails
		// and leaves the cursor before the first child.
		assertFalse(dh.previous());
		assertTrue(dh.next());
		assertEquals("a", dh.getNodeName());
	}
	
	@Test
	public void findsByTagNameAndParksOnAMiss() throws Exception {
		assertTrue(dh.nextByTagName("b"));
		assertEquals("1", dh.getAttribute("x"));
		assertTrue(dh.nextByTagName("a"));
		assertFalse(dh.nextByTagName("b"));
		assertTrue(dh.previousByTagName("b"));
		// i is a child of b, not a sibling, so the backward search misses.
		assertFalse(dh.previousByTagName("i"));
		// A miss backwards parks before the first child.
		assertTrue(dh.next());
		assertEquals("a", dh.getNodeName());
	}
	
	@Test
	public void entersAndLeaves() throws Exception {
		dh.nextByTagName("b");
		dh.enter();
		assertTrue(dh.next());
		assertEquals("i", dh.getNodeName());
		dh.leave();
		assertEquals("b", dh.getNodeName());
		assertTrue(dh.next());
		assertEquals("a", dh.getNodeName());
		dh.leave();
		assertEquals("r", dh.getNodeName());
		try {
			// At document level there is no parent element to select, so leaving throws.
			dh.leave();
			fail();
		} catch (DomHelperSelectionException e) {
		}
		// root() returns to document level, where next() finds r again.
		dh.root();
		assertTrue(dh.next());
		assertEquals("r", dh.getNodeName());
	}
	
	@Test
	public void insertsAtEachPositionAndSelectsTheNewElement() throws Exception {
		dh.insert("first");
		// Each insert goes right after the selected element, or first when the cursor is before
		// the first child, and it selects the new element.
		dh.insert(doc.createElement("second"));
		assertEquals("second", dh.getNodeName());
		dh.nextByTagName("b");
		dh.insert("afterb");
		// end() parks past the last child, so the next insert appends.
		dh.end();
		dh.insert("last");
		assertEquals("<r><first/><second/>lead<a/><!--c-->mid<b x=\"1\">t1<i/>t2</b><afterb/><a/><last/></r>", xml());
		// An empty container gets the element whether the cursor is before or after.
		dh.begin();
		dh.nextByTagName("first");
		dh.enter();
		dh.insert("x");
		dh.leave();
		dh.nextByTagName("second");
		dh.enter();
		dh.end();
		dh.insert("y");
		assertTrue(xml().startsWith("<r><first><x/></first><second><y/></second>"));
	}
	
	@Test
	public void removeSelectsThePreviousElement() throws Exception {
		dh.nextByTagName("b");
		dh.remove();
		assertEquals("a", dh.getNodeName());
		assertTrue(dh.next());
		assertSame(doc.getDocumentElement().getLastChild(), dh.getElement());
		dh.begin();
		dh.next();
		dh.remove();
		// With no earlier element the cursor is before the first child.
		assertTrue(dh.next());
		assertEquals("a", dh.getNodeName());
		// Removal takes only elements; the text nodes and the comment stay.
		assertEquals("<r>lead<!--c-->mid<a/></r>", xml());
	}
	
	@Test
	public void clearsAContainerOrTheWholeDocument() throws Exception {
		dh.nextByTagName("b");
		dh.enter();
		// Clears every child of b, its text nodes included, as the expected XML shows.
		dh.clear();
		assertFalse(dh.next());
		assertEquals("<r>lead<a/><!--c-->mid<b x=\"1\"/><a/></r>", xml());
		dh.root();
		dh.clear();
		assertNull(doc.getFirstChild());
		// A leading comment goes with the root element, and the cursor is back before the first child.
		dh.insert("r");
		doc.insertBefore(doc.createComment("c"), doc.getDocumentElement());
		dh.clear();
		assertNull(doc.getFirstChild());
		try {
			dh.getElement();
			fail();
		} catch (DomHelperSelectionException e) {
		}
	}
	
	@Test
	public void textCountsOnlyDirectTextChildren() throws Exception {
		dh.nextByTagName("b");
		// t1 and t2 are joined, while i, an element child, is skipped.
		assertEquals("t1t2", dh.getText());
		dh.setText("new");
		assertEquals("new", dh.getText());
		// setText replaced both text nodes with a single one, placed after i.
		assertEquals("<b x=\"1\"><i/>new</b>", xml().replaceAll(".*(<b.*</b>).*", "$1"));
		dh.nextByTagName("a");
		assertEquals("", dh.getText());
	}
	
	@Test
	public void attributes() throws Exception {
		dh.nextByTagName("b");
		assertTrue(dh.hasAttribute("x"));
		assertFalse(dh.hasAttribute("y"));
		dh.setAttribute("y", "");
		assertEquals("", dh.getAttribute("y"));
		try {
			// A missing attribute throws the selection exception instead of returning an empty
			// string.
			dh.getAttribute("z");
			fail();
		} catch (DomHelperSelectionException e) {
		}
	}
	
	@Test
	public void selectionDependentCallsThrowWithNothingSelected() throws Exception {
		DomHelperTestCall[] calls = {
			() -> dh.enter(), () -> dh.remove(), () -> dh.getText(), () -> dh.setText("t"),
			() -> dh.getNodeName(), () -> dh.getAttribute("x"), () -> dh.setAttribute("x", "1"),
			() -> dh.hasAttribute("x"), () -> dh.getElement(),
		};
		for (DomHelperTestCall call : calls) {
			// Each call is tried both before the first child and past the last child; neither
			// position selects an element.
			for (int position = 0; position < 2; position++) {
				if (position == 0)
					dh.begin();
				else
					dh.end();
				try {
					call.run();
					fail();
				} catch (DomHelperSelectionException e) {
					assertEquals("Invalid node selected for operation.", e.getMessage());
				}
			}
		}
	}
	
	/**
	 * Lets the call lambdas throw checked exceptions, which Runnable does not allow.
	 */
	private interface DomHelperTestCall {
		void run() throws Exception;
	}
}
