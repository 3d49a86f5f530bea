/*
 * Visitor context that collects text at either the end or the front of one buffer, read back with
 * getString.
 */
package se.dramero.ecalc.parser;

public class StringBuilderContext implements ExpressionParserContext {

    private StringBuffer buffer = new StringBuffer();

    public String getString() {
        return buffer.toString();
    }

    void append(String s) {
        this.buffer.append(s);
    }

    void prepend(String s) {
        this.buffer.insert(0, s);
    }
}
