/*
 * Holds an ordered list of type registrations, with every lookup synchronized on the instance.
 * find returns the resolver of the first entry whose type is a supertype of the queried class.
 * findAll collects the distinct value classes bound to keys that cover a class.
 */
package app.core;

import java.util.ArrayList;
import java.util.Iterator;

public final class ComponentRegistry {
  public final ArrayList registrations;

  /**
   * Every value of i creates the same empty list.
   */
  public ComponentRegistry(int i) {
    switch (i) {
      case 1:
        registrations = new ArrayList();
        return;
      case 2:
        registrations = new ArrayList();
        return;
      case 3:
        registrations = new ArrayList();
        return;
      default:
        registrations = new ArrayList();
        return;
    }
  }

  public synchronized IndexResolver find(Class cls) {
    int size = this.registrations.size();
    for (int i = 0; i < size; i++) {
      Registration registration = (Registration) this.registrations.get(i);
      // Insertion order decides overlaps: with entries for Object and then String,
      // find(String.class) returns the Object entry's resolver.
      if (registration.type.isAssignableFrom(cls)) {
        return registration.resolver;
      }
    }
    return null;
  }

  public synchronized ArrayList findAll(Class cls, Class cls2) {
    ArrayList arrayList = new ArrayList();
    // If the target class already covers cls, only the target is returned and the list is not
    // scanned.
    if (cls2.isAssignableFrom(cls)) {
      arrayList.add(cls2);
      return arrayList;
    }
    Iterator it = this.registrations.iterator();
    while (it.hasNext()) {
      TypeBinding2 typeBinding2 = (TypeBinding2) it.next();
      boolean z = false;
      if (typeBinding2.keyClass.isAssignableFrom(cls) && cls2.isAssignableFrom(typeBinding2.valueClass)) {
        z = true;
      }
      if (z && !arrayList.contains(typeBinding2.valueClass)) {
        arrayList.add(typeBinding2.valueClass);
      }
    }
    return arrayList;
  }
}
