package se.dramero.ecalc.parser;

/**
 * Any object to hold unique context information used by the parser visitors.
 */
public interface ExpressionParserContext {
}
