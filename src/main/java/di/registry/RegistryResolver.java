/*
 * Static helpers that wrap a class in Key.of and delegate each lookup to a ServiceRegistry.
 */
package di.registry;

import java.util.Set;

import inject.Provider;
import inject.Reference;

public abstract class RegistryResolver {
  public static Object resolveInstance(ServiceRegistry registry, Class<?> clazz) {
    return registry.getInstanceByKey(Key.of(clazz));
  }

  public static Object resolveInstanceByKey(ServiceRegistry registry, Key key) {
    Reference reference = registry.findReferenceByKey(key);
    // A missing reference yields null instead of failing.
    if (reference == null)
      return null;

    return reference.get();
  }

  public static Provider resolveProvider(ServiceRegistry registry, Class<?> clazz) {
    return registry.getProviderByKey(Key.of(clazz));
  }

  public static Reference resolveReference(ServiceRegistry registry, Class<?> clazz) {
    return registry.findReferenceByKey(Key.of(clazz));
  }

  public static Set resolveSetOfClass(ServiceRegistry registry, Class<?> clazz) {
    return registry.getSetOfKey(Key.of(clazz));
  }

  public static Set resolveSetOfKey(ServiceRegistry registry, Key key) {
    // Unlike resolveInstanceByKey there is no null check; the looked-up value is cast to Set, so a
    // value of any other type throws ClassCastException.
    return (Set) registry.findProviderByKey(key).get();
  }
}
