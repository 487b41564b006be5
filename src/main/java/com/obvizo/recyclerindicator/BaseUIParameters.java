package com.obvizo.recyclerindicator;

/**
 * Base class of the UI parameters handed to a cell. An indicator builds them in
 * getUIParameters(), the adapter keeps one instance per UI parameters id, and the same instance
 * reaches initCell() when a cell view is created and refreshCell() each time it is bound.
 */
public class BaseUIParameters {

    public BaseUIParameters() {

    }
}
