import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

import se.dramero.domhelper.DomHelper;

/**
 * Builds a small document, walks it with the cursor, edits it and prints the result.
 * Run: java -cp 001_domhelper/target/domhelper-1.0.0.jar 001_domhelper/example/Example.java
 */
public class Example {
	public static void main(String[] args) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		DomHelper dh = new DomHelper(doc);
		
		// Build <shelf><book/><magazine/><book/></shelf>
		dh.insert("shelf");
		dh.enter();
		dh.insert("book");
		dh.setAttribute("title", "Dune");
		dh.insert("magazine");
		dh.setText("Weekly");
		dh.insert("book");
		dh.setAttribute("title", "Emma");
		
		// Walk the children, then find the books by tag name
		dh.begin();
		while (dh.next())
			System.out.println("child: " + dh.getNodeName());
		dh.begin();
		while (dh.nextByTagName("book"))
			System.out.println("book: " + dh.getAttribute("title"));
		
		// Edit: drop the magazine, add a note after the first book, and retitle the last book
		dh.begin();
		dh.nextByTagName("magazine");
		dh.remove();
		dh.insert("note");
		dh.setText("lent out");
		dh.end();
		dh.previous();
		dh.setAttribute("title", "Persuasion");
		dh.leave();
		System.out.println("left: " + dh.getNodeName());
		
		StringWriter out = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
		System.out.println(out);
	}
}
