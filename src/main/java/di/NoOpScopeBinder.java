/*
 * Default binder for the delegate; it ignores every install, bind and unbind request.
 */
package di;

import toothpick.Scope;

class NoOpScopeBinder implements ScopeBinder {
    @Override public void installModule(vi.a_2 module, Scope scope) {}
    @Override public void bindNamed(Class clazz, String name) {}
    @Override public void unbindNamed(Class clazz, String name) {}
}
