/*
 * Function from object to object, with equals redeclared so @CheckForNull marks its argument as
 * nullable.
 */
package app.core;

import javax.annotation.CheckForNull;

public interface Transform {
    public abstract Object apply(Object obj);

    @Override
    public abstract boolean equals(@CheckForNull Object obj);
}
