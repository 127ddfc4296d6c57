/*
 * Declares the plain and lazy factory calls that produce providers for a class.
 */
package di;

interface ClassProviders {
    <T> ui.e_2<T> createProvider(Class<T> clazz);

    <T> ui.a_2<T> createLazyProvider(Class<T> clazz);
}
