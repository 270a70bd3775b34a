package app.core;

public interface ViewPredicate2 {

    boolean matches(ListItem listItem);
}
