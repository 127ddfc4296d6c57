/*
 * Contract for installing a module into a scope and for binding or unbinding named classes.
 */
package di;

import toothpick.Scope;

interface ScopeBinder {
    void installModule(vi.a_2 module, Scope scope);

    void bindNamed(Class clazz, String name);

    void unbindNamed(Class clazz, String name);
}
