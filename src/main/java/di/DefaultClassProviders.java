/*
 * Supplies both kinds of provider by forwarding each request to static factory methods.
 */
package di;

class DefaultClassProviders implements ClassProviders {
    @Override
    public <T> ui.e_2<T> createProvider(Class<T> clazz) {
        return xi.b_2.b(clazz);
    }

    @Override
    public <T> ui.a_2<T> createLazyProvider(Class<T> clazz) {
        return xi.a_2.b(clazz);
    }
}
