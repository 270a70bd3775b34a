package app.core;

import java.util.List;

/** An object that exposes its annotation list. */
public interface Annotated {
   /**
    * The list is a raw type, so element types are not enforced.
    */
   List getAnnotations();
}
