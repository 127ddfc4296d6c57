/*
 * Default configurer for the delegate; it leaves any scope unchanged.
 */
package di;

import toothpick.Scope;

class NoOpScopeConfigurer implements ScopeConfigurer {
    @Override public void configureScope(Scope scope) {}
}
