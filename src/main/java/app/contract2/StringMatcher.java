/*
 * Tests whether a text satisfies some matching rule.
 */
package app.contract2;

public interface StringMatcher {
    boolean matches(String text);
}
