/*
 * Contract for a single hook that adjusts a given scope.
 */
package di;

import toothpick.Scope;

interface ScopeConfigurer {
    void configureScope(Scope scope);
}
