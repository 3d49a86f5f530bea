/*
 * Checked error carrying a message key instead of text, with a generic key when none is given; as
 * a ParseException it can be caught together with parser errors.
 */
package se.dramero.ecalc.parser;

public class ExpressionException extends ParseException {
    private final String messageId;
    private static final long serialVersionUID = 1L;
    public ExpressionException() {
        messageId = "%se.dramero.exceptions.expressionexception";
    }
    public ExpressionException(String messageId) {
        this.messageId = messageId;
    }
 
    public String getMessageId() {
        return messageId;
    }
}
