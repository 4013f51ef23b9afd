/*
 * A lookup contract offering instances, providers, sets and references by class or by Key.
 */
package di.registry;

import java.util.Set;

import inject.Provider;
import inject.Reference;

public interface ServiceRegistry {
  Object getInstance(Class clazz);

  Object getInstanceByKey(Key key);

  Provider getProviderByKey(Key key);

  Provider getProviderOfClass(Class clazz);

  Set getSetOfClass(Class clazz);

  Set getSetOfKey(Key key);

  /**
   * Returns a Reference despite its name; resolveSetOfKey calls get on it and casts the result to
   * Set.
   */
  Reference findProviderByKey(Key key);

  Reference findReferenceByClass(Class clazz);

  Reference findReferenceByKey(Key key);
}
