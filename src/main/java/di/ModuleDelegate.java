/*
 * Implements three interfaces by forwarding each call to a held collaborator: binding, scope
 * configuration and provider creation. By default binding and configuration do nothing, while
 * providers come from the default factories. Callers therefore get real providers without any
 * module or scope setup.
 */
package di;

import toothpick.Scope;

public class ModuleDelegate implements ScopeBinder, ClassProviders, ScopeConfigurer {
    /**
     * Each field starts with a default instance and has no setter here.
     */
    private ScopeBinder binder = new NoOpScopeBinder();
    private ClassProviders classProviders = new DefaultClassProviders();
    private ScopeConfigurer configurer = new NoOpScopeConfigurer();

    @Override
    public void bindNamed(Class clazz, String name) {
        binder.bindNamed(clazz, name);
    }

    @Override
    public void configureScope(Scope scope) {
        configurer.configureScope(scope);
    }

    @Override
    public <T> ui.e_2<T> createProvider(Class<T> clazz) {
        return classProviders.createProvider(clazz);
    }

    @Override
    public <T> ui.a_2<T> createLazyProvider(Class<T> clazz) {
        return classProviders.createLazyProvider(clazz);
    }

    @Override
    public void installModule(vi.a_2 module, Scope scope) {
        binder.installModule(module, scope);
    }

    @Override
    public void unbindNamed(Class clazz, String name) {
        binder.unbindNamed(clazz, name);
    }
}
